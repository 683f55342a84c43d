/*
 * Checks a like end to end between two users. One user's check-in is liked by the other from the
 * comments screen, reached by tapping its row on the feed's everyone page. Then, logged in again
 * as the owner, the test checks the home's notification count, the drawer row and the intent a tap
 * on it starts. Last it checks that clear all empties the drawer now and for later fetches.
 */
package me.welretor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import me.welretor.BackendTestBase;
import me.welretor.R;
import me.welretor.WelreTorMain;
import me.welretor.api.model.Checkin;
import me.welretor.api.model.User;
import me.welretor.social.HandlerResultReceiver;
import me.welretor.Session;
import me.welretor.ui.phone.CheckinCommentsFragmentActivity;
import me.welretor.ui.phone.CheckinFeedFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HandlerResultReceiver.class)
public class LikeNotificationTest extends BackendTestBase {

	/**
	 * A like given from the feed row's comments screen shows in the owner's drawer, which opens those comments;
	 * clear all empties the drawer for good.
	 */
	@Test
	public void likeFromTheFeedReachesTheOwnersDrawer() throws Exception {
		Session.chooseEvent();
		User ben = Session.logIn("ben@example.com");
		Checkin checkin = Session.checkIn(ben.getUserId(), 301, "Keynote!");
		Session.logIn("ada@example.com");

		CheckinFeedFragmentActivity feed = Robolectric.buildActivity(CheckinFeedFragmentActivity.class).setup().get();
		Session.runStartedServices();
		CheckinFeedFragment pager = (CheckinFeedFragment) feed.getSupportFragmentManager().findFragmentById(R.id.root_container);
		ListView everyone = ((CheckinFeedListFragment) pager.mCheckinFeedPagerAdapter.getFragment(0)).getListView();
		Session.await(() -> everyone.getAdapter().getCount() > 1);
		// Tapping row 0 must start the comments activity. Robolectric only records the start, so
		// the intent is captured and the screen is built from it.
		everyone.getAdapter().getView(0, null, everyone).performClick();
		Intent open = Shadows.shadowOf(feed).getNextStartedActivity();
		CheckinCommentsFragmentActivity comments = Robolectric.buildActivity(CheckinCommentsFragmentActivity.class, open).setup().get();
		comments.findViewById(R.id.menu_like).performClick();
		TextView likes = (TextView) comments.findViewById(R.id.comments_likeText);
		// The like is confirmed by the label switching to the app's own "you like" string.
		Session.await(() -> likes.getText().toString().equals(comments.getString(R.string.comments_you_like)));

		Session.logIn("ben@example.com");
		// A fresh home is built after switching back to the owner, so it loads that user's
		// notifications.
		WelreTorMain home = Robolectric.buildActivity(WelreTorMain.class).setup().get();
		TextView count = (TextView) home.findViewById(R.id.mainNotificationImg);
		Session.await(() -> count.getText().toString().equals("2")); // the like and his first badge
		((SlidingDrawer) home.findViewById(R.id.drawer)).open();
		ListView events = (ListView) home.findViewById(R.id.notifications_list);
		assertEquals(home.getString(R.string.notifications_likes, "Ada Example"),
				((TextView) events.getAdapter().getView(0, null, events).findViewById(R.id.notifications_list_item_text)).getText().toString());
		// The tap on row 0 must start the comments screen for the liked check-in, whose id travels
		// as the CHECK_IN_ID string extra.
		events.performItemClick(events.getAdapter().getView(0, null, events), 0, 0);
		Intent opened = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(CheckinCommentsFragmentActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(checkin.getCheckInId(), opened.getStringExtra("CHECK_IN_ID"));

		// Clear all: the drawer and its count empty, and the events stay read when home fetches them again.
		home.findViewById(R.id.notifications_clear_all).performClick();
		// These are read right after the click, with no await, so clear all must update the
		// adapter and the count at once.
		assertEquals(0, events.getAdapter().getCount());
		assertEquals("0", count.getText().toString());
		// A second home checks that the change lasts: await returns its fetched events once they
		// are non-null, and they must be empty, so the cleared events came back as read.
		WelreTorMain again = Robolectric.buildActivity(WelreTorMain.class).setup().get();
		assertTrue(Session.await(again::getEvents).isEmpty());
	}
}

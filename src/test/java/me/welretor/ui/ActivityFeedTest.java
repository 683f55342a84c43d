/*
 * Exercises the check-in feed pager. Its adapter holds pages by index: 0 for everyone, 1 for
 * friends, 2 for nearby, reached through the fragment's package-visible fields. The friends page
 * must show a friend's check-in once each has invited the other. The everyone page must show one
 * page of check-ins and load the rest on reaching its end. The nearby page, with a device location
 * set, must show a near check-in and pick up a new one on refresh. comments collects the note of
 * every row that has one.
 */
package me.welretor.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.welretor.BackendTestBase;
import me.welretor.R;
import me.welretor.api.ServerApi;
import me.welretor.api.model.User;
import me.welretor.Session;
import me.welretor.ui.phone.CheckinFeedFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import me.welretor.social.HandlerResultReceiver;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HandlerResultReceiver.class)
public class ActivityFeedTest extends BackendTestBase {

	@Test
	public void friendsCheckinAppearsOnTheFriendsPage() throws Exception {
		Session.chooseEvent();
		// The invitation is returned in the other direction below, after logging in, so the two
		// users are linked both ways before the feed loads.
		User ben = Session.benInvitesAda();
		Session.checkIn(ben.getUserId(), 302, "Panel time");
		User me = Session.logIn("ada@example.com");
		ServerApi.inviteFriends(me.getUserId(), Collections.singletonList(ben));

		ActivityController<CheckinFeedFragmentActivity> c = Robolectric.buildActivity(CheckinFeedFragmentActivity.class,
				new Intent(Session.app(), CheckinFeedFragmentActivity.class)).setup();
		Session.runStartedServices();
		CheckinFeedFragment feed = (CheckinFeedFragment) c.get().getSupportFragmentManager().findFragmentById(R.id.root_container);
		CheckinFeedListFragment friends = (CheckinFeedListFragment) feed.mCheckinFeedPagerAdapter.getFragment(1);
		// await returns the list view only once the friends page has more than one row; returning
		// null keeps it waiting.
		ListView list = Session.await(() -> friends.getListView().getAdapter().getCount() > 1 ? friends.getListView() : null);
		assertEquals("Panel time", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.activity_info_userComment)).getText().toString());
	}

	@Test
	public void everyonePageShowsMoreAtItsEndAndTheNearbyPageRefreshes() throws Exception {
		Session.chooseEvent();
		int me = Session.logIn("ada@example.com").getUserId();
		// Even i goes to place 302 and odd i to 303, so notes 2 to 22 share one place and notes 1
		// to 21 the other. Note 22 is made last.
		for (int i = 1; i <= 22; i++) Session.checkIn(me, i % 2 == 0 ? 302 : 303, "note " + i);
		Session.developerLocation(48.8541, 2.3512); // at the Expo Hall

		ActivityController<CheckinFeedFragmentActivity> c = Robolectric.buildActivity(CheckinFeedFragmentActivity.class,
				new Intent(Session.app(), CheckinFeedFragmentActivity.class)).setup();
		Session.runStartedServices();
		CheckinFeedFragment feed = (CheckinFeedFragment) c.get().getSupportFragmentManager().findFragmentById(R.id.root_container);
		ListView everyone = ((CheckinFeedListFragment) feed.mCheckinFeedPagerAdapter.getFragment(0)).getListView();
		Session.await(() -> comments(everyone).size() == 20); // a page, and the "loading more" footer
		// The newest check-in leads, so note 22 comes first.
		assertEquals("note 22", comments(everyone).get(0));
		// Selecting the last position, the footer, brings it into view, which is what asks for the
		// next page. The wait confirms it is really visible before services run.
		everyone.setSelection(everyone.getAdapter().getCount() - 1); // scrolled to the end
		Session.await(() -> everyone.getLastVisiblePosition() == everyone.getAdapter().getCount() - 1);
		Session.runStartedServices();
		// Note 1 is the oldest, so its appearance shows the second page was added.
		Session.await(() -> comments(everyone).contains("note 1"));

		feed.mViewPager.setCurrentItem(2); // swiped to the nearby page
		Session.await(() -> feed.mCheckinFeedPagerAdapter.getFragment(2) != null);
		Session.runStartedServices();
		ListView nearby = ((CheckinFeedListFragment) feed.mCheckinFeedPagerAdapter.getFragment(2)).getListView();
		// Note 3 went to the odd-numbered place 303, so it appearing shows that place counts as
		// near the set location.
		Session.await(() -> comments(nearby).contains("note 3"));
		// A check-in by user 2 made after the page loaded: only the refresh button should bring it
		// in, and as the newest it must lead the list.
		Session.checkIn(2, 301, "Keynote seat");
		c.get().findViewById(R.id.menu_refresh).performClick();
		Session.runStartedServices();
		Session.await(() -> "Keynote seat".equals(comments(nearby).get(0)));
	}

	/** The check-in notes the list shows, in order. */
	private static List<String> comments(ListView list) {
		List<String> notes = new ArrayList<String>();
		// A missing adapter gives an empty list instead of failing, so awaits can poll before the
		// page has loaded.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			TextView note = list.getAdapter().getView(i, null, list).findViewById(R.id.activity_info_userComment);
			if (note != null) notes.add(note.getText().toString());
		}
		return notes;
	}
}

/*
 * Opens each legacy activity through Session against the shared test backend and waits until the
 * text the server should supply appears. Before each test, the first event is chosen, ben invites
 * ada, each posts a check-in, and ben comments on ada's check-in. Ada logs in last, so screens
 * about the current user show her. Tests that tap through read the recorded next intent and start
 * that screen themselves. Tests that need the two users as friends call friends() first; the
 * others leave ben's invitation pending.
 */
package me.welretor.screens;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import me.welretor.ApplicationActivity;
import me.welretor.BackendTestBase;
import me.welretor.BadgeActivity;
import me.welretor.BadgesActivity;
import me.welretor.CheckinCommentsActivity;
import me.welretor.FriendsFeedActivity;
import me.welretor.FriendsListActivity;
import me.welretor.FriendsRequestsActivity;
import me.welretor.GeoWebSiteActivity;
import me.welretor.LeaderBoardActivity;
import me.welretor.LocalsActivity;
import me.welretor.NotificationsActivity;
import me.welretor.ProfileActivity;
import me.welretor.ProfileDisplayActivity;
import me.welretor.ProfileWithSettingsActivity;
import me.welretor.R;
import me.welretor.Session;
import me.welretor.SettingsActivity;
import me.welretor.TopicLinksActivity;
import me.welretor.WebSiteActivity;
import me.welretor.api.ServerApi;
import me.welretor.api.model.CheckInAssociation;
import me.welretor.api.model.Checkin;
import me.welretor.api.model.User;
import me.welretor.views.DDLinkify;

/**
 * The legacy screens still in the app, each opened with the intent the app builds for it (or, for those only named
 * by class, the one the home grid builds), showing what the server holds: Ben and Ada are friends, Ben checked in at
 * the Expo Hall, Ada at the Main Hall, and Ben commented on Ada's check-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyScreensTest extends BackendTestBase {

	private User ada;
	private User ben;
	private Checkin adasCheckin;

	/**
	 * The order of steps matters: ben must be logged in to invite, and ada's login comes last, so
	 * she is the session user when the screens open.
	 */
	@Before
	public void friendsWhoCheckedIn() throws Exception {
		Session.chooseEvent();
		ben = Session.benInvitesAda();
		Session.checkIn(ben.getUserId(), 302, "Busy stands");
		ada = Session.logIn("ada@example.com");
		adasCheckin = Session.checkIn(ada.getUserId(), 301, "Front row seats");
		// Ben's comment on ada's check-in is what gives her a notification and the comments screen
		// something to show.
		ServerApi.createComment(adasCheckin.getCheckInId(), ben.getUserId(), "Save me a seat");
	}

	/**
	 * Ada invites ben back, which turns his pending invitation into a friendship.
	 */
	private void friends() throws Exception {
		ServerApi.inviteFriends(ada.getUserId(), Collections.singletonList(ben));
	}

	@Test
	public void applicationFeed() throws Exception {
		Activity feed = Session.start(ApplicationActivity.class, new Intent(Session.app(), ApplicationActivity.class));
		Session.waitForText(feed, "Busy stands");
		Session.waitForText(feed, "Front row seats");
		// Ben's second check-in carries an association with item 102. The feed shows it only when
		// the check-in is the newest one.
		CheckInAssociation panel = new CheckInAssociation();
		panel.setItemId(102);
		ServerApi.checkin(ben.getUserId(), 303, "", false, false, new ArrayList<CheckInAssociation>(Collections.singletonList(panel)));
		// Starts a new instance because the first feed loaded its data when it started and would
		// not show the new check-in.
		Activity again = Session.start(ApplicationActivity.class, new Intent(Session.app(), ApplicationActivity.class));
		Session.waitForText(again, "Mobile apps panel"); // the newest check-in's association
	}

	@Test
	public void friendsFeed() throws Exception {
		friends();
		Activity feed = Session.start(FriendsFeedActivity.class, new Intent(Session.app(), FriendsFeedActivity.class));
		Session.waitForText(feed, "Busy stands");
	}

	@Test
	public void localsFeed() throws Exception {
		// Gives the locals screen a device position without any location provider. Without it the
		// screen has no place to search around.
		Session.developerLocation(48.8541, 2.3512);
		Activity feed = Session.start(LocalsActivity.class, new Intent(Session.app(), LocalsActivity.class));
		Session.waitForText(feed, "Busy stands");
	}

	@Test
	public void localsFeedWithLocationOffLoadsNoCheckins() throws Exception {
		LocationManager location = Session.app().getSystemService(LocationManager.class);
		// With both providers off, the screen has no position. The test then only asks that the
		// list still gets built from an empty first result.
		Shadows.shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Shadows.shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		Activity feed = Session.start(LocalsActivity.class, new Intent(Session.app(), LocalsActivity.class));
		ListView list = (ListView) feed.findViewById(R.id.check_in_feed_activityList);
		Session.await(() -> list.getAdapter() != null); // the first result, empty, builds the list
	}

	@Test
	public void notificationsOpenTheCommentedCheckin() throws Exception {
		Activity notifications = Session.start(NotificationsActivity.class, new Intent(Session.app(), NotificationsActivity.class));
		Session.waitForText(notifications, "Ben Sample");
		ListView list = (ListView) notifications.findViewById(R.id.notifications_list);
		// Row 0 exists by now, because waitForText saw its text. Item id 0 is passed as is.
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Session.next fails the test if the click started no activity.
		Intent next = Session.next(notifications);
		assertEquals(CheckinCommentsActivity.class.getName(), next.getComponent().getClassName());
		Activity comments = Session.start(CheckinCommentsActivity.class, next);
		Session.waitForText(comments, "Save me a seat");
		Session.waitForText(comments, "Front row seats");
	}

	@Test
	public void badgesOpenABadge() throws Exception {
		// Ada's badges: her single check-in earns the first-check-in badge that the badge screen
		// must show.
		Activity badges = Session.start(BadgesActivity.class, BadgesActivity.createIntent(Session.app(), R.string.profile, ada.getUserId()));
		GridView grid = (GridView) badges.findViewById(R.id.badges_gridview);
		// The grid fills in the background, so it must have an adapter and at least one item
		// before child 0 can be clicked.
		Session.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent next = Session.next(badges);
		assertEquals(BadgeActivity.class.getName(), next.getComponent().getClassName());
		Activity badge = Session.start(BadgeActivity.class, next);
		Session.waitForText(badge, "Checked in for the first time.");
	}

	@Test
	public void leaderBoard() throws Exception {
		Activity board = Session.start(LeaderBoardActivity.class, LeaderBoardActivity.createIntent(Session.app(), R.string.back));
		Session.waitForText(board, "Ada Example");
	}

	@Test
	public void profile() throws Exception {
		Activity profile = Session.start(ProfileActivity.class, new Intent(Session.app(), ProfileActivity.class));
		Session.waitForText(profile, "Ada Example");
		Session.waitForText(profile, "Front row seats");
	}

	@Test
	public void profileWithSettingsOpensSettings() throws Exception {
		Activity profile = Session.start(ProfileWithSettingsActivity.class, new Intent(Session.app(), ProfileWithSettingsActivity.class));
		Session.waitForText(profile, "Front row seats");
		// Only the started intent is checked; the settings screen itself is never started.
		profile.findViewById(R.id.profile_menuBtn).performClick();
		assertEquals(SettingsActivity.class.getName(), Session.next(profile).getComponent().getClassName());
	}

	@Test
	public void profileDisplayOfAFriendRequest() throws Exception {
		Intent intent = new Intent(Session.app(), ProfileDisplayActivity.class);
		// The profile screen takes the user from this data URI, which DDLinkify builds from ben's
		// id, rather than from an extra.
		intent.setData(Uri.parse(DDLinkify.createUserByIdUrl(Session.app(), ben.getUserId())));
		Activity profile = Session.start(ProfileDisplayActivity.class, intent);
		Session.waitForText(profile, "Ben Sample");
		Session.waitForText(profile, "Busy stands");
	}

	@Test
	public void friendsList() throws Exception {
		friends();
		// After friends(), ada's friend list, chosen by the "USER_ID" extra, includes ben.
		Activity list = Session.start(FriendsListActivity.class,
				new Intent(Session.app(), FriendsListActivity.class).putExtra("USER_ID", ada.getUserId()));
		Session.waitForText(list, "Ben Sample");
	}

	@Test
	public void friendsRequests() throws Exception {
		// Without friends(), ben's invitation is still pending, so it appears as a request to ada.
		Activity requests = Session.start(FriendsRequestsActivity.class,
				new Intent(Session.app(), FriendsRequestsActivity.class).putExtra("USER_ID", ada.getUserId()));
		Session.waitForText(requests, "Ben Sample");
	}

	@Test
	public void topicLinks() throws Exception {
		Activity links = Session.start(TopicLinksActivity.class,
				new Intent(Session.app(), TopicLinksActivity.class).putExtra("ARGS", "Sessions#1"));
		Session.waitForText(links, "Programme (PDF)");
	}

	@Test
	public void webSites() throws Exception {
		// A URL the test backend serves. The plain web screen must load it unchanged.
		String page = server.url() + "/images/venue.png";
		Activity web = Session.start(WebSiteActivity.class, new Intent(Session.app(), WebSiteActivity.class).putExtra("ARGS", page));
		// Read right after start, with no await, so the URL must be loaded during the activity's
		// setup.
		assertEquals(page, Shadows.shadowOf((WebView) web.findViewById(R.id.website_webView)).getLastLoadedUrl());
		Session.developerLocation(48.8541, 2.3512);
		Activity geo = Session.start(GeoWebSiteActivity.class, new Intent(Session.app(), GeoWebSiteActivity.class).putExtra("ARGS", page));
		// The geo screen appends the developer location as "?ll=latitude,longitude", so 48.8541
		// and 2.3512 give "?ll=48.8541,2.3512".
		assertEquals(page + "?ll=48.8541,2.3512", Shadows.shadowOf((WebView) geo.findViewById(R.id.website_webView)).getLastLoadedUrl());
	}
}

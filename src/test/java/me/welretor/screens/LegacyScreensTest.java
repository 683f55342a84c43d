package me.welretor.screens;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.AdapterView;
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

	@Before
	public void friendsWhoCheckedIn() throws Exception {
		Screens.chooseEvent();
		ben = Screens.logIn("ben@example.com");
		ada = ServerApi.getUserById(1);
		ServerApi.inviteFriends(ben.getUserId(), Collections.singletonList(ada));
		ServerApi.checkin(ben.getUserId(), 302, "Busy stands", false, false, new ArrayList<CheckInAssociation>());
		ada = Screens.logIn("ada@example.com");
		adasCheckin = ServerApi.checkin(ada.getUserId(), 301, "Front row seats", false, false,
				new ArrayList<CheckInAssociation>());
		ServerApi.createComment(adasCheckin.getCheckInId(), ben.getUserId(), "Save me a seat");
	}

	private void friends() throws Exception {
		ServerApi.inviteFriends(ada.getUserId(), Collections.singletonList(ben));
	}

	@Test
	public void applicationFeed() throws Exception {
		Activity feed = Screens.start(ApplicationActivity.class, new Intent(Screens.app(), ApplicationActivity.class));
		Screens.waitForText(feed, "Busy stands");
		Screens.waitForText(feed, "Front row seats");
	}

	@Test
	public void friendsFeed() throws Exception {
		friends();
		Activity feed = Screens.start(FriendsFeedActivity.class, new Intent(Screens.app(), FriendsFeedActivity.class));
		Screens.waitForText(feed, "Busy stands");
	}

	@Test
	public void localsFeed() throws Exception {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(48.8541);
		here.setLongitude(2.3512);
		Screens.app().setInDeveloperMode(here);
		Activity feed = Screens.start(LocalsActivity.class, new Intent(Screens.app(), LocalsActivity.class));
		Screens.waitForText(feed, "Busy stands");
	}

	@Test
	public void notificationsOpenTheCommentedCheckin() throws Exception {
		Activity notifications = Screens.start(NotificationsActivity.class, new Intent(Screens.app(), NotificationsActivity.class));
		Screens.waitForText(notifications, "Ben Sample");
		ListView list = (ListView) notifications.findViewById(R.id.notifications_list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = Screens.next(notifications);
		assertEquals(CheckinCommentsActivity.class.getName(), next.getComponent().getClassName());
		Activity comments = Screens.start(CheckinCommentsActivity.class, next);
		Screens.waitForText(comments, "Save me a seat");
		Screens.waitForText(comments, "Front row seats");
	}

	@Test
	public void badgesOpenABadge() throws Exception {
		Activity badges = Screens.start(BadgesActivity.class, BadgesActivity.createIntent(Screens.app(), R.string.profile, ada.getUserId()));
		GridView grid = (GridView) badges.findViewById(R.id.badges_gridview);
		Screens.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent next = Screens.next(badges);
		assertEquals(BadgeActivity.class.getName(), next.getComponent().getClassName());
		Activity badge = Screens.start(BadgeActivity.class, next);
		Screens.waitForText(badge, "Checked in for the first time.");
	}

	@Test
	public void leaderBoard() throws Exception {
		Activity board = Screens.start(LeaderBoardActivity.class, LeaderBoardActivity.createIntent(Screens.app(), R.string.back));
		Screens.waitForText(board, "Ada Example");
	}

	@Test
	public void profile() throws Exception {
		Activity profile = Screens.start(ProfileActivity.class, new Intent(Screens.app(), ProfileActivity.class));
		Screens.waitForText(profile, "Ada Example");
		Screens.waitForText(profile, "Front row seats");
	}

	@Test
	public void profileWithSettingsOpensSettings() throws Exception {
		Activity profile = Screens.start(ProfileWithSettingsActivity.class, new Intent(Screens.app(), ProfileWithSettingsActivity.class));
		Screens.waitForText(profile, "Front row seats");
		profile.findViewById(R.id.profile_menuBtn).performClick();
		assertEquals(SettingsActivity.class.getName(), Screens.next(profile).getComponent().getClassName());
	}

	@Test
	public void profileDisplayOfAFriendRequest() throws Exception {
		Intent intent = new Intent(Screens.app(), ProfileDisplayActivity.class);
		intent.setData(Uri.parse(DDLinkify.createUserByIdUrl(Screens.app(), ben.getUserId())));
		Activity profile = Screens.start(ProfileDisplayActivity.class, intent);
		Screens.waitForText(profile, "Ben Sample");
		Screens.waitForText(profile, "Busy stands");
	}

	@Test
	public void friendsList() throws Exception {
		friends();
		Activity list = Screens.start(FriendsListActivity.class,
				new Intent(Screens.app(), FriendsListActivity.class).putExtra("USER_ID", ada.getUserId()));
		Screens.waitForText(list, "Ben Sample");
	}

	@Test
	public void friendsRequests() throws Exception {
		Activity requests = Screens.start(FriendsRequestsActivity.class,
				new Intent(Screens.app(), FriendsRequestsActivity.class).putExtra("USER_ID", ada.getUserId()));
		Screens.waitForText(requests, "Ben Sample");
	}

	@Test
	public void topicLinks() throws Exception {
		Activity links = Screens.start(TopicLinksActivity.class,
				new Intent(Screens.app(), TopicLinksActivity.class).putExtra("ARGS", "Sessions#1"));
		Screens.waitForText(links, "Programme (PDF)");
	}

	@Test
	public void webSites() throws Exception {
		String page = server.url() + "/images/venue.png";
		Activity web = Screens.start(WebSiteActivity.class, new Intent(Screens.app(), WebSiteActivity.class).putExtra("ARGS", page));
		assertEquals(page, Shadows.shadowOf((WebView) web.findViewById(R.id.website_webView)).getLastLoadedUrl());
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(48.8541);
		here.setLongitude(2.3512);
		Screens.app().setInDeveloperMode(here);
		Activity geo = Screens.start(GeoWebSiteActivity.class, new Intent(Screens.app(), GeoWebSiteActivity.class).putExtra("ARGS", page));
		assertEquals(page + "?ll=48.8541,2.3512", Shadows.shadowOf((WebView) geo.findViewById(R.id.website_webView)).getLastLoadedUrl());
	}
}

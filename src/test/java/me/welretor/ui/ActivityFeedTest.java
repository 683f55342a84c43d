package me.welretor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import me.welretor.BackendTestBase;
import me.welretor.R;
import me.welretor.api.ServerApi;
import me.welretor.api.model.User;
import me.welretor.social.Session;
import me.welretor.ui.phone.CheckinFeedFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import me.welretor.social.HandlerResultReceiver;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HandlerResultReceiver.class)
public class ActivityFeedTest extends BackendTestBase {

	@Test
	public void friendsCheckinAppearsOnTheFriendsPage() throws Exception {
		Session.chooseEvent();
		User ben = Session.logIn("ben@example.com");
		User ada = ServerApi.getUserById(1);
		ServerApi.inviteFriends(ben.getUserId(), Collections.singletonList(ada));
		ServerApi.checkin(ben.getUserId(), 302, "Panel time", false, false, new ArrayList<>());
		User me = Session.logIn("ada@example.com");
		ServerApi.inviteFriends(me.getUserId(), Collections.singletonList(ben));

		ActivityController<CheckinFeedFragmentActivity> c = Robolectric.buildActivity(CheckinFeedFragmentActivity.class,
				new Intent(Session.app(), CheckinFeedFragmentActivity.class)).setup();
		Session.runStartedServices();
		CheckinFeedFragment feed = (CheckinFeedFragment) c.get().getSupportFragmentManager().findFragmentById(R.id.root_container);
		CheckinFeedListFragment friends = (CheckinFeedListFragment) feed.mCheckinFeedPagerAdapter.getFragment(1);
		ListView list = Session.await(() -> friends.getListView().getAdapter().getCount() > 1 ? friends.getListView() : null);
		assertEquals("Panel time", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.activity_info_userComment)).getText().toString());
	}
}

package me.welretor.social;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;

import me.welretor.AddFriendsActivity;
import me.welretor.BackendTestBase;
import me.welretor.FriendsActivity;
import me.welretor.FriendsListActivity;
import me.welretor.FriendsRequestsActivity;
import me.welretor.R;
import me.welretor.SearchingUsersByNameActivity;
import me.welretor.api.ServerApi;
import me.welretor.api.model.User;
import me.welretor.ui.phone.ProfileDisplayFragmentActivity;
import me.welretor.views.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HandlerResultReceiver.class)
public class FriendsTest extends BackendTestBase {

	@Test
	public void acceptingARequestMakesBothFriends() throws Exception {
		Session.chooseEvent();
		User ben = Session.logIn("ben@example.com");
		User ada = ServerApi.getUserById(1);
		ServerApi.inviteFriends(ben.getUserId(), Collections.singletonList(ada));
		Session.logIn("ada@example.com");

		// Robolectric does not run a TabActivity's embedded activities: each tab's activity is built with the intent
		// FriendsActivity gives it.
		Robolectric.buildActivity(FriendsActivity.class).setup();
		FriendsRequestsActivity requests = Robolectric.buildActivity(FriendsRequestsActivity.class,
				new Intent(Session.app(), FriendsRequestsActivity.class).putExtra("USER_ID", ada.getUserId())).setup().get();
		ListView list = requests.getListView();
		View row = Session.await(() -> row(list, R.id.friends_list_action_acceptButton));
		row.findViewById(R.id.friends_list_action_acceptButton).performClick();
		Session.await(() -> ServerApi.getFriendsOfUser(ada.getUserId()).size() == 1);
		assertEquals(ada.getUserId(), ServerApi.getFriendsOfUser(ben.getUserId()).get(0).getUserId());

		ListView mine = Robolectric.buildActivity(FriendsListActivity.class,
				new Intent(Session.app(), FriendsListActivity.class).putExtra("USER_ID", ada.getUserId())).setup().get().getListView();
		View benRow = Session.await(() -> row(mine, R.id.friends_list_item_text));
		assertEquals("Ben Sample", ((TextView) benRow.findViewById(R.id.friends_list_item_text)).getText().toString());
	}

	@Test
	public void findingSomeoneByNameOpensTheirProfile() throws Exception {
		Session.chooseEvent();
		int me = Session.logIn("ada@example.com").getUserId();

		AddFriendsActivity add = Robolectric.buildActivity(AddFriendsActivity.class,
				AddFriendsActivity.createIntent(Session.app(), AddFriendsActivity.class, R.string.friends).putExtra("USER_ID", me))
				.setup().get();
		add.findViewById(R.id.add_friends_find_by_name).performClick();
		Intent byName = Shadows.shadowOf(add).getNextStartedActivity();
		SearchingUsersByNameActivity search = Robolectric.buildActivity(SearchingUsersByNameActivity.class, byName).setup().get();
		((SearchView) search.findViewById(R.id.friends_searchTextInput)).getSearchInput().setText("ben");
		ListView found = search.getListView();
		View ben = Session.await(() -> row(found, R.id.friends_list_item_text));
		assertEquals("Ben Sample", ((TextView) ben.findViewById(R.id.friends_list_item_text)).getText().toString());
		for (int i = 0; i < found.getAdapter().getCount(); i++) {
			if (found.getAdapter().getItem(i) instanceof User) found.performItemClick(ben, i, i);
		}
		Intent profile = Shadows.shadowOf(search).getNextStartedActivity();
		assertEquals(ProfileDisplayFragmentActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("2", profile.getData().getLastPathSegment());
	}

	/** The first row of the list that holds a view with the given id. */
	static View row(ListView list, int id) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(id) != null) return row;
		}
		return null;
	}
}

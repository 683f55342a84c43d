package me.welretor.social;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import me.welretor.BackendTestBase;
import me.welretor.R;
import me.welretor.api.ServerApi;
import me.welretor.api.model.User;
import me.welretor.provider.DDProvider;
import me.welretor.ui.phone.ProfileDisplayFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HandlerResultReceiver.class)
public class ProfileDisplayTest extends BackendTestBase {

	@Test
	public void addingSomeoneSendsThemAFriendRequest() throws Exception {
		Session.chooseEvent();
		User ada = Session.logIn("ada@example.com");

		// As FriendsListActivity and the notifications open a profile.
		Intent intent = new Intent(Session.app(), ProfileDisplayFragmentActivity.class)
				.setData(DDProvider.UserTable.buildGetByUserId("2"));
		ProfileDisplayFragmentActivity profile = Robolectric.buildActivity(ProfileDisplayFragmentActivity.class, intent).setup().get();
		Session.runStartedServices();
		TextView name = (TextView) profile.findViewById(R.id.profile_nameText);
		Session.await(() -> name.getText().toString().equals("Ben Sample"));
		Session.await(() -> profile.findViewById(R.id.menu_add).isShown());
		profile.findViewById(R.id.menu_add).performClick();
		Session.await(() -> !profile.findViewById(R.id.menu_add).isShown());
		Session.logIn("ben@example.com");
		assertEquals(ada.getUserId(), ServerApi.getFriendsRequestsToUser(2).get(0).getUserId());
	}
}

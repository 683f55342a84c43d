/*
 * Opens the profile screen on a user's content URI and works through the relationship menus it
 * offers. The first test only checks that a VIEW of the users URI resolves to the profile screen.
 * The others build the screen on user 2's URI and run the services it starts so the profile loads.
 * In one test ada adds ben, and the request is then read as ben. In the other, ben's invitation
 * makes a menu open by itself. Approving it leads to menus for removing and muting, each checked
 * on the server, and then to a private message sent through a dialog.
 */
package me.welretor.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.welretor.BackendTestBase;
import me.welretor.R;
import me.welretor.Session;
import me.welretor.api.ServerApi;
import me.welretor.api.model.User;
import me.welretor.provider.DDProvider;
import me.welretor.ui.phone.ProfileDisplayFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * HandlerResultReceiver is installed as a Robolectric shadow for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HandlerResultReceiver.class)
public class ProfileDisplayTest extends BackendTestBase {

	@Test
	public void aUserOfTheUsersProviderOpensTheProfileScreen() {
		// resolve goes through the manifest's intent filters, so this checks that a VIEW of the
		// users URI lands on the profile screen.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("content://me.welretor.sifeworldcup2012.users/users"));
		assertEquals(ProfileDisplayFragmentActivity.class.getName(), Session.resolve(view).getComponent().getClassName());
	}

	@Test
	public void addingSomeoneSendsThemAFriendRequest() throws Exception {
		Session.chooseEvent();
		User ada = Session.logIn("ada@example.com");

		// As FriendsListActivity and the notifications open a profile.
		Intent intent = new Intent(Session.app(), ProfileDisplayFragmentActivity.class)
				.setData(DDProvider.UserTable.buildGetByUserId("2"));
		// buildGetByUserId takes the user id as a String, here "2".
		ProfileDisplayFragmentActivity profile = Robolectric.buildActivity(ProfileDisplayFragmentActivity.class, intent).setup().get();
		// Robolectric records service starts without running them, so the services the profile
		// starts are run here to load the user.
		Session.runStartedServices();
		TextView name = (TextView) profile.findViewById(R.id.profile_nameText);
		Session.await(() -> name.getText().toString().equals("Ben Sample"));
		// The add item shows only once the profile has loaded, so the test waits for it before the
		// click.
		Session.await(() -> profile.findViewById(R.id.menu_add).isShown());
		profile.findViewById(R.id.menu_add).performClick();
		// The item hiding again shows that the request went through.
		Session.await(() -> !profile.findViewById(R.id.menu_add).isShown());
		// The session switches to ben before asking for the requests sent to user 2. The first
		// requester is expected to be ada.
		Session.logIn("ben@example.com");
		assertEquals(ada.getUserId(), ServerApi.getFriendsRequestsToUser(2).get(0).getUserId());
	}

	@Test
	public void aRequestersProfileOffersApprovalThenMuteRemoveAndMessage() throws Exception {
		Session.chooseEvent();
		// Ben's invitation is made before ada logs in and opens his profile.
		Session.benInvitesAda();
		int ada = Session.logIn("ada@example.com").getUserId();
		ProfileDisplayFragmentActivity profile = Robolectric.buildActivity(ProfileDisplayFragmentActivity.class,
				new Intent(Session.app(), ProfileDisplayFragmentActivity.class).setData(DDProvider.UserTable.buildGetByUserId("2")))
				.setup().get();
		Session.runStartedServices();
		// The request's menu opens by itself.
		Session.await(() -> profile.findViewById(R.id.menu_settings).isShown());
		// choose(null) lists the menu without tapping it. A List's toString gives the bracketed,
		// comma-separated form.
		assertEquals("[Approve, Deny]", choose(null).toString());
		choose("Approve");
		// The approval's toast is awaited before the server's friend list is checked.
		Session.await(() -> "Approved.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, ServerApi.getFriendsOfUser(ada).size());

		profile.findViewById(R.id.menu_settings).performClick();
		assertEquals("[Remove friend, Turn off notifications]", choose("Turn off notifications").toString());
		Session.await(() -> Session.app().getNotificationsManager().isUserBlocked(2));
		// Muting is checked both on the app's notifications manager and in the server's blocked
		// list, whose first entry must be user 2.
		assertEquals(2, ServerApi.getNotificationSettings(ada).getBlockedUsers().get(0).getUserId());
		profile.findViewById(R.id.menu_settings).performClick();
		// Once user 2 is muted the option reads "Turn on notifications", and choose taps it by
		// that title.
		choose("Turn on notifications");
		Session.await(() -> !Session.app().getNotificationsManager().isUserBlocked(2));
		assertTrue(ServerApi.getNotificationSettings(ada).getBlockedUsers().isEmpty());

		profile.findViewById(R.id.menu_settings).performClick();
		choose("Remove friend");
		// After removal the add item shows again.
		Session.await(() -> profile.findViewById(R.id.menu_add).isShown());
		assertTrue(ServerApi.getFriendsOfUser(ada).isEmpty());

		profile.findViewById(R.id.imageButton1).performClick(); // Send Private Message
		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		// Session.find looks up the EditText in the dialog's view tree.
		Session.find(message.getWindow().getDecorView(), EditText.class).setText("See you at the panel");
		message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Session.await(() -> "Message sent.".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The items of the menu showing now; taps the one of that title, if any. */
	private static List<String> choose(String title) {
		// Takes the latest AlertDialog, so each call sees only the menu opened just before it.
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = menu.getListView();
		List<String> titles = new ArrayList<String>();
		// The titles are each adapter item's toString, gathered before any tap, so the list
		// returned is the menu as it was shown.
		for (int i = 0; i < items.getAdapter().getCount(); i++) titles.add(items.getAdapter().getItem(i).toString());
		if (title != null) Shadows.shadowOf(menu).clickOnItem(titles.indexOf(title));
		return titles;
	}
}

/*
 * Covers the friends screens against the test server: accepting a request, finding a user by name,
 * and inviting address-book contacts. Each test logs in, builds the screen with the intent its
 * parent would give it, waits for its list to fill, acts on a row, then checks both the server and
 * the next screen. AddressBook returns fixed contact rows through a content provider registered
 * under the contacts authority, which the address-book screen reads.
 */
package me.welretor.social;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import me.welretor.AddFriendsActivity;
import me.welretor.AddressBookActivity;
import me.welretor.BackendTestBase;
import me.welretor.FriendsActivity;
import me.welretor.FriendsListActivity;
import me.welretor.FriendsRequestsActivity;
import me.welretor.R;
import me.welretor.Session;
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
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HandlerResultReceiver.class)
public class FriendsTest extends BackendTestBase {

	@Test
	public void acceptingARequestMakesBothFriends() throws Exception {
		Session.chooseEvent();
		User ben = Session.benInvitesAda();
		User ada = Session.logIn("ada@example.com");

		// Robolectric does not run a TabActivity's embedded activities: each tab's activity is built with the intent
		// FriendsActivity gives it.
		Robolectric.buildActivity(FriendsActivity.class).setup();
		FriendsRequestsActivity requests = Robolectric.buildActivity(FriendsRequestsActivity.class,
				new Intent(Session.app(), FriendsRequestsActivity.class).putExtra("USER_ID", ada.getUserId())).setup().get();
		ListView list = requests.getListView();
		// Session.rowWith finds a row holding the accept button; the request has to load before
		// such a row exists.
		View row = Session.await(() -> Session.rowWith(list, R.id.friends_list_action_acceptButton));
		row.findViewById(R.id.friends_list_action_acceptButton).performClick();
		// The friendship is checked from both sides: the accepting user's list must fill, then the
		// other user's list must hold the accepting user.
		Session.await(() -> ServerApi.getFriendsOfUser(ada.getUserId()).size() == 1);
		assertEquals(ada.getUserId(), ServerApi.getFriendsOfUser(ben.getUserId()).get(0).getUserId());

		ListView mine = Robolectric.buildActivity(FriendsListActivity.class,
				new Intent(Session.app(), FriendsListActivity.class).putExtra("USER_ID", ada.getUserId())).setup().get().getListView();
		View benRow = Session.await(() -> Session.rowWith(mine, R.id.friends_list_item_text));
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
		View ben = Session.await(() -> Session.rowWith(found, R.id.friends_list_item_text));
		assertEquals("Ben Sample", ((TextView) ben.findViewById(R.id.friends_list_item_text)).getText().toString());
		// Every row whose item is a User is clicked, passing the row found above as the view;
		// items of other types are skipped.
		for (int i = 0; i < found.getAdapter().getCount(); i++) {
			if (found.getAdapter().getItem(i) instanceof User) found.performItemClick(ben, i, i);
		}
		Intent profile = Shadows.shadowOf(search).getNextStartedActivity();
		assertEquals(ProfileDisplayFragmentActivity.class.getName(), profile.getComponent().getClassName());
		// The profile intent's data ends in the found user's id, expected to be 2.
		assertEquals("2", profile.getData().getLastPathSegment());
	}

	/** The device's address book (the contacts provider): the e-mail rows of four contacts, none with a photo. */
	public static class AddressBook extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// The cursor's columns are the caller's projection, so each row's three values must
			// line up with the three columns the screen asks for.
			MatrixCursor rows = new MatrixCursor(projection);
			// Any URI whose path does not end in /email gets an empty cursor with those columns.
			if (!uri.getPath().endsWith("/email")) return rows;
			// Each row is an e-mail, a display name and an id, in that order.
			rows.addRow(new Object[] {"cy@example.org", "Cy", 1});
			// This row is the logged-in user's own address, which the screen leaves out of its
			// list.
			rows.addRow(new Object[] {"ada@example.com", "Me", 2});
			rows.addRow(new Object[] {"zoe@example.net", "Zoe Q", 3});
			rows.addRow(new Object[] {"yan@example.net", "Yan P", 4});
			return rows;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider ready; it keeps no state.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Writes are not supported: nothing is stored and no URI is returned.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@Test
	public void addressBookContactsAreInvitedOneThenAllAndAnEmailInviteGoesOut() throws Exception {
		Session.chooseEvent();
		// The first contact is registered on the server, so inviting that contact can be checked
		// by user id.
		int cy = ServerApi.register("Cy", "Contact", "cy@example.org", "pw", null, null, null, null, null, null).getUserId();
		int me = Session.logIn("ada@example.com").getUserId();
		// The provider is registered under the contacts authority before the screen that reads it
		// opens.
		Robolectric.setupContentProvider(AddressBook.class, "contacts");
		AddFriendsActivity add = Robolectric.buildActivity(AddFriendsActivity.class,
				AddFriendsActivity.createIntent(Session.app(), AddFriendsActivity.class, R.string.friends).putExtra("USER_ID", me))
				.setup().get();
		add.findViewById(R.id.add_friends_scan_my_address_book).performClick();
		AddressBookActivity book = Session.open(Session.next(add), AddressBookActivity.class);
		ListView list = book.getListView();
		Session.await(() -> list.getAdapter().getCount() == 4); // the header, and every contact but me
		// Four contacts minus the logged-in user leaves 3 to invite.
		assertEquals("You can invite 3 contacts.", Session.text(book, R.id.address_book_canInviteTxt));
		// Row 0 is the header, so row 1 is the first contact.
		list.getAdapter().getView(1, null, list).findViewById(R.id.friends_list_item_add).performClick(); // Cy
		// Inviting one contact removes its row, so the count goes from 4 to 3.
		Session.await(() -> list.getAdapter().getCount() == 3);
		assertEquals(cy, ServerApi.getUsersInvitedUsersByUser(me).get(0).getUserId());
		book.findViewById(R.id.address_book_inviteAllBtn).performClick();
		// Invite all asks for confirmation, and the positive button gives it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The counter must fall to 0 once the remaining contacts are invited.
		Session.await(() -> "You can invite 0 contacts.".equals(Session.text(book, R.id.address_book_canInviteTxt)));

		// The event's invitation, its "%@" filled with my name.
		add.findViewById(R.id.add_friends_invite_by_email).performClick();
		Intent mail = Session.next(add);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The subject is the event's invitation with the placeholder replaced by the user's name
		// in upper case.
		assertEquals("ADA EXAMPLE invites you to the Spring Summit", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}

/*
 * Lists device address-book contacts with an email address that are not already the user's
 * friends, not already invited by the user and not the user, and sends invitations to them one at
 * a time or all together. performGetFriends runs one ApiCaller whose callApi fetches the server
 * lists, and buildInvitableList reads the contacts through the content resolver and filters them.
 * performGetFriendsCallback receives the list and refreshes the header text and the invite-all
 * button. A successful single invite removes that row and re-runs the callback, and a successful
 * invite-all replaces the list with an empty one.
 */
package me.welretor;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Contacts;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.welretor.action.ApiCaller;
import me.welretor.api.ServerApi;
import me.welretor.api.model.User;
import me.welretor.api.services.ResponseException;

/**
 * Allows user to invite contacts of the device address book.
 *
 */
public class AddressBookActivity extends FriendsListActivity {

	/**
	 * Header label with the number of invitable contacts; it is rewritten on every
	 * performGetFriendsCallback.
	 */
	private TextView txtInvite;
	private Button btnInvite;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.address_book);
		
		getTopBarView().createTopBar(R.string.address_book);
		
		// Header
		View view = LayoutInflater.from(this).inflate(R.layout.address_book_header, null);
		// The header is inflated without a parent and then attached with addHeaderView at the end
		// of onCreate, so it scrolls as the first row of the list. Its label and button are kept
		// in fields because every list update rewrites them.
		txtInvite = (TextView) view.findViewById(R.id.address_book_canInviteTxt);
		btnInvite = (Button) view.findViewById(R.id.address_book_inviteAllBtn);
		btnInvite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(AddressBookActivity.this);

				alert.setTitle("Invite Users");
				// The count is read from getList when the button is pressed, so it matches the
				// rows currently shown.
				alert.setMessage("Are you sure you want to invite " + getList().size() + " Contacts ?");

				alert.setPositiveButton("Sure", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						addUsers();
					}
				});

				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int whichButton) {
				    dialog.cancel();
				  }
				});

				AlertDialog alertCreate = alert.create();
				alertCreate.show();
			}
		});
		// From here the header is the first row of the list view.
		getListView().addHeaderView(view);
	}
	
	/**
	 * Calls the server to get users that user can invite.
	 * 
	 */
	protected void performGetFriends(int userId, String keywords) {
		ApiCaller<List<User>> caller = new ApiCaller<List<User>>(this, "Get app users", R.string.address_book_getting) {

			@Override
			protected List<User> callApi(Object... args) throws ResponseException {
				// Argument order follows doCall below: index 0 is the user id and index 1 is the
				// keyword filter.
				Integer userId = (Integer)args[0];
				List<User> users = ServerApi.getUsersInApplication();
				List<User> friends = ServerApi.getFriendsOfUser(userId);
				List<User> invited = ServerApi.getUsersInvitedUsersByUser(userId);
				// buildInvitableList runs inside callApi, so the contacts are read and filtered
				// within the same call that fetches the server lists.
				return buildInvitableList(users, friends, invited, (String)args[1]);
			}

			@Override
			protected void onCallback(List<User> result, Object... args) {
				performGetFriendsCallback(result);
			}
			
			protected void onError(ResponseException ex) {
				super.onError(ex);
				// On a failed fetch the screen falls back to an empty list instead of keeping
				// stale rows.
				updateWithEmptyList();
			}
			
			protected void onUserCancelation() {
				super.onUserCancelation();
				// Cancelling the loading step closes the screen, because it has nothing to show.
				finish();
			}
			
		};
		caller.doCall(userId, keywords);
	}


	/**
	 * Computes the list of the contacts that user can invite.
	 * Removes from device contacts the friends of user AND the user himself 
	 * AND users that are already invited by this user. 
	 * 
	 * @param users all application users.
	 * @param friends friends of user.
	 * @param invited users already invited by user.
	 * @param keywords the user can enter a filter query to filter result list
	 * @return the invitable contacts matching the keywords.
	 */
	protected List<User> buildInvitableList(List<User> users, List<User> friends, List<User> invited, String keywords) {
		System.out.println("AddressBookActivity.buildInvitableList() " + invited);
		// Add user self so he is filtered from the list of users that can be invited.
		friends.add(StateManager.getUser(this));
		List<User> listUsers = new ArrayList<User>();
		//For contact list
		User.orderList(listUsers);
		List<User> contacts = getContactList();
		// Contacts are ordered before the loop, so listUsers receives them in that order.
		User.orderList(contacts);
		for(User user : contacts){
			System.out.println("AddressBookActivity. contacts " + user.getUserName() + " " + user.getEmailAddress());
			// A contact is kept only when neither getByEmail lookup finds it. Example: for
			// contacts A (a friend), B (already invited) and C, only C is added before the keyword
			// filter runs.
			if(User.getByEmail(friends, user) == null && User.getByEmail(invited, user) == null){
				System.out.println("AddressBookActivity. contacts NOT FOUND -> ADD");
				listUsers.add(user);
			}
		}
		return User.filterListByName(listUsers, keywords);
	}

	protected BaseAdapter createAdapter(List<User> listUsers) {
		return new AddressBookAdapter(this, listUsers);
	}

	protected String getEmptyString() {
		return getString(R.string.address_book_empty);
	}

	protected void performGetFriendsCallback(List<User> listUsers) {
		super.performGetFriendsCallback(listUsers);
		// Example: a count of 1 uses the singular string, while 0 or 3 use the plural one. A count
		// of 0 also disables the invite-all button.
		int count = listUsers.size();
		if (count == 1) {
			txtInvite.setText(getString(R.string.address_book_can_invite_one, count));
		} else {
			txtInvite.setText(getString(R.string.address_book_can_invite_many, count));
		}
		btnInvite.setEnabled(count != 0);
	}
	
	private List<User> getContactList() {
	    ContentResolver cr = getContentResolver();
	    // Each row of the email contact-methods table gives column 0 the address, column 1 the
	    // display name and column 2 the person id. A person with two addresses therefore becomes
	    // two entries.
	    Cursor emailCur = cr.query(
	    		Contacts.ContactMethods.CONTENT_EMAIL_URI,
		        new String[] {"data", "display_name", "person"},
		        null,
		        null, null);
	    System.out.println("AddressBookActivity.populateContactList() BEGIN " + emailCur.getCount());
	    List<User> listContacts = new ArrayList<User>(emailCur.getCount());
	    if (emailCur.getCount() > 0) { 
	    	while (emailCur.moveToNext()) {
	    		String email = emailCur.getString(0);
	            String name = emailCur.getString(1);
	            String id = emailCur.getString(2);
	            
	            ContactUser user = new ContactUser();
	            user.setUserName(name);
	            user.setEmailAddress(email);	            
	            
	            // Load image
	            user.setImageUrl(ContentUris.withAppendedId(Contacts.People.CONTENT_URI, Long.valueOf(id)).toString());
		        listContacts.add(user);
	        }
	    }	    
	    System.out.println("AddressBookActivity.populateContactList() END " + emailCur.getCount());
	    return listContacts;
	}
	
	protected void emptyList() {
		List<User> listUsers = new ArrayList<User>();
		// Pushing an empty list through the callback resets the header to zero and disables the
		// invite-all button.
		performGetFriendsCallback(listUsers);
	}

	protected void updateListWithoutUser(int position, User user) {
		List<User> listUsers = getList();
		// The row is removed by position from the list returned by getList, and the callback then
		// rebuilds the adapter and the header from that same list.
		User removedUser = listUsers.remove(position);
		System.out.println("AddressBookActivity.updateListWithoutUser() " + removedUser);
		performGetFriendsCallback(listUsers);
	}
	
	protected void addUser(final int position, final User user) {
		ApiCaller<String> caller = new ApiCaller<String>(this, "invite", R.string.address_book_sending_invitation) {

			@Override
			protected String callApi(Object... args) throws ResponseException {
				// Index 0 is the owner id from getListUserId and index 1 is the list of users to
				// invite.
				return ServerApi.inviteFriends((Integer)args[0], (List)args[1]);
			}

			@Override
			protected void onCallback(String result, Object... args) {
				// position and user are the values captured when the row's button was bound in
				// getView.
				updateListWithoutUser(position, user);
			}
			
		};
		// The single contact is wrapped in a list because inviteFriends takes a list.
		List<User> list = new ArrayList<User>();
		list.add(user);
		caller.doCall(getListUserId(), list);
	}
	
	protected void addUsers() {
		ApiCaller<String> caller = new ApiCaller<String>(this, "invite", R.string.address_book_sending_invitation) {
			@Override
			protected String callApi(Object... args) throws ResponseException {
				return ServerApi.inviteFriends((Integer)args[0], (List)args[1]);
			}
			@Override
			protected void onCallback(String result, Object... args) {
				emptyList();
			}
			
		};
		// The whole current list is sent in one request, and on success the screen is emptied.
		caller.doCall(getListUserId(), getList());
	}
	
	/**
	 * A User subtype for contacts read from the device. getContactList sets only its image URL,
	 * not its image bytes.
	 */
	protected class ContactUser extends User {
		private byte[] imageBytes;

		public void setImageBytes(byte[] imageBytes) {
			this.imageBytes = imageBytes;
		}

		public byte[] getImageBytes() {
			return imageBytes;
		}
	}
	
    public class AddressBookAdapter extends ArrayAdapter<User> {
		
		public AddressBookAdapter(Context context, List<User> listUsers) {
			super(context, R.layout.friends_list_item, listUsers);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Recycled row views are reused, and a new one is inflated only when none is supplied.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.friends_list_item, null);
			}
			final User user = getItem(position);
			ImageView iconView = (ImageView)v.findViewById(R.id.friends_list_item_icon);
			TextView textView = (TextView)v.findViewById(R.id.friends_list_item_text);
			WelreTorApplication.loadImage(getContext(), user.getImageUrl(), iconView, this);
			textView.setText(user.getUserName());
			ImageButton button = (ImageButton)v.findViewById(R.id.friends_list_item_add);
			// The add button is always shown in this adapter.
			button.setVisibility(View.VISIBLE);
			TextView txtEmail = (TextView)v.findViewById(R.id.friends_list_item_email);
			// The email line is hidden for users without an address, so recycled rows do not keep
			// an old value.
			if(user.getEmailAddress() != null) {
				txtEmail.setVisibility(View.VISIBLE);
				txtEmail.setText(user.getEmailAddress());
			} else {
				txtEmail.setVisibility(View.GONE);
			}
			// The listener is set again on every bind because recycled views would otherwise
			// invite the user from their previous position.
			button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					addUser(position, user);
				}
			});
			return v;
		}
	}
}

/*
 * Shows a screen offering several ways to add friends: scanning the address book, finding Facebook
 * or Twitter friends, searching by name, or sending an email invitation. The Facebook and Twitter
 * buttons get a listener only when the current user is connected to that partner. A partner search
 * runs as two chained ApiCaller steps: searchForFriends fetches the partner friends,
 * performGetFriendsCallback invites them, and performInviteFriendsCallback reports the count in a
 * dialog. The email invitation takes its subject and body from the cloud config in a bundled app,
 * or from string resources otherwise, and hands them to a send intent.
 */
package me.welretor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.List;

import me.welretor.action.ApiCaller;
import me.welretor.activity.WelreTorActivity;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Admin;
import me.welretor.api.model.Settings;
import me.welretor.api.model.User;
import me.welretor.api.services.IUsersService;
import me.welretor.api.services.ResponseException;
import me.welretor.util.CloudConfigFileManager;
import me.welretor.util.UserHelper;

public class AddFriendsActivity extends WelreTorActivity {
	
	/**
	 * Loaded once in onCreate; both partner searches and the invite call read this field.
	 */
	private User user;
	/**
	 * Comes from the "USER_ID" extra, or -1 when the caller gave none, and is forwarded unchanged
	 * to the address book screen.
	 */
	private int userId;
	/**
	 * Filled again on each email invite; in bundled mode a text changes only when a setting with
	 * the matching name is found.
	 */
	private String emailBody = null;
	private String emailSubject = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_friends);
		getTopBarView().createTopBar("Add Friends");
		
	
		
		userId = getIntent().getIntExtra("USER_ID", -1);
		user = WelreTorApplication.getUser(getApplicationContext());
		
		Button btnScanMyAddressBook = (Button) findViewById(R.id.add_friends_scan_my_address_book);
		btnScanMyAddressBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scanMyAddressBook();
			}
		});
		
		Button btnFindFacebookFriends = (Button) findViewById(R.id.add_friends_find_facebook_friends);
		// When the user is not connected, the button is never given a listener and is hidden
		// instead.
		if (user.isOAuthConnectedToFacebook()) {
			btnFindFacebookFriends.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					findMyFacebookFriends();
				}
			});
		} else {
			// hide button and associated separator
			btnFindFacebookFriends.setVisibility(View.GONE);
			View view = findViewById(R.id.add_friends_find_facebook_friends_separator);
			view.setVisibility(View.GONE);
		}
		
		Button btnFindTwitterFriends = (Button) findViewById(R.id.add_friends_find_twitter_friends);
		if (user.isOAuthConnectedToTwitter()) {
			btnFindTwitterFriends.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					findMyTwitterFriends();
				}
			});
		} else {
			// hide button and associated separator
			btnFindTwitterFriends.setVisibility(View.GONE);
			View view = findViewById(R.id.add_friends_find_twitter_friends_separator);
			view.setVisibility(View.GONE);
		}
		
		Button btnFindByName = (Button) findViewById(R.id.add_friends_find_by_name);
		btnFindByName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findFriendsByName();
			}
		});
		
		Button btnInviteByEmail = (Button) findViewById(R.id.add_friends_invite_by_email);
		btnInviteByEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inviteByEmail();
			}
		});
	}
	
	protected void findMyFacebookFriends() {
		searchForFriends(user, IUsersService.Partner.facebook);
	}

	private void findFriendsByName() {
		Intent mIntent = new Intent(this, SearchingUsersByNameActivity.class);
		startActivity(mIntent);
	}
	
	protected void findMyTwitterFriends() {
		searchForFriends(user, IUsersService.Partner.twitter);
	}

	protected void inviteByEmail() {
		
		try{
			
			// Bundled apps read both texts from the cloud config; other builds put the user's full
			// name into the body resource.
			if(StateManager.isBundledApp(this))
				getCloudSettingsForEmail();
			else{
				emailBody = this
						.getString(
								R.string.add_friends_invite_by_email_body,
								UserHelper.createUserFullName(WelreTorApplication
										.getUser(getApplicationContext())));
				emailSubject = getResources().getString(
						R.string.add_friends_invite_by_email_subject);
			}
			
			Intent intent = new Intent(Intent.ACTION_SEND);
			
			intent.setType("plain/html");
			
			// The subject is used as a format string with the full name as its argument, and the
			// body is HTML that Html.fromHtml turns into styled text.
			intent.putExtra(Intent.EXTRA_SUBJECT, String.format(emailSubject,
							UserHelper.createUserFullName(WelreTorApplication.getUser(getApplicationContext()))));
			
			intent.putExtra(Intent.EXTRA_TEXT,
					Html.fromHtml(emailBody));
			
			startActivity(intent);
		}
		catch(Exception Ex){
			Toast.makeText(this, "No Email Account Found to complete this action", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Walks every setting, skipping null names, and compares names case-insensitively; a later
	 * duplicate overwrites an earlier one. In the title, "@" becomes "S", so "Join %@" turns into
	 * "Join %S", which String.format then fills with the name in upper case.
	 */
	private void getCloudSettingsForEmail() {
		
		
		Admin result = CloudConfigFileManager.getEventConfig(this);
		
		// With no config, both texts keep whatever they already held.
		if (result != null) {
			
			List<Settings> mSettings = result.getConfiguration().getSettings();
			if(mSettings.size()!=0){		
				for(Settings settings : mSettings){
					if(settings.getName()!=null){
						if(settings.getName().equalsIgnoreCase("EmailInviteBody"))
							emailBody = settings.getValue();
						else if(settings.getName().equalsIgnoreCase("EmailInviteTitle")){
							emailSubject = settings.getValue();
							emailSubject = emailSubject.replace("@", "S");
						}
					}	
				}
			}
		}
	}
	
	protected void scanMyAddressBook() {
		Intent intent = AddressBookActivity.createIntent(this, AddressBookActivity.class, R.string.add_friends);
		intent.putExtra("USER_ID", userId);
		startActivity(intent);
	}
	
	/**
	 * doCall passes user at index 0 and partner at index 1, which is the order callApi and
	 * onCallback read them in.
	 */
	protected void searchForFriends(User user, final IUsersService.Partner partner) {
		ApiCaller<List<User>> caller = new ApiCaller<List<User>>(this, "Searching for friends", R.string.friends_getting) {
			@Override
			protected List<User> callApi(Object... args) throws ResponseException {
				return ServerApi.getFriendsOfUser(((User) args[0]).getUserId(), ((IUsersService.Partner) args[1]));
			}

			@Override
			protected void onCallback(List<User> result, Object... args) {
				super.onCallback(result, args);
				performGetFriendsCallback(result, ((IUsersService.Partner) args[1]));
			}
		};
		caller.doCall(user, partner);
	}
	
	protected void performGetFriendsCallback(List<User> users, IUsersService.Partner partner) {
		// An empty result skips the invite request and reports zero friends straight away.
		if (users.size() > 0) {
			ApiCaller<String> caller = new ApiCaller<String>(this, "invite", R.string.address_book_sending_invitation) {
				@Override
				protected String callApi(Object... args) throws ResponseException {
					return ServerApi.inviteFriends(((User) args[0]).getUserId(), ((List<User>) args[1]));
				}
	
				@Override
				protected void onCallback(String result, Object... args) {
					// The count shown is the size of the list that was sent, not anything parsed
					// from the server's reply string.
					performInviteFriendsCallback(((List<User>) args[1]).size(), (IUsersService.Partner) args[2]);		
				}
			};
			// Arguments go in the order user, list, partner; partner at index 2 is only needed by
			// the callback.
			caller.doCall(user, users, partner);
		} else {
			performInviteFriendsCallback(0, partner);
		}
	}
	
	protected void performInviteFriendsCallback(int nFriendsInvited, IUsersService.Partner partner) {
		String message = null;
		// A positive count picks the message for the partner, and zero uses the no-result text.
		if (nFriendsInvited > 0) {
			if (partner == IUsersService.Partner.facebook) {
				message = getString(R.string.add_friends_result_facebook, nFriendsInvited);
			} else if (partner == IUsersService.Partner.twitter) {
				message = getString(R.string.add_friends_result_twitter, nFriendsInvited);
			}
		} else {
			message = getString(R.string.add_friends_result_none);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder	.setMessage(message)
				.setNegativeButton(R.string.add_friends_result_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();
	}
	

}

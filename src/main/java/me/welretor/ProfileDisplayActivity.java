/*
 * Shows another user's profile, or the signed-in user's own, with the friend actions that fit the
 * relationship between the two users. initialize reads the target user id from the launching
 * Intent's data URI and fetches that user. It enables the mail button when that user wants
 * messages, then hands off to initializeFriendInfo. For another user, initializeFriendInfo fetches
 * the friend, invitation and request lists; for the user's own id it skips them, and both paths
 * end in setCanAddUser and initializeWithUser. setCanAddUser stores whether a request is pending
 * in the friend menu button's tag, which both menu builders read to choose between the invitation
 * menu and the friend menu. After invite, approve, remove or deny succeed, setCanAddUser is called
 * with fixed flags rather than reloading the lists.
 */
package me.welretor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

import me.welretor.action.ApiCaller;
import me.welretor.action.TextCollector;
import me.welretor.api.ServerApi;
import me.welretor.api.model.NotificationSettings;
import me.welretor.api.model.User;
import me.welretor.api.services.ResponseException;
import me.welretor.util.UserHelper;

public class ProfileDisplayActivity extends ProfileWithSettingsActivity
{
	/**
	 * Hidden by setCanAddUser on the user's own profile, and made visible by initializeMailBtn
	 * when the fetched user wants messages.
	 */
	private Button btnMail;
	
	private ImageButton btnSettings;

	private ImageButton btnAdd;

	/**
	 * Its tag holds a Boolean telling whether the profile user has a pending request to the
	 * signed-in user; the tag is null until setCanAddUser first runs.
	 */
	private ImageButton btnFrndMenu;
	
	/**
	 * Application-wide manager used to read the block state and to block or unblock notifications
	 * from the profile user.
	 */
	private NotificationsManager notificationsManager;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// overrides
		btnMail = (Button)findViewById(R.id.mail_button);
		notificationsManager = ((WelreTorApplication) getApplication()).getNotificationsManager();

		btnSettings = (ImageButton)findViewById(R.id.profile_menuBtn);
		// The parent's onCreate made this button visible and gave it a listener that opens
		// settings; it stays hidden until setCanAddUser finds that the profile is the user's own.
		btnSettings.setVisibility(View.GONE);
		
		btnAdd = (ImageButton)findViewById(R.id.profile_add);
		btnAdd.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Sends an invitation to the profile user; the same method with other strings also
				// approves a pending request.
				addUser(R.string.profile_invitation_sending, R.string.profile_invitation_sent);
			}
		});
		btnFrndMenu = (ImageButton)findViewById(R.id.profile_frndMenuBtn);
		btnFrndMenu.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A plain click opens the same menu that a long press would, because the button is
				// registered for a context menu below.
				ProfileDisplayActivity.this.openContextMenu(btnFrndMenu);
			}
		});
		registerForContextMenu(btnFrndMenu);

	}
	
	

	@Override
	protected void initialize()
	{
        Intent i = getIntent();
        Uri data = i.getData();
        // The last path segment must be the numeric user id, e.g. a URI ending in /42 gives 42; a
        // non-numeric segment makes parseInt throw NumberFormatException.
        int userId = Integer.parseInt(data.getLastPathSegment());
        
        // Server! Get user profile information
		ApiCaller<User> caller = new ApiCaller<User>(this, "Get User", R.string.profile_getting_user_info)
		{
			@Override
			protected User callApi(Object... args) throws ResponseException
			{
				return ServerApi.getUserById((Integer) args[0]);
			}
			
			@Override
			protected void onCallback(User result, Object... args)
			{
				// The mail button is set up before initializeFriendInfo so that, on the user's own
				// profile, setCanAddUser can hide it again.
				if(result.isWantsMessage())
				{
					initializeMailBtn(result);
				}
				
				initializeFriendInfo(result);
				
			}
			
			@Override
			protected void onError(ResponseException exception)
			{
				super.onError(exception);

				// Without a user the screen has nothing to show, so a failed or cancelled fetch
				// closes it.
				ProfileDisplayActivity.this.finish();
			}
			
			@Override
			protected void onUserCancelation()
			{
				super.onUserCancelation();

				ProfileDisplayActivity.this.finish();
			}
		};
		caller.doCall(Integer.valueOf(userId));
	}

	/**
	 *  Set the friend's info
	 * @param user - the user profile
	 */
	protected void initializeFriendInfo(final User user)
	{
		// Relationship lists are fetched only for another user; on the own profile no friend
		// action applies.
		if(user.getUserId() != StateManager.getUserId(this))
		{
			ApiCaller<List<User> > caller = new ApiCaller<List<User>>(this, "Get Friends", R.string.profile_getting_friends_info)
			{
				// These flags are written by callApi and read by onCallback, so each caller
				// instance carries the result of one lookup.
				private boolean isRequesting = false;
				private boolean isInvited = false;
				private boolean isFriend = false;
				@Override
				protected List<User> callApi(Object... args) throws ResponseException
				{
					int userID = ((Integer) args[1]).intValue();
					int friendID = ((User) args[0]).getUserId();
					List<User> friends = ServerApi.getFriendsOfUser(userID);
					// Invitations are looked up only when the profile user is not already a
					// friend, so isInvited stays false for friends.
					if (User.getByUserId(friends, friendID) != null) isFriend = true;
					else
					{
						List<User> invited = ServerApi.getUsersInvitedUsersByUser(userID);
						if (User.getByUserId(invited, friendID) != null) isInvited = true;
					}
					// Pending requests are checked in every case; e.g. a friend who also has a
					// request gives f=true, r=true, and the add button stays hidden.
					List<User> requests = ServerApi.getFriendsRequestsToUser(userID);
					isRequesting = User.getByUserId(requests, friendID) != null;
					// Only the flags are used afterwards; onCallback ignores the returned friends
					// list.
					return friends;
				}
	
				@Override
				protected void onCallback(List<User> result, Object... args)
				{
					User user = (User)args[0];
					System.out.println("ProfileDisplayActivity. .onCallback()  i=" + isInvited + " f=" + isFriend + " r=" + isRequesting);
					ProfileDisplayActivity.this.setCanAddUser(true, isInvited, isFriend, isRequesting);
					initializeWithUser(user);
				}
				
				@Override
				protected void onError(ResponseException exception)
				{
					super.onError(exception);
	
					ProfileDisplayActivity.this.finish();
				}
				
				@Override
				protected void onUserCancelation()
				{
					super.onUserCancelation();
	
					ProfileDisplayActivity.this.finish();
				}
			};
	
			// In callApi these arrive as args[0], the profile User, and args[1], the signed-in
			// user's id.
			caller.doCall(user, StateManager.getUserId(ProfileDisplayActivity.this));
		}
		else
		{
			setCanAddUser(false, false, false, false);
            initializeWithUser(user);
		}
	}

	/**
	 * Set the add button
	 * @param isAnotherUser - is other user or not
	 * @param isInvited - is invited or not
	 * @param isFriend - is friend or not
	 * @param isRequesting - is requesting or not
	 */
	protected void setCanAddUser(boolean isAnotherUser, boolean isInvited, boolean isFriend, boolean isRequesting)
	{
		// Add is offered only when no tie exists: e.g. invited=false, friend=false,
		// requesting=true gives canAdd=false, so the friend menu shows instead.
		boolean canAdd = !isInvited && !isFriend && !isRequesting;
		btnFrndMenu.setTag(Boolean.valueOf(isRequesting));
		if(isAnotherUser)
		{
			if(canAdd)
			{
				btnAdd.setVisibility(View.VISIBLE);
				btnFrndMenu.setVisibility(View.GONE);
			}
			else
			{
				btnAdd.setVisibility(View.GONE);
				btnFrndMenu.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			// Own profile: no friend actions, settings shown, and mail hidden even if
			// initializeMailBtn had shown it.
			btnAdd.setVisibility(View.GONE);
			btnFrndMenu.setVisibility(View.GONE);
			
			btnSettings.setVisibility(View.VISIBLE);
			btnMail.setVisibility(View.GONE);
			
		}
	}
	
	protected void addUser(int resBefore, int resAfter)
	{
		ApiCaller<String> caller = new ApiCaller<String>(this, "invite", resBefore, resAfter)
		{
			@Override
			protected String callApi(Object... args) throws ResponseException
			{
				// args[0] is the signed-in user's id and args[1] is a one-element list holding the
				// profile user.
				return ServerApi.inviteFriends(((Integer)args[0]).intValue(), (List<User>)args[1]);
			}
			
			@Override
			protected void onCallback(String result, Object... args)
			{
				// After success the profile is treated as invited: the add button is hidden, the
				// friend menu is shown and the tag is reset to false, all without refetching the
				// lists.
				super.onCallback(result, args);
	    		// TODO: figure out better way to update UI. w/o this ugliness
				ProfileDisplayActivity.this.setCanAddUser(true, true, false, false);
			}
		};
		List<User> list = new ArrayList<User>();
		list.add(getProfileUser());
		caller.doCall(StateManager.getUserId(ProfileDisplayActivity.this), list);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// A null tag means setCanAddUser has not run yet, and it is read as no pending request.
		boolean isRequest = false;
		if(btnFrndMenu.getTag()!= null)
		{
			isRequest = ((Boolean) btnFrndMenu.getTag()).booleanValue();
		}
		if (isRequest)
		{
			MenuInflater inflater = getMenuInflater();
		    inflater.inflate(R.menu.profile_invitation, menu);
		}
		else
		{
			MenuInflater inflater = getMenuInflater();
		    inflater.inflate(R.menu.profile_context, menu);
		    // Positions 1 and 2 are the same two items that the context menu toggles by block
		    // state; here both are disabled.
		    menu.getItem(1).setEnabled(false);
		    menu.getItem(2).setEnabled(false);
		}
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		   boolean result = true;
		    if (item.getItemId() == R.id.profile_menu_remove_friend)
		    {
		    	removeFriend(R.string.profile_removing_friend, R.string.profile_friend_removed);
		    }
		    else if (item.getItemId() == R.id.profile_invitation_approve)
		    {
		    	addUser(R.string.profile_invitation_approving, R.string.profile_invitation_approved);
		    }
		    else if (item.getItemId() == R.id.profile_invitation_deny)
		    {
		    	removeFriend(R.string.profile_invitation_denying, R.string.profile_invitation_denied);
		    }
		    else result = super.onContextItemSelected(item);
		    return result;
	}
	
	

	/**
	 * Create the context menu such as removing frineds
	 * @param menu - the context menu
	 * @param v - the click view
	 * @param menuInfo - the menu info
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		 
	    // The menu is rebuilt each time it opens, so the tag and the block state are read fresh
	    // every time.
	    if(v.getId() == btnFrndMenu.getId())
	    {
	    	boolean isRequest = false;
	    	if(btnFrndMenu.getTag()!= null)
			{
	    		isRequest = ((Boolean) btnFrndMenu.getTag()).booleanValue();
			}
	    	if (isRequest)
	    	{
	    		MenuInflater inflater = getMenuInflater();
	    	    inflater.inflate(R.menu.profile_invitation, menu);
	    	    User user = getProfileUser();
	    	    String name = UserHelper.createUserFullName(user);
	    	    menu.setHeaderTitle(getString(R.string.profile_invitation_text, name));
	    	}
	    	else
	    	{
	    		MenuInflater inflater = getMenuInflater();
	    	    inflater.inflate(R.menu.profile_context, menu);
	    	    // Exactly one of positions 1 and 2 is shown, depending on whether notifications
	    	    // from this user are blocked.
	    	    if (notificationsManager.isUserBlocked(getProfileUser().getUserId()))
	    	    {
	    	    	menu.getItem(1).setVisible(false);
	    	    	menu.getItem(2).setVisible(true);
	    	    }
	    	    else
	    	    {
	    	    	menu.getItem(1).setVisible(true);
	    	    	menu.getItem(2).setVisible(false);
	    	    }
	    	}
	      
	    }
	}


	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
	    boolean result = true;
	    if (item.getItemId() == R.id.profile_menu_remove_friend)
	    {
	    	removeFriend(R.string.profile_removing_friend, R.string.profile_friend_removed);
	    }
	    else if (item.getItemId() == R.id.profile_menu_turn_off_notifications)
	    {	
	    	// The next opening of the menu shows the new block state, because onCreateContextMenu
	    	// reads it again.
	    	blockUser();
	    }
	    else if (item.getItemId() == R.id.profile_menu_turn_on_notifications)
	    {	
	    	unblockUser();
	    }
	    else if (item.getItemId() == R.id.profile_invitation_approve)
	    {
	    	addUser(R.string.profile_invitation_approving, R.string.profile_invitation_approved);
	    }
	    else if (item.getItemId() == R.id.profile_invitation_deny)
	    {
	    	removeFriend(R.string.profile_invitation_denying, R.string.profile_invitation_denied);
	    }
	    else result = super.onContextItemSelected(item);
	    return result;
	}
	

	/**
	 * Block notifications from the other user.
	 */
	protected void blockUser()
	{
		// The refreshed settings are not used; the menu picks up the change when it is next built.
		notificationsManager.blockUser(this, getProfileUser().getUserId(), new NotificationsManager.SettingsCallback()
		{

			@Override
			public void settingsRefreshed(NotificationSettings settings)
			{
				/* Noop */
			}
		});
	}
	
	/**
	 * Unblock notifications from the other user.
	 */
	protected void unblockUser()
	{
		notificationsManager.unblockUser(this, getProfileUser().getUserId(), new NotificationsManager.SettingsCallback()
		{

			@Override
			public void settingsRefreshed(NotificationSettings settings)
			{
				/* Noop */
			}
		});
	}
	


	
	/**
	 * Remove the friend 
	 * @param resBefore
	 * @param resAfter
	 */
	protected void removeFriend(int resBefore, int resAfter)
	{
		ApiCaller<String> apiCaller = new ApiCaller<String>(this, "Remove Friend", resBefore, resAfter)
		{
			@Override
			protected String callApi(Object... args) throws ResponseException
			{
				// args[0] is the signed-in user's id and args[1] the profile user's id; this path
				// both removes a friend and denies a request.
				return ServerApi.removeFriend((Integer)args[0], (Integer)args[1]);
			}
			@Override
			protected void onCallback(String result, Object... args)
			{
				// Success resets all flags, so the add button shows again and the tag becomes
				// false.
				super.onCallback(result, args);
	    		// TODO: figure out better way to update UI. w/o this ugliness
				ProfileDisplayActivity.this.setCanAddUser(true, false, false, false);
			}
		};
		apiCaller.doCall(Integer.valueOf(StateManager.getUserId(ProfileDisplayActivity.this)), Integer.valueOf(getProfileUser().getUserId()));
	}

	/**
	 * Send e-mail to user 
	 * @param resBefore
	 * @param resAfter
	 */
	private void mailUser(int resBefore, int resAfter, String mailMessage)
	{
		ApiCaller<String> apiCaller = new ApiCaller<String>(this, "Send Email", resBefore, resAfter)
		{
			@Override
			protected String callApi(Object... args) throws ResponseException
			{
				// Arguments in order: the sender's id, the profile user's id, the message text.
				return ServerApi.mailUser((Integer)args[0], (Integer)args[1], (String)args[2]);
			}
			
			@Override
			protected void onCallback(String result, Object... args)
			{
				super.onCallback(result, args);
			}
		};
		apiCaller.doCall(Integer.valueOf(StateManager.getUserId(ProfileDisplayActivity.this)), Integer.valueOf(getProfileUser().getUserId()), mailMessage);
	}

	private void initializeMailBtn(final User user)
	{
		// Looked up again, even though onCreate already assigned this field.
		btnMail = (Button)findViewById(R.id.mail_button);
		btnMail.setVisibility(View.VISIBLE);
		btnMail.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// mailUser is called only from onTextCollected, so no mail is sent until text has
				// been collected.
				TextCollector textCollector = new TextCollector(ProfileDisplayActivity.this)
				{
					@Override
					protected void onTextCollected(String shoutMessage)
					{
						super.onTextCollected(shoutMessage);
						mailUser(R.string.profile_mail, R.string.profile_mail_sent, shoutMessage);
					}
				};
				
				textCollector.show(R.string.profile_mail_shouter_title, R.string.profile_mail_shouter_done, R.string.profile_mail_shouter_cancel);
			}
		});

	}
	

}

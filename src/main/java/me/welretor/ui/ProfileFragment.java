/*
 * Shows one user's profile: onCreate decides which user from the data URI in the fragment
 * arguments (or the logged-in user when there is none) and starts a background sync for that user,
 * and onCreateView builds the views and starts a CursorLoader for the user's stored row. The first
 * finished load builds a User and runs initializeFriendInfo once. For another user, that adds
 * social buttons and asks the server for the friendship state before filling the views; for the
 * logged-in user, it fills the views directly and enables the photo menu. Menu and context-menu
 * choices lead to server calls for invite, approve, deny, remove, mail and notification blocking,
 * and the shared isRequest flag decides which context menu the settings button shows. Photo picks
 * and camera shots come back through onActivityResult, which uploads the image and refreshes the
 * picture. onCreate must run before onCreateView because userId and intent are set there.
 */
package me.welretor.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.dd.cache.service.SyncIntentService;
import me.dd.cache.view.UtilCursor;
import me.welretor.WelreTorApplication;
import me.welretor.FriendsActivity;
import me.welretor.NotificationsManager;
import me.welretor.R;
import me.welretor.SettingsActivity;
import me.welretor.StateManager;
import me.welretor.action.ApiCaller;
import me.welretor.action.PhotoUploader;
import me.welretor.action.TextCollector;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Image;
import me.welretor.api.model.NotificationSettings;
import me.welretor.api.model.Settings;
import me.welretor.api.model.User;
import me.welretor.api.services.ResponseException;
import me.welretor.image.Utils;
import me.welretor.provider.DDProvider;
import me.welretor.ui.phone.BadgesFragmentActivity;
import me.welretor.ui.phone.ImageDetailsActivity;
import me.welretor.ui.phone.WebsiteFragmentActivity;
import me.welretor.util.CloudConfigFileManager;
import me.welretor.util.GoogleAnalyticsSessionManager;
import me.welretor.util.UserHelper;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Acts as its own loader callback, so onCreateLoader and onLoadFinished below receive the loader
 * started in onCreateView.
 */
public class ProfileFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	
	/**
	 * Extra key under which the badges and friends screens receive the id of the user being shown.
	 */
	public static final String INTENT_ARG_USER_ID = "USER_ID";
	private static final String TAG_ACTIVITY = "activity";
	private static final String TAG_BIO = "bio";
	/**
	 * Loader id; onCreateLoader and onLoadFinished act only on this id and ignore any other.
	 */
	private static final int USER_DETAILS_LOADER = 400;

	private View root;
	private ImageView profileImage;
	/**
	 * Shown user. onCreate sets it only when there is no data URI; otherwise it stays null until
	 * the first load reaches updateUser, so getUser can return null before then.
	 */
	private User user;
	private WebView userBioWebView;
	private TextView userCity;
	private TextView userPhone;
	
	private TabHost mTabHost;
	/**
	 * Id of the shown user, fixed in onCreate; the sync request, the loader URI, the checkin list
	 * and the friends screen all use it.
	 */
	private Integer userId;
	private CheckinFeedListFragment mCheckinListFragment;
	private Intent intent;
	private NotificationsManager notificationsManager;
	private View settingsBtn;
	private BaseFragmentActivity fActivity;
	private LinearLayout socilaButtonsGroup;
	private LayoutInflater viewInflater;
	/**
	 * Set on the first finished load so that later redeliveries of the cursor do not run
	 * initializeFriendInfo again. Without it, each redelivery would append another set of social
	 * buttons and repeat the server calls.
	 */
	private boolean isFriendInitialzed = false;
	private boolean isBundledApp;
	TypedArray typedArray;
	/**
	 * Starts false and is changed only for a bundled app, so outside a bundled app the badges
	 * button is always hidden.
	 */
	private boolean btnBadgesVisible;
	/**
	 * True when the shown user has a pending friend request to the logged-in user; it switches the
	 * settings button's context menu from the profile actions to approve or deny.
	 */
	private boolean isRequest = false;
	// Request codes for activity results
    private static final int TAKE_PICTURE = 2;
    private static final int SELECT_IMAGE = 1;
	/**
	 * File the camera app is told to write to; onActivityResult reads it back for TAKE_PICTURE.
	 */
	private Uri outputFileUri;
	
	

	 /**
	  * Headless fragment found or added by tag in onCreate so that only one instance exists across
	  * recreations.
	  */
	 private CheckinFeedListFragment.SyncStatusUpdaterFragment mSyncStatusUpdaterFragment;
	 
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera target across recreation, because the activity can be destroyed while
		// the camera app is in front; onCreate restores it.
		outState.putParcelable("outputFileUri", outputFileUri);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			outputFileUri = savedInstanceState.getParcelable("outputFileUri");
		}
		
		// Fragment arguments become an Intent whose data URI, if present, names the user to show.
		intent = BaseFragmentActivity.fragmentArgumentsToIntent(getArguments());
		
		GoogleAnalyticsSessionManager.getInstance(getActivity(), getActivity().getApplication()).trackPageView("/External Profile");
		
		setHasOptionsMenu(true);
		fActivity = (BaseFragmentActivity) getActivity();
		// With no URI the profile is the logged-in user's own; otherwise the last path segment
		// must parse as an int, so a URI ending in "/42" gives userId 42, and a non-numeric
		// segment throws NumberFormatException.
		Uri uri = intent.getData();
		if (uri == null){
			user = StateManager.getUser(getActivity());
			userId = user.getUserId();
		}
		else
			userId = Integer.parseInt(uri.getLastPathSegment());
		
		// Attach the sync status fragment once, then start syncing the user
        if (mSyncStatusUpdaterFragment == null) {
            // Reuses a status fragment already attached under the shared tag, for example after
            // rotation, instead of adding a duplicate.
            mSyncStatusUpdaterFragment = (CheckinFeedListFragment.SyncStatusUpdaterFragment) getFragmentManager()
                    .findFragmentByTag(CheckinFeedListFragment.SyncStatusUpdaterFragment.TAG);
        }
        if (mSyncStatusUpdaterFragment == null) {
            mSyncStatusUpdaterFragment = new CheckinFeedListFragment.SyncStatusUpdaterFragment();
            getFragmentManager().beginTransaction()
                    .add(mSyncStatusUpdaterFragment, CheckinFeedListFragment.SyncStatusUpdaterFragment.TAG)
                    .commit();
            // Both branches start a sync, so every creation of this fragment refreshes the user
            // from the server.
            triggerDataSync(mSyncStatusUpdaterFragment);
        } else {
            triggerDataSync(mSyncStatusUpdaterFragment);
        }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.profile_details, container, false);
		
		// Results arrive in onLoadFinished; the loader's URI depends on userId, which onCreate has
		// already set.
		getLoaderManager().initLoader(USER_DETAILS_LOADER, null, this);
		
		profileImage = (ImageView) root.findViewById(R.id.profile_image);
		typedArray = getResources().obtainTypedArray(R.array.badges_button_visible);
		socilaButtonsGroup = (LinearLayout) root.findViewById(R.id.socialButtonContainer);
		notificationsManager = ((WelreTorApplication)getActivity().getApplication()).getNotificationsManager();
		viewInflater = getActivity().getLayoutInflater();
		
		isBundledApp = StateManager.isBundledApp(getActivity());
		// Scans every setting, so if several are named ShowUserBadges the last one wins. Matching
		// is case-insensitive: a value of "False" hides the button, and any other value such as
		// "yes" shows it.
		if (isBundledApp) {
			List<Settings> listSettings = CloudConfigFileManager.getEventConfig(getActivity()).getConfiguration()
					.getSettings();
			Iterator<Settings> it = listSettings.iterator();
			while(it.hasNext()) {
			    Settings settings = it.next();
			    if(settings.getName().equalsIgnoreCase("ShowUserBadges")){
			    	if(settings.getValue().equalsIgnoreCase("false")){
			    		btnBadgesVisible = false;
			    	}else{
			    		btnBadgesVisible = true;
			    	}
			    }
			}
		}
		
		final Button btnBadges = (Button) root.findViewById(R.id.profile_badgesButton);

		// A hidden badges button gets no listener.
		if(!btnBadgesVisible){
			btnBadges.setVisibility(View.GONE);
		}else{
			btnBadges.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					GoogleAnalyticsSessionManager.getInstance(getActivity().getBaseContext(), getActivity().getApplication())
						.trackEvent("Profile", "Click", "Badges Button", 0);
					launchBadgesActivity(btnBadges.getText().toString());
				}
			});
		}
		

		final Button btnFriends = (Button) root.findViewById(R.id.profile_friendsButton);
		btnFriends.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				GoogleAnalyticsSessionManager.getInstance(getActivity().getBaseContext(), getActivity().getApplication())
					.trackEvent("Profile", "Click", "Friends Button", 0);
				launchFriendsActivity();
			}
		});
		
		// setup() has to come before any addTab, because this TabHost comes from a layout rather
		// than a tab activity.
		mTabHost = (TabHost) root.findViewById(R.id.tabhost);
		mTabHost.setup();
		setupActivityTab();
		setupBioTab();
		initialize();
		return root;
	}
	
	/**
	 * Asks SyncIntentService to run the server method named "getUserById" with a one-element
	 * parameter list holding userId; the passed fragment is not read here.
	 */
	private void triggerDataSync(CheckinFeedListFragment.SyncStatusUpdaterFragment syncStatusUpdaterFragment){
		
		// Start a new sync using the SyncIntentService
		Intent intent = new Intent(Intent.ACTION_SYNC, null, getActivity(), SyncIntentService.class);
		intent.putExtra("method_name","getUserById");
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(userId);
		intent.putExtra("method_param",params);
		getActivity().startService(intent);
			
	}
	
	/**
	 * Runs once per fragment from onLoadFinished. For another user, it adds mail, Twitter and
	 * Facebook buttons according to the user's flags, then fills the views only after the
	 * friendship lookup returns. For the logged-in user, it fills the views at once with the add
	 * button off. settingsBtn is looked up in the activity's view tree, not in root.
	 */
	protected void initializeFriendInfo(User user){
		settingsBtn = (View)getActivity().findViewById(R.id.menu_settings);		
		if(user.getUserId()!=StateManager.getUserId(getActivity())){
			
			//user is not logged in user. we need to load friends
			if(user.isWantsMessage()){
				initializeMailBtn(user);
			}
			if(user.isOAuthConnectedToTwitter()){
				initializeTwitterButton(user);
			}
			if(user.isOAuthConnectedToFacebook()){
				initaializeFaceBookButton(user);
			}
			
			// The caller's private flags carry the lookup results from callApi to onCallback.
			ApiCaller<List<User>> caller = new ApiCaller<List<User>>(getActivity(), "Get Friends", R.string.profile_getting_friends_info){
				
				 private boolean isRequesting = false;
				 private boolean isInvited = false;
				 private boolean isFriend = false;
				 
					@Override
					protected List<User> callApi(Object... args)
							throws ResponseException {

						// Argument order matches the doCall below: args[0] is the shown User,
						// args[1] is the logged-in user's id.
						int userId = (Integer) args[1];
						int otherId = ((User) args[0]).getUserId();

						// Get the logged in user's friends
						List<User> friends = ServerApi.getFriendsOfUser(userId);

						// The invited list is fetched only when the user is not already a friend,
						// so isInvited stays false for friends.
						User existingUser = User.getByUserId(friends, otherId);
						if (existingUser != null) {
							isFriend = true;
						} else {

							// Get the users this user has invited
							List<User> invited = ServerApi
									.getUsersInvitedUsersByUser(userId);
							existingUser = User.getByUserId(invited, otherId);
							if (existingUser != null) {
								isInvited = true;
							}
						}
						
						// Get the users that have requested friendship with
						// user
						List<User> requests = ServerApi
								.getFriendsRequestsToUser(userId);

						// Incoming requests are checked in every case, and the result is also
						// copied to the fragment's isRequest, which the context menu reads.
						isRequesting = User.getByUserId(requests, otherId) != null;
						isRequest = isRequesting;
						
						return friends;
					}
					@Override
					protected void onCallback(List<User> result, Object... args) {
						User user = (User) args[0];
						System.out.println("ProfileDisplayActivity. .onCallback()  i="
								+ isInvited
								+ " f="
								+ isFriend
								+ " r="
								+ isRequesting);
						// isAnotherUser is always true here, so the add button shows only when
						// none of the three flags is set.
						setCanAddUser(true,
								isInvited, 
								isFriend,
								isRequesting);
						initializeWithUser(user);
						// A pending request opens the approve or deny menu on its own once the
						// profile is filled.
						if(isRequest){
							getActivity().openContextMenu(settingsBtn);
						}
						
					}
					

					@Override
					protected void onError(ResponseException exception) {
						// Both a failed lookup and a cancelled one close the whole hosting
						// activity, not just this fragment.
						super.onError(exception);
						getActivity().finish();
					}
											
					@Override
					protected void onUserCancelation() {
						super.onUserCancelation();
						getActivity().finish();
					}
				};
				caller.doCall(user, StateManager.getUserId(getActivity()));
				
				// openContextMenu below only builds a menu because the button is registered for
				// context menus as well; onCreateContextMenu then chooses its contents from
				// isRequest.
				settingsBtn.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						getActivity().openContextMenu(settingsBtn);
					}
				});

		

				registerForContextMenu(settingsBtn);
				
				// For other users, tapping the picture opens a one-image viewer at the "S320x480"
				// size produced by formatImageSizeUrl; there is no listener when the user has no
				// image URL.
				final String profileImageUrl = user.getImageUrl();
				if (!StringUtils.isEmpty(profileImageUrl)) {
					profileImage.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							ArrayList<Image> images = new ArrayList<Image>();
							Image image = new Image();
							image.setUrl(Utils.formatImageSizeUrl(profileImageUrl, "S320x480"));
							images.add(image);
							Intent intent = ImageDetailsActivity.createImageIntent(getActivity(), 0, images);
							getActivity().startActivity(intent);
						}
					});
				}
		}else{
			
			// The own profile never offers add; the settings button stays on instead.
			setCanAddUser(false, false,false,false);
			
			initializeWithUser(user);
			

	}
	}
	public User getUser(){
		return user;
	}
	
	/**
	 * Example: another user with no invite, no friendship and no request gives canAdd true, so add
	 * is on and settings is off. Setting any one flag flips both. This method also overwrites
	 * isRequest, which is why the invite and remove callbacks clear a pending request by passing
	 * false.
	 */
	protected void setCanAddUser(boolean isAnotherUser,boolean isInvited, boolean isFriend,boolean isRequesting ) {
		boolean canAdd = (!isInvited && !isFriend && !isRequesting);
		isRequest = isRequesting;

		if (isAnotherUser) {
			if (canAdd) {
				fActivity.getActivityHelper().setAddButtonState(true);
				fActivity.getActivityHelper().setSettingsButtonState(false);
				
			} else {
				fActivity.getActivityHelper().setAddButtonState(false);
				fActivity.getActivityHelper().setSettingsButtonState(true);
			}
		} else {
			fActivity.getActivityHelper().setAddButtonState(false);
			fActivity.getActivityHelper().setSettingsButtonState(true);
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Both menus are inflated only for a logged-in user, and the first two items start hidden.
		if (StateManager.isLoggedIn(getActivity())) {
			inflater.inflate(R.menu.settings_menu_items, menu);
			inflater.inflate(R.menu.add_menu_items, menu);
			menu.getItem(0).setVisible(false);
			menu.getItem(1).setVisible(false);
		}	
	}
	/**
	 * Serves both sending a new invite and approving an incoming one. Both send the logged-in id
	 * with a one-element list of the shown user, and success marks the user as invited, which
	 * shows settings, hides add and clears isRequest.
	 */
	protected void addUser(int resBefore, int resAfter) {
		ApiCaller<String> caller = new ApiCaller<String>(getActivity(), "invite", resBefore, resAfter) {

			@Override
			protected String callApi(Object... args) throws ResponseException {
				return ServerApi.inviteFriends((Integer) args[0], (List<User>) args[1]);
			}

			@Override
			protected void onCallback(String result, Object... args) {
				super.onCallback(result, args);
				setCanAddUser(true, true, false,false);
			}
		};
		
		ArrayList<User> list = new ArrayList<User>();
		list.add(getUser());
		
		caller.doCall(StateManager.getUserId(getActivity()), list);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		if (item.getItemId() == R.id.profile_menu_remove_friend) {
			removeFriend(R.string.profile_removing_friend, R.string.profile_friend_removed);
		}else if(item.getItemId()== R.id.profile_invitation_approve){
			addUser(R.string.profile_invitation_approving, R.string.profile_invitation_approved);
		}
		else if(item.getItemId()== R.id.profile_invitation_deny){
			removeFriend(R.string.profile_invitation_denying, R.string.profile_invitation_denied);
		}
		else if(item.getItemId()== R.id.menu_add){
			addUser(R.string.profile_invitation_sending, R.string.profile_invitation_sent);
		}else if (item.getItemId() == R.id.menu_settings) {
			// Settings opens only on the logged-in user's own profile; on other profiles the item
			// is consumed and does nothing.
			if (user.getUserId() == StateManager.getUserId(getActivity()) && StateManager.isLoggedIn(getActivity())) {
				launchSettingsActivity();
			}
		} 
		else{
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
	/**
	 * Empty hook run at the end of onCreateView, after the tabs are built.
	 */
	protected void initialize() {
		
	}
	
	/**
	 * Replaces the stored user and fills name, title, company and the activity title. The city and
	 * phone rows are made visible only for a non-null, non-empty value.
	 */
	protected void updateUser(User user){
		this.user = user; 
		
		TextView txtName = (TextView) root.findViewById(R.id.profile_nameText);
		TextView txtTitle = (TextView) root.findViewById(R.id.profile_titleText);
		TextView txtCompany = (TextView) root.findViewById(R.id.profile_companyText);
		getDDFragmentActivity().setTitle(UserHelper.createUserFullName(user));
		
		txtName.setText(UserHelper.createUserFullName(user));
		txtTitle.setText(user.getTitle());
		txtCompany.setText(user.getCompany());
		
		View cityView = root.findViewById(R.id.cityView);
		if(user.getCity() != null && !user.getCity().equalsIgnoreCase("")){
			cityView.setVisibility(View.VISIBLE);
			userCity = (TextView) root.findViewById(R.id.cityText);
			userCity.setText(user.getCity());
			
		}
		
		View phoneView = root.findViewById(R.id.phoneView);
		if(user.getPhone() != null && !user.getPhone().equalsIgnoreCase("")){
			phoneView.setVisibility(View.VISIBLE);
			userPhone = (TextView) root.findViewById(R.id.phoneText);
			userPhone.setText(user.getPhone());	
			
			// Tapping the number opens it as a tel: URI with ACTION_VIEW.
			final String phone = String.valueOf(user.getPhone());
			userPhone.setTextColor(Color.BLUE);
			userPhone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
                         
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                        Uri.parse("tel:"+phone));
                        startActivity(intent);                
				}
			});
		}
		
		View bioView = root.findViewById(R.id.bioView);
		// The bio is HTML-unescaped and rendered as HTML, after JavaScript and plugins are turned
		// off for the WebView.
		if(user.getBio() != null){
			bioView.setVisibility(View.VISIBLE);
			userBioWebView = (WebView) root.findViewById(R.id.bioWebText);
			initWebView(userBioWebView);
			userBioWebView.loadDataWithBaseURL(null, StringEscapeUtils.unescapeHtml(user.getBio()), "text/html", "UTF-8", null);	
		}
		
		// A missing image URL shows the error drawable instead of fetching anything.
		if (StringUtils.isEmpty(user.getImageUrl())) {
			profileImage.setImageResource(R.drawable.spinner_error);
		} else {
			
			WelreTorApplication.getThumNailImageFetcher(getActivity()).loadImage(user.getImageUrl(), profileImage);	
		}
	}
	
	private void initWebView(WebView webView) {
		webView.getSettings().setJavaScriptEnabled(false);
		webView.getSettings().setPluginsEnabled(false);
	}
	
	/**
	 * Fills the views, and only on the own profile shows a hint and registers the picture for the
	 * context menu that offers picking or taking a photo.
	 */
	protected void initializeWithUser(User user){
		updateUser(user);
		if(user.getUserId() == StateManager.getUserId(getActivity())){
			Toast.makeText(getActivity(), R.string.profile_image_change_message, Toast.LENGTH_SHORT).show();
			profileImage.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					getActivity().openContextMenu(profileImage);
				}
			});

			registerForContextMenu(profileImage);
		}
	
	}
	
	/**
	 * The badges screen uses the button's own label as its title.
	 */
	protected void launchBadgesActivity(String badgesText){
		Intent newIntent = new Intent(getActivity(), BadgesFragmentActivity.class);
		newIntent.putExtra(ProfileFragment.INTENT_ARG_USER_ID, user.getUserId());
        newIntent.putExtra("TITLE", badgesText);
        startActivity(newIntent);
	}
	
	protected void launchFriendsActivity(){
		Intent intent = new Intent(getActivity(), FriendsActivity.class);
		intent.putExtra(ProfileFragment.INTENT_ARG_USER_ID, userId);
		startActivity(intent);
	}
	
	/**
	 * The file name holds the current time in milliseconds, so each shot gets a new name; the URI
	 * is kept in outputFileUri so onActivityResult can upload that file.
	 */
	protected void launchPhoto() {
        outputFileUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), 
        	"user_photo_" + System.currentTimeMillis() + ".jpg"));

        // Launch camera to take a new profile photo
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        Log.w(getClass().getName(), "Start take picture uri=" + outputFileUri.getPath());
        startActivityForResult(intent, TAKE_PICTURE);
    }
	
	 protected void launchSelectPhoto() {
        // Launch activity to pick an existing image
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, SELECT_IMAGE);
    }
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		// Which menu is built depends on which registered view was long-pressed or opened: the
		// settings button or the profile picture.
		if (v.getId() == settingsBtn.getId()) {
			// A pending request replaces the profile actions with approve and deny, titled with
			// the requester's full name.
			if(isRequest){
				 MenuInflater inflater = getActivity().getMenuInflater();
			        inflater.inflate(R.menu.profile_invitation, menu);
			        User user = getUser();
			        String name = UserHelper.createUserFullName(user);
			        menu.setHeaderTitle(getString(R.string.profile_invitation_text, name));
				
			}else{
			// this is settings button
			MenuInflater inflater = getActivity().getMenuInflater();
			inflater.inflate(R.menu.profile_context, menu);
			// Exactly one of items 1 and 2 is visible, chosen by whether notifications from this
			// user are currently blocked.
			if (notificationsManager.isUserBlocked(getUser().getUserId())) {
				menu.getItem(1).setVisible(false);
				menu.getItem(2).setVisible(true);
			}else{
				menu.getItem(1).setVisible(true);
				menu.getItem(2).setVisible(false);
			}
			
		}
		} else if (v.getId() == profileImage.getId()) {
			// this is profile image
			MenuInflater inflater = getActivity().getMenuInflater();
			inflater.inflate(R.menu.image_context_menu_items, menu);
			menu.setHeaderTitle(getString(R.string.profile_menu_image));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Approve and deny appear here as well as in onOptionsItemSelected, so both routes lead to
		// the same actions.
		boolean handled = true;
		if (item.getItemId() == R.id.profile_menu_remove_friend) {
			removeFriend(R.string.profile_removing_friend, R.string.profile_friend_removed);
		} else if (item.getItemId() == R.id.profile_menu_turn_off_notifications) {
			blockUser();			
		}else if (item.getItemId() == R.id.profile_menu_turn_on_notifications) {
			unblockUser();
		} else if(item.getItemId()== R.id.profile_invitation_approve){
			addUser(R.string.profile_invitation_approving, R.string.profile_invitation_approved);
		}
		else if(item.getItemId()== R.id.profile_invitation_deny){
			removeFriend(R.string.profile_invitation_denying, R.string.profile_invitation_denied);
		}
		else if (item.getItemId() == R.id.profile_menu_image_select) {
			launchSelectPhoto();
		} else if (item.getItemId() == R.id.profile_menu_image_take) {
			launchPhoto();
		} else{
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}
	
	private void launchSettingsActivity() {
		Intent intent = new Intent(getActivity(), SettingsActivity.class);
		startActivity(intent);
	}
	
	/**
	 * The callback ignores the refreshed settings; the menu checks isUserBlocked again the next
	 * time it is built.
	 */
	protected void blockUser(){		
		notificationsManager.blockUser(getActivity(), getUser().getUserId(), new NotificationsManager.SettingsCallback() {
			
			public void settingsRefreshed(NotificationSettings settings) {				
			}
		});
	}
	
	protected void unblockUser(){
		notificationsManager.unblockUser(getActivity(), getUser().getUserId(), new NotificationsManager.SettingsCallback() {
			
			public void settingsRefreshed(NotificationSettings settings) {				
			}
		});
	}
	
	/**
	 * Used both for removing a friend and for denying a request. Success resets the relationship
	 * to none, so the add button comes back and isRequest is cleared.
	 */
	protected void removeFriend(int resBefore, int resAfter) {
		ApiCaller<String> apiCaller = new ApiCaller<String>(getActivity(), "Remove Friend", resBefore, resAfter) {
			@Override
			protected String callApi(Object... args) throws ResponseException {
				return ServerApi.removeFriend((Integer) args[0], (Integer) args[1]);
			}
			
			@Override
			protected void onCallback(String result, Object... args) {
				super.onCallback(result, args);
				setCanAddUser(true, false, false,false);
			}
		};
		
		apiCaller.doCall(StateManager.getUserId(getActivity()), getUser().getUserId());
	}
	
	
	/**
	 * Sends the logged-in id, the shown user's id and the typed message, in that order, to the
	 * server.
	 */
	private void mailUser(int resBefore, int resAfter, String mailMessage) {
		ApiCaller<String> apiCaller = new ApiCaller<String>(getActivity(), "Send Email", resBefore, resAfter) {
			@Override
			protected String callApi(Object... args) throws ResponseException {
				return ServerApi.mailUser((Integer) args[0], (Integer) args[1],(String) args[2]);
			}
		
			@Override
			protected void onCallback(String result, Object... args) {
				super.onCallback(result, args);
			}
		};
		
		apiCaller.doCall(StateManager.getUserId(getActivity()), getUser().getUserId(),mailMessage);
	}
	
	/**
	 * Adds a button that opens a text dialog; the collected text is sent as a private message
	 * through mailUser.
	 */
	private void initializeMailBtn(User result) {
		View btnMailView = viewInflater.inflate(R.layout.widget_imagebutton, socilaButtonsGroup, false);
		
		Button btnMail = (Button) btnMailView.findViewById(R.id.imageButton1);
		btnMail.setText("Send Private Message");
		btnMail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.email, 0, R.drawable.arror_right, 0);
		btnMail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				TextCollector textCollector = new TextCollector(getActivity()) {
						@Override
						protected void onTextCollected (String shoutMessage) {
							super.onTextCollected(shoutMessage);							
							mailUser(R.string.profile_mail, R.string.profile_mail_sent,shoutMessage);
						} 
				};
				textCollector.show(R.string.profile_mail_shouter_title, R.string.profile_mail_shouter_done, R.string.profile_mail_shouter_cancel);
			
			}
		});
		
		socilaButtonsGroup.addView(btnMailView);
		
	}
	
	/**
	 * The link opens in the in-app website screen, with the URL built from the username; if the
	 * user has no username, the tap does nothing.
	 */
	private void initializeTwitterButton(User user) {
		View btnTwitterView = viewInflater.inflate(R.layout.widget_imagebutton, socilaButtonsGroup, false);
		final String twitterUserName = user.getTwitterUserName();
		Button btnTwitter = (Button) btnTwitterView.findViewById(R.id.imageButton1);
		btnTwitter.setText("View Twitter profile");
		btnTwitter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_twitter_s, 0, R.drawable.arror_right, 0);
		btnTwitter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(twitterUserName != null){
					String url = "https://twitter.com/" + twitterUserName;
					Intent mTwitterIntent = new Intent(getActivity(), WebsiteFragmentActivity.class);
					mTwitterIntent.putExtra("ARGS", url);
					startActivity(mTwitterIntent);
				}
			}
		});
		
		socilaButtonsGroup.addView(btnTwitterView);
		
	}
	
	/**
	 * Same pattern as the Twitter button, with the URL built from the Facebook user id.
	 */
	private void initaializeFaceBookButton(User user){
		View btnFacebookView = viewInflater.inflate(R.layout.widget_imagebutton, socilaButtonsGroup, false);
		final String facebookId = user.getFacebookUserId();
		Button btnFacebook = (Button) btnFacebookView.findViewById(R.id.imageButton1);
		btnFacebook.setText("View Facebook profile");
		btnFacebook.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_facebook_s, 0, R.drawable.arror_right, 0);
		btnFacebook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(facebookId != null){
					String url = "https://facebook.com/" + facebookId;
					Log.d("DD", "facebook url " + url);
					Intent mTwitterIntent = new Intent(getActivity(), WebsiteFragmentActivity.class);
					mTwitterIntent.putExtra("ARGS", url);
					startActivity(mTwitterIntent);
				}
			}
		});
		
		socilaButtonsGroup.addView(btnFacebookView);
		
	}
	
	/**
	 * Works out an image URI from either result. For a gallery pick, the row is queried for the
	 * file path and display name, and gallery3d content URIs are first rewritten to the other
	 * provider. Those URIs are then uploaded by content URI when the display-name column exists;
	 * other picks use the file path from the DATA column. For a camera shot, the saved
	 * outputFileUri is used. Cancelled or unresolved results leave imageUri null, and nothing is
	 * uploaded.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri imageUri = null;
		
        if (requestCode == SELECT_IMAGE ) {
        	if(resultCode == Activity.RESULT_OK){
        		
        		 Uri selectedImage = data.getData();
        		 String[] filePathColumn = { MediaStore.Images.Media.DATA, "_display_name" };
        		
        		 // Get the cursor
        		 Cursor cursor = getActivity().getContentResolver().query(selectedImage,
        		                 filePathColumn, null, null, null);
        		 
        		 if(selectedImage.toString().startsWith("content://com.android.gallery3d.provider")){
        			// use the com.google provider, not the com.android provider.
        			selectedImage = Uri.parse(selectedImage.toString().replace("com.android.gallery3d","com.google.android.gallery3d"));
        		 }
        		 if (cursor.moveToFirst()) {
     	            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
     	            // images from the gallery3d provider are uploaded by their content URI
     	            if(selectedImage.toString().startsWith("content://com.google.android.gallery3d"))
     	            {
     	            	columnIndex = cursor.getColumnIndex(filePathColumn[1]);
     	            	if (columnIndex != -1)
     	            	{
     	                        cursor.close();
     	                        cursor = null;
     	                        imageUri = selectedImage;
     	            	}
     	            } else {
     	            	String filePath = cursor.getString(columnIndex);
     	            	cursor.close();
     	            	cursor = null;
     	            	imageUri = Uri.parse(filePath);
     	            }
     	        } else {
     	        	// cursor did not have any data
     	        	Toast.makeText(getActivity(), "Could not retrieve photo!", Toast.LENGTH_SHORT).show();
     	        }
        	}
        	
        } else if (requestCode == TAKE_PICTURE) {
        	
            if (resultCode == Activity.RESULT_OK) {
                imageUri = this.outputFileUri;
            }
        }
        
        // The cached image for the old URL is dropped before uploading. Success replaces the user
        // with the server's copy and updates the application's copy too. On failure, the old URL
        // is simply loaded again.
        if (imageUri != null) {
        	WelreTorApplication.invalidateImage(profileImage, user.getImageUrl());
        	PhotoUploader.uploadUserPhoto(getActivity(), user.getUserId(), imageUri, 
        		new PhotoUploader.ImageLoad() {
					
					@Override
					public void imageLoaded(Object result) {
						user = (User)result;
						((WelreTorApplication) fActivity.getApplication()).updateUser(user);
						WelreTorApplication.loadImage(getActivity(), user.getImageUrl(), profileImage, null);
						
					}
					
					@Override
					public void error() {
						WelreTorApplication.loadImage(getActivity(), user.getImageUrl(), profileImage, null);
					}
				}
        	);
        }
    }
	
	
    /**
     * The container is given the id checkin_list so that both the fragment transaction and the tab
     * content point at it, and it must sit inside tabcontent before addTab resolves that id. A
     * fragment found under the "checkinList" tag is reused, so recreation does not add a second
     * list. A new one gets userId and 20 as its "getCheckinsByUser" parameters.
     */
    private void setupActivityTab() {
    	
    	// create the fragment layout on the fly so we can add it to tab view
    	FrameLayout fragmentContainer = new FrameLayout(getActivity());
		fragmentContainer.setId(R.id.checkin_list);
		fragmentContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		((ViewGroup) root.findViewById(android.R.id.tabcontent)).addView(fragmentContainer);
		// Fragment manager
		FragmentManager fm = getFragmentManager();
		mCheckinListFragment = (CheckinFeedListFragment) fm.findFragmentByTag("checkinList");
		// Create Fragment instance if doesn't exist
		if(mCheckinListFragment == null){
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(Integer.valueOf(userId));
			params.add(20);
			mCheckinListFragment = CheckinFeedListFragment.newInstance(userId, DDProvider.CheckinsTable.buildCheckinsByUserId(String.valueOf(userId)), "getCheckinsByUser", params);
	        fm.beginTransaction().add(R.id.checkin_list, mCheckinListFragment, "checkinList").commit();
		}
		
    	mTabHost.addTab(mTabHost.newTabSpec(TAG_ACTIVITY)
                .setIndicator(buildIndicator(R.string.profile_activity))
                .setContent(R.id.checkin_list));
    }
    

    /**
     * The information tab shows informationView from the inflated layout, where updateUser fills
     * in city, phone and bio.
     */
    private void setupBioTab() {
    	mTabHost.addTab(mTabHost.newTabSpec(TAG_BIO)
                .setIndicator(buildIndicator(R.string.information))
                .setContent(R.id.informationView));	
    }
    
    /**
     * The tab bar is passed only as the parent for layout parameters; the indicator is not
     * attached here, because addTab places it.
     */
    private View buildIndicator(int textRes) {
    	
    	final TextView indicator = (TextView) getActivity().getLayoutInflater().
                inflate(R.layout.tab_widget, (ViewGroup) root.findViewById(android.R.id.tabs), false);
                indicator.setText(textRes);
        return indicator;
	}

	/**
	 * Uses the arguments' data URI when there is one, otherwise a URI built from userId, sorted by
	 * first name without regard to case; any other loader id returns null.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader mCursorLoader = null;
		switch (id) {
        	case USER_DETAILS_LOADER:{
        		// Try to get user data from the content URI, then attempt ID
                Uri userUri = intent.getData();
                if(userUri == null)
                	userUri = DDProvider.UserTable.buildGetByUserId(String.valueOf(userId));
                mCursorLoader = new CursorLoader(getActivity(), userUri, 
                		UtilCursor.IUserDetailsQuery.PROJECTION, null, null, "first_name COLLATE NOCASE");
                break;
        	}
        	default: break;
        }
		return mCursorLoader;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		switch (loader.getId()) {
			case USER_DETAILS_LOADER:{
				// Only the first row is read. Integer flag columns count as true when greater than
				// zero, so 0 is false and 1 or more is true.
				if(data != null && data.moveToFirst() ){
					 User user = new User();
                     user.setBio(data.getString(UtilCursor.IUserDetailsQuery.BIO));
                     user.setCity(data.getString(UtilCursor.IUserDetailsQuery.CITY));
                     user.setCompany(data.getString(UtilCursor.IUserDetailsQuery.COMPANY));
                     user.setDisabled(Boolean.getBoolean(data.getString(UtilCursor.IUserDetailsQuery.IS_DISABLED)));
                     user.setEmailAddress(data.getString(UtilCursor.IUserDetailsQuery.EMAIL_ADDRESS));
                     user.setFacebookUserId(data.getString(UtilCursor.IUserDetailsQuery.FACEBOOK_USER_ID));
                     user.setFirstName(data.getString(UtilCursor.IUserDetailsQuery.FIRST_NAME));
                     user.setImageUrl(data.getString(UtilCursor.IUserDetailsQuery.IMAGE_URL));
                     user.setLastName(data.getString(UtilCursor.IUserDetailsQuery.LAST_NAME));
                     user.setOAuthConnectedToFacebook(data.getInt(UtilCursor.IUserDetailsQuery.IS_CONNECTED_FACEBOOK) > 0);
                     user.setOAuthConnectedToTwitter(data.getInt(UtilCursor.IUserDetailsQuery.IS_CONNECTED_TWITTER) > 0);
                     user.setPhone(data.getString(UtilCursor.IUserDetailsQuery.PHONE));
                     user.setRegistrationId(data.getString(UtilCursor.IUserDetailsQuery.REGISTRATION_ID));
                     user.setTitle(data.getString(UtilCursor.IUserDetailsQuery.TITLE));
                     user.setTwitterUserName(data.getString(UtilCursor.IUserDetailsQuery.TWITTER_USER_NAME));
                     user.setUserId(data.getInt(UtilCursor.IUserDetailsQuery.USER_ID));
                     user.setUserName(data.getString(UtilCursor.IUserDetailsQuery.USER_NAME));
                     user.setWantsMessage(data.getInt(UtilCursor.IUserDetailsQuery.WANTS_MESSAGE) > 0);
                     // Friend setup runs once; later loads build a User but do not apply it to the
                     // views.
                     if (!isFriendInitialzed) {
                    	 isFriendInitialzed = true;
                    	 initializeFriendInfo(user); 
                     }
				}
				break;
			}
			default: break;
		}
	}
}

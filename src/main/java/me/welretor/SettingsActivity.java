/*
 * Builds and drives the settings screen: profile fields, the message-receiving preference, push
 * notification toggles, linking to Twitter and Facebook, password change, support email, logout
 * and, in debug builds, a fake developer location. Profile and developer-location fields toggle
 * between a read-only state and an edit state; an apply or cancel action returns them to
 * read-only. Profile and link changes go to the server through ApiCaller subclasses, and each
 * success callback copies the server's answer into the held user and refreshes the view. In
 * bundled builds, a cloud config file decides which optional profile rows, social buttons and
 * support addresses appear. onCreate must finish loading the user and wiring views before the
 * initial refresh calls at its end run.
 */
package me.welretor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.ArrowKeyMovementMethod;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.c2dm.C2DMessaging;

import java.util.ArrayList;
import java.util.List;

import me.welretor.action.ApiCaller;
import me.welretor.activity.WelreTorActivity;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Admin;
import me.welretor.api.model.NotificationSettings;
import me.welretor.api.model.Settings;
import me.welretor.api.model.User;
import me.welretor.api.services.IUsersService;
import me.welretor.api.services.ResponseException;
import me.welretor.util.CloudConfigFileManager;
import me.welretor.util.GoogleAnalyticsSessionManager;

import org.apache.commons.lang.StringUtils;

/**
 * One activity owns every settings section; the shared fields below carry state between click
 * handlers, API callbacks and activity results.
 */
public class SettingsActivity extends WelreTorActivity {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell the
	 * returning screen apart.
	 */
	private static final int CHANGE_PASSWORD_ACTIVITY = 1;
	private static final int TWITTER_AUTHORIZATION = 2;
	private static final int FACEBOOK_AUTHORIZATION = 3;

	private ToggleButton btnMessage;
	/**
	 * Set by whichever control started applyUserChanges: true from the message toggle, false from
	 * the apply button. The success callback reads it to either resync only the toggle or leave
	 * edit mode.
	 */
	private boolean isChangeMessage = false;
	private Button btnSupportEmail;

	private ToggleButton btnDeveloperMode;
	/**
	 * True only in debug mode. The developer views and listeners are looked up only in that case,
	 * so every developer method checks this flag before touching them.
	 */
	private boolean canChangeDeveloperMode;
	/**
	 * Developer-mode location from the application. applyDeveloperChanges changes it in place and
	 * hands the same object back to the application.
	 */
	private Location location;
	private ToggleButton btnNotificationsPush;
	private ToggleButton btnNotificationsReceive;

	private EditText txtFirstName;
	private EditText txtLastName;
	private EditText txtTwitter;
	private EditText txtTitle;
	private EditText txtCompany;
	private EditText txtCity;
	private EditText txtPhone;

	private TextView txtLatitude;
	private TextView txtLongitude;

	private View userDataApplyView;
	private Button userDataApplyBtn;
	private Button userDataCancelBtn;

	private View developerApplyView;
	private Button developerApplyBtn;
	private Button developerCancelBtn;

	private NotificationsManager notificationsManager;

	private User user;

	private Button btnFacebook;
	private Button btnTwitter;
	/**
	 * Stays true unless a bundled app's config holds a SocialNetworks entry with a null value.
	 */
	private boolean showSocialButton = true;

	private boolean hasTitle = false;
	private boolean hasCompany = false;
	private boolean hasPhone = false;
	private boolean hasCity = false;


	private TableRow titleRow, compnayRow, phoneRow, cityRow;
	/**
	 * Filled only for bundled apps from the SupportEmail setting. Otherwise it stays null, and
	 * sendSupportEmail then supplies a default recipient.
	 */
	private ArrayList<String> supportEmailAddress;

	//ConfigFile
	private Admin eventConfig;

	/**
	 * Wires every view and listener first, then loads the user and runs the initial refresh calls
	 * at the end. Those calls read the fields set up above.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		GoogleAnalyticsSessionManager.getInstance(this, getApplication()).trackPageView("/Settings");


		titleRow = (TableRow)findViewById(R.id.titleSettingsRow);
		compnayRow = (TableRow)findViewById(R.id.companySettingsRow);
		cityRow = (TableRow)findViewById(R.id.citySettingRow);
		phoneRow = (TableRow)findViewById(R.id.phoneSettingsRow);
		getTopBarView().createTopBarWithTextButton(R.string.settings, R.string.settings_logout, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performLogout();
			}
		});

		// For bundled apps the four optional rows start hidden and come back only when named in
		// RequiredFieldsForSettings. For example, "Title,City" shows the title and city rows,
		// while company and phone stay gone. Entries are not trimmed, so each must match the name
		// exactly apart from case.
		if(isBundledApp()){
			titleRow.setVisibility(View.GONE);
			compnayRow.setVisibility(View.GONE);
			cityRow.setVisibility(View.GONE);
			phoneRow.setVisibility(View.GONE);
			supportEmailAddress = new ArrayList<String>();
			eventConfig = CloudConfigFileManager.getEventConfig(this);
			if(eventConfig != null){
				List<Settings> mSettings = eventConfig.getConfiguration().getSettings();
				if(mSettings.size()!=0 ){
					for (Settings settings : mSettings) {
						if (settings.getName() != null) {
							// Any non-null value shows the social buttons and a null value hides
							// them. If the entry appears more than once, the last one wins.
							if(settings.getName().equalsIgnoreCase("SocialNetworks")){
								if(settings.getValue() == null ){
									showSocialButton = false;
								}
								else{
									showSocialButton = true;
								}	
							}else if(settings.getName().equalsIgnoreCase("SupportEmail") && settings.getValue() != null){
								// Addresses are split on commas and appended in order, without
								// trimming or removing duplicates. Several SupportEmail entries
								// add up.
								String[] emails = settings.getValue().split(",");									 
								for(String email : emails){
									supportEmailAddress.add(email);
								}
							}
							else if(settings.getName().equalsIgnoreCase("RequiredFieldsForSettings") && !StringUtils.isBlank(settings.getValue())){								
								String[] requiredSettingsFields = settings.getValue().split(",");
								if(requiredSettingsFields != null){
									for(int i=0;i<requiredSettingsFields.length;i++){
										if(requiredSettingsFields[i].equalsIgnoreCase("Title")){
											titleRow.setVisibility(View.VISIBLE);								
										}else if(requiredSettingsFields[i].equalsIgnoreCase("Company")){
											compnayRow.setVisibility(View.VISIBLE);

										}else if(requiredSettingsFields[i].equalsIgnoreCase("City")){
											cityRow.setVisibility(View.VISIBLE);
										}else if(requiredSettingsFields[i].equalsIgnoreCase("Phone")){										
											phoneRow.setVisibility(View.VISIBLE);	
										}

									}
								}								
							}
						}
					}
				}
			}
		}		
		notificationsManager = ((WelreTorApplication) getApplication()).getNotificationsManager();

		// Rechecks the apply button after each edit. Only the first and last name fields get this
		// watcher because they are the only required ones.
		final TextWatcher userDataTextWatcher = new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				checkApplyState();
			}

		};

		txtFirstName = (EditText) findViewById(R.id.settings_firstNameTxt);
		txtFirstName.addTextChangedListener(userDataTextWatcher);

		txtLastName = (EditText) findViewById(R.id.settings_lastNameTxt);
		txtLastName.addTextChangedListener(userDataTextWatcher);

		txtTitle = (EditText) findViewById(R.id.settings_titleTxt);
		txtCompany = (EditText) findViewById(R.id.settings_companyTxt);
		txtCity = (EditText) findViewById(R.id.settings_cityTxt);
		txtPhone = (EditText) findViewById(R.id.settings_phoneTxt);
		txtTwitter = (EditText) findViewById(R.id.settings_twitterUserNameTxt);

		userDataApplyView = findViewById(R.id.settings_userDataApplyView);

		userDataApplyBtn = (Button) findViewById(R.id.settings_userDataApplyBtn);
		// Clearing the flag makes the success callback return the fields to read-only.
		userDataApplyBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				isChangeMessage = false;
				applyUserChanges();
			}

		});

		btnMessage = (ToggleButton) findViewById(R.id.settings_messageReceiveBtn);
		// Toggling the message preference sends a full user update at once, carrying whatever text
		// the profile fields hold at that moment.
		btnMessage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				isChangeMessage = true;
				applyUserChanges();
			}

		});

		btnSupportEmail = (Button) findViewById(R.id.settings_supportMailBtn);
		btnSupportEmail.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				sendSupportEmail();
			}

		});

		userDataCancelBtn = (Button) findViewById(R.id.settings_userDataCancelBtn);
		userDataCancelBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				cancelInUserEditMode();
			}

		});

		Button btnPasswordChange = (Button) findViewById(R.id.settings_passwordChangeBtn);
		btnPasswordChange.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				launchPasswordChange();
			}

		});

		// Developer rows are hidden unless the application reports debug mode. Only then are the
		// developer views bound and canChangeDeveloperMode set.
		if(((WelreTorApplication) getApplication()).isDebugMode()) {
			findViewById(R.id.settings_developer_title).setVisibility(View.VISIBLE);
			findViewById(R.id.settings_developer_rowMode).setVisibility(View.VISIBLE);
			findViewById(R.id.settings_developer_sepLatitude).setVisibility(View.VISIBLE);
			findViewById(R.id.settings_developer_rowLatitude).setVisibility(View.VISIBLE);
			findViewById(R.id.settings_developer_sepLongitude).setVisibility(View.VISIBLE);
			findViewById(R.id.settings_developer_rowLongitude).setVisibility(View.VISIBLE);

			btnDeveloperMode = (ToggleButton) findViewById(R.id.settings_developerModeBtn);
			btnDeveloperMode.setChecked(((WelreTorApplication) getApplication()).isInDeveloperMode());
			btnDeveloperMode.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					updateDeveloperModeState();
				}

			});

			final TextWatcher latlongTextWatcher = new TextWatcher() {

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable s) {
					checkDeveloperState();
				}

			};

			// Must be read before the initial updateDeveloperMode call at the end of onCreate,
			// which reads its latitude and longitude.
			location = ((WelreTorApplication) getApplication()).getInDeveloperModeLocation();

			txtLatitude = (TextView) findViewById(R.id.settings_latitudeTxt);
			txtLatitude.addTextChangedListener(latlongTextWatcher);

			txtLongitude = (TextView) findViewById(R.id.settings_longitudeTxt);
			txtLongitude.addTextChangedListener(latlongTextWatcher);

			developerApplyView = findViewById(R.id.settings_developerApplyView);

			developerApplyBtn = (Button) findViewById(R.id.settings_developerApplyBtn);
			developerApplyBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					applyDeveloperChanges();
				}

			});

			developerCancelBtn = (Button) findViewById(R.id.settings_developerCancelBtn);
			developerCancelBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					cancelInDeveloperUserEditMode();
				}

			});

			canChangeDeveloperMode = true;

		} else {
			canChangeDeveloperMode = false;
		}

	
		// Both notification toggles share one handler, which sends the pair together.
		btnNotificationsPush = (ToggleButton) findViewById(R.id.settings_notificationsPushBtn);
		btnNotificationsPush.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				changeNotificationsState();
			}

		});
		btnNotificationsReceive = (ToggleButton) findViewById(R.id.settings_notificationsReceiveBtn);
		btnNotificationsReceive.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				changeNotificationsState();
			}

		});
		// Order matters here. The user must be loaded before cancelInUserEditMode fills the fields
		// from it and before the account buttons read its link state. The developer text is
		// written before updateDeveloperModeState pushes the mode to the application.
		user = StateManager.getUser(this);
		cancelInUserEditMode();
		updateDeveloperMode(location);
		updateDeveloperModeState();
		initializeAccountButtons();
		initializeNotificationsState();
	}



	/**
	 * Asks for confirmation first; the negative button has no listener, so declining just closes
	 * the dialog.
	 */
	protected void performLogout() {
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(R.string.settings_logout)
		.setMessage(R.string.settings_logout_confirm_message)
		.setPositiveButton(R.string.settings_logout_confirm_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				((WelreTorApplication) getApplication()).setLoggedOut();
				C2DMessaging.unregister(getBaseContext());
				StateManager.clearSharedPref(SettingsActivity.this);
				Intent intent = new Intent(getBaseContext(), WelreTorMain.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		})
		.setNegativeButton(R.string.settings_logout_confirm_no, null)
		.show();
	}

	/**
	 * Apply is enabled only when both names are non-empty. For example, first "Ann" with last ""
	 * leaves it disabled. Title, company, city, phone and Twitter may be blank.
	 */
	protected void checkApplyState() {
		if(txtFirstName.getText() != null && txtFirstName.getText().length() > 0
				&& txtLastName.getText() != null && txtLastName.getText().length() > 0) {
			userDataApplyBtn.setEnabled(true);
		} else {
			userDataApplyBtn.setEnabled(false);
		}
	}

	/**
	 * Clearing the click listeners stops taps from re-entering edit mode, so taps just place the
	 * cursor. The apply/cancel bar is shown and its button state is recomputed for the current
	 * text.
	 */
	protected void setInUserEditMode() {

		enableTextView(txtFirstName);
		enableTextView(txtLastName);
		enableTextView(txtTitle);
		enableTextView(txtCompany);
		enableTextView(txtCity);
		enableTextView(txtPhone);
		enableTextView(txtTwitter);


		txtFirstName.setOnClickListener(null);
		txtLastName.setOnClickListener(null);
		txtTitle.setOnClickListener(null);
		txtCompany.setOnClickListener(null);
		txtPhone.setOnClickListener(null);
		txtTwitter.setOnClickListener(null);
		txtCity.setOnClickListener(null);

		userDataApplyView.setVisibility(View.VISIBLE);

		checkApplyState();

	}

	/**
	 * Focus moves to the apply bar before it is hidden, so no text field keeps it. The fields are
	 * enabled before updateUserInfo because a disabled field's input filter would block setText.
	 * They are disabled again only after the text is written.
	 */
	protected void cancelInUserEditMode() {

		userDataApplyView.requestFocus();
		userDataApplyView.requestFocusFromTouch();
		userDataApplyView.setVisibility(View.GONE);
		enableTextView(txtFirstName);
		enableTextView(txtLastName);
		enableTextView(txtTitle);
		enableTextView(txtCompany);
		enableTextView(txtCity);
		enableTextView(txtPhone);
		enableTextView(txtTwitter);
		updateUserInfo();


		// In read-only state, tapping any profile field switches all of them to edit mode.
		final View.OnClickListener userClickListener = new View.OnClickListener() {

			public void onClick(View v) {
				setInUserEditMode();
			}

		};

		txtFirstName.setOnClickListener(userClickListener);
		txtLastName.setOnClickListener(userClickListener);
		txtTitle.setOnClickListener(userClickListener);
		txtCompany.setOnClickListener(userClickListener);
		txtCity.setOnClickListener(userClickListener);
		txtPhone.setOnClickListener(userClickListener);
		txtTwitter.setOnClickListener(userClickListener);

		disableTextView(txtFirstName);
		disableTextView(txtLastName);
		disableTextView(txtTitle);
		disableTextView(txtCompany);
		disableTextView(txtPhone);
		disableTextView(txtTwitter);
		disableTextView(txtCity);

	}

	/**
	 * Sends every profile field, not just the changed ones. The argument order passed to doCall
	 * must match the positional casts in callApi: 0 user id, 1 user name, 2 to 8 text fields, 9
	 * Boolean wants-message, 10 stored password.
	 */
	protected void applyUserChanges() {

		ApiCaller<User> apiCaller = new ApiCaller<User>(this, "update user", R.string.settings_updating_user_data, R.string.settings_updated_user_data) {

			@Override
			protected User callApi(Object... args) throws ResponseException {
				// A wrong argument count or order here fails with a ClassCastException or an index
				// error at runtime, not at compile time.
				return ServerApi.updateUser((Integer) args[0], (String) args[1], (String) args[2], (String) args[3], (String) args[4], (String) args[5], (String) args[6], (String) args[7], (String) args[8], (Boolean) args[9], (String) args[10]);
			}

			@Override
			protected void onCallback(User result, Object... args) {
				// Copies only the editable fields from the server reply onto the held user, so
				// fields the reply does not set (id, link state) are kept. The application is then
				// given the updated user.
				super.onCallback(result, args);
				user.setFirstName(result.getFirstName());
				user.setLastName(result.getLastName());
				user.setTitle(result.getTitle());
				user.setCity(result.getCity());
				user.setCompany(result.getCompany());
				user.setPhone(result.getPhone());
				user.setTwitterUserName(result.getTwitterUserName());
				user.setWantsMessage(result.isWantsMessage());
				((WelreTorApplication) getApplication()).updateUser(user);
				// A message-toggle change keeps any open edit session and just syncs the toggle.
				// An apply-button change returns the form to read-only.
				if(isChangeMessage){
					btnMessage.setChecked(user.isWantsMessage());
				}else{
					cancelInUserEditMode();
				}				
			}

			@Override
			protected void onError(ResponseException exception) {
				super.onError(exception);
			}

		};

		apiCaller.doCall(user.getUserId(), user.getUserName(), txtFirstName.getText().toString(),
				txtLastName.getText().toString(), txtTitle.getText().toString(), txtCity.getText().toString(),
				txtCompany.getText().toString(), txtPhone.getText().toString(),
				txtTwitter.getText().toString(), btnMessage.isChecked(), StateManager.getPassword(this));
		// Runs as soon as doCall returns and resyncs the UI from the held user. The success
		// callback above resyncs again with the server's values.
		if(isChangeMessage){
			btnMessage.setChecked(user.isWantsMessage());
		}else{
			updateUserInfo(user);
		}		
	}


	protected void updateUserInfo() {
		updateUserInfo(user);
	}

	/**
	 * Also resets the message toggle, so refreshing the text discards an unsaved toggle state as
	 * well.
	 */
	protected void updateUserInfo(User user) {
		txtFirstName.setText(user.getFirstName());
		txtLastName.setText(user.getLastName());
		txtTitle.setText(user.getTitle());
		txtCity.setText(user.getCity());
		txtCompany.setText(user.getCompany());
		txtPhone.setText(user.getPhone());
		txtTwitter.setText(user.getTwitterUserName());
		btnMessage.setChecked(user.isWantsMessage());
	}

	/**
	 * Both current toggle states go to the notifications manager in one call. The callback
	 * overwrites the toggles with the settings the manager reports back.
	 */
	protected void changeNotificationsState() {
		boolean send = btnNotificationsPush.isChecked();
		boolean receive = btnNotificationsReceive.isChecked();
		notificationsManager.setNotifications(this, send, receive, new NotificationsManager.SettingsCallback() {

			public void settingsRefreshed(NotificationSettings settings) {
				updateNotificationsState(settings);
			}

		});
	}

	protected void initializeNotificationsState() {
		updateNotificationsState(notificationsManager.getSettings());
	}

	/**
	 * A null settings object leaves both toggles as they are.
	 */
	protected void updateNotificationsState(NotificationSettings settings) {
		if(settings != null) {
			btnNotificationsPush.setChecked(settings.isSend());
			btnNotificationsReceive.setChecked(settings.isReceive());
		}
	}

	/**
	 * Leaves both edit modes before switching screens, so the screen shows stored values again on
	 * return.
	 */
	protected void launchPasswordChange() {
		this.cancelInUserEditMode();
		this.cancelInDeveloperUserEditMode();
		Intent intent = SettingsPasswordActivity.createIntent(this, R.string.settings, user.getUserId());
		startActivityForResult(intent, CHANGE_PASSWORD_ACTIVITY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CHANGE_PASSWORD_ACTIVITY) {
			if (resultCode == RESULT_OK) {
				String newPassword = data.getStringExtra("NEW_PASSWORD");
				((WelreTorApplication) getApplication()).setLoggedIn(this, this.user, newPassword);
			}
		} else if (requestCode == FACEBOOK_AUTHORIZATION) {
			if (resultCode == RESULT_OK) {
				String token = data.getStringExtra("TOKEN");
				String partnerUserId = data.getStringExtra("USER_ID");
				Log.d("OAuth", "Facebook token received");
				Log.d("OAuth", "Facebook partnerUserId=" + partnerUserId);
				connectWithFacebook(token, partnerUserId);
			} else {
				Log.w("OAuth", "Facebook not ok");
			}
		} else if (requestCode == TWITTER_AUTHORIZATION) {
			if (resultCode == RESULT_OK) {
				String token = data.getStringExtra("TOKEN");
				String secret = data.getStringExtra("SECRET");
				String partnerUserId = data.getStringExtra("USER_ID");
				Log.d("OAuth", "Twitter token received");
				Log.d("OAuth", "Twitter secret received");
				Log.d("OAuth", "Twitter partnerUserId=" + partnerUserId);
				connectWithTwitter(token, secret, partnerUserId);
			} else {
				Log.w("OAuth", "Twitter not ok");
			}
		} else {
			Log.w("OAuth", "Unknown result");
		}
	}

	/**
	 * Registering the buttons for context menus lets launchOAuth methods open the disconnect and
	 * push menu when an account is already linked. If hidden by config, the buttons are still
	 * wired but not shown.
	 */
	protected void initializeAccountButtons() {
		btnFacebook = (Button) findViewById(R.id.settings_accounts_facebookBtn);
		btnFacebook.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				launchOAuthFacebook();
			}

		});
		registerForContextMenu(btnFacebook);
		btnTwitter = (Button) findViewById(R.id.settings_accounts_twitterBtn);
		btnTwitter.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				launchOAuthTwitter();
			}

		});
		if(!showSocialButton){
			btnFacebook.setVisibility(View.GONE);
			btnTwitter.setVisibility(View.GONE);
			findViewById(R.id.account_text).setVisibility(View.GONE);
		}
		registerForContextMenu(btnTwitter);
		initializeAccountButtonsState();
	}

	/**
	 * Chooses text and the left icon from the user's link flags. A linked Twitter account shows
	 * its user name in the label.
	 */
	protected void initializeAccountButtonsState() {
		if (user.isOAuthConnectedToFacebook()) {
			btnFacebook.setText(R.string.settings_accounts_connected);
			btnFacebook.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_facebook, 0, 0, 0);
		} else {
			btnFacebook.setText(R.string.settings_accounts_facebook);
			btnFacebook.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_facebook_d, 0, 0, 0);
		}
		if (user.isOAuthConnectedToTwitter()) {
			btnTwitter.setText(getString(R.string.settings_accounts_connected_as, user.getTwitterUserName()));
			btnTwitter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_twitter, 0, 0, 0);
		} else {
			btnTwitter.setText(R.string.settings_accounts_twitter);
			btnTwitter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_twitter_d, 0, 0, 0);
		}
	}

	/**
	 * Opens the linked-account menu when already connected. Otherwise it starts the web OAuth flow
	 * with a partner-specific MODE value, and the result comes back through onActivityResult.
	 */
	protected void launchOAuthFacebook() {
		if (user.isOAuthConnectedToFacebook()) {
			openContextMenu(btnFacebook);
		} else {
			Intent intent = new Intent(this, WebOAuthActivity.class);
			intent.putExtra("MODE", 2);
			startActivityForResult(intent, FACEBOOK_AUTHORIZATION);
		}
	}

	protected void launchOAuthTwitter() {
		if (user.isOAuthConnectedToTwitter()) {
			openContextMenu(btnTwitter);
		} else {
			Intent intent = new Intent(this, WebOAuthActivity.class);
			intent.putExtra("MODE", 1);
			startActivityForResult(intent, TWITTER_AUTHORIZATION);
		}
	}

	protected void connectWithTwitter(String token, String secret, String partnerUserId) {
		// The mode comes from the application's app-type string through Enum.valueOf. A string
		// that names no Mode constant throws IllegalArgumentException, and null throws
		// NullPointerException.
		updateToken(IUsersService.Partner.twitter, IUsersService.Mode.valueOf(((WelreTorApplication) this.getApplication()).getTwitterAppType()), partnerUserId, token, secret);
	}

	protected void connectWithFacebook(String token, String partnerUserId) {
		updateToken(IUsersService.Partner.facebook, IUsersService.Mode.valueOf(((WelreTorApplication) this.getApplication()).getFacebookAppType()), partnerUserId, token, null);
	}

	/**
	 * Replaces the held user with the refetched one and redraws the account buttons. If edit mode
	 * is open it only rewrites the fields; otherwise it rebuilds the read-only state.
	 */
	protected void performUpdateOAuthCallback(User user, String password, IUsersService.Partner partner) {
		((WelreTorApplication) getApplication()).updateUser(user);
		this.user = user;
		initializeAccountButtonsState();
		if (userDataApplyView.getVisibility() == View.VISIBLE) {
			updateUserInfo(user);
		} else {
			cancelInUserEditMode();
		}
	}

	/**
	 * Stores the token and then refetches the whole user in the same background call, so the link
	 * flags in the result match the server. Argument order: partner, mode, partner user id, token,
	 * secret (null for Facebook).
	 */
	protected void updateToken(final IUsersService.Partner partner, final IUsersService.Mode mode, String partnerUserId, String token, String secret) {
		ApiCaller<User> caller = new ApiCaller<User>(this, "Login with partner", R.string.login_logging_in, R.string.login_successful) {

			@Override
			protected User callApi(Object... args) throws ResponseException {
				ServerApi.updateUserOAuthToken(SettingsActivity.this.user.getUserId(), (IUsersService.Partner) args[0], (IUsersService.Mode) args[1], (String) args[2], (String) args[3], (String) args[4]);
				return ServerApi.getUserById(SettingsActivity.this.user.getUserId());
			}

			@Override
			protected void onCallback(User result, Object... args) {
				super.onCallback(result, args);
				performUpdateOAuthCallback(result, (String) args[2], (IUsersService.Partner) args[0]);
			}

		};
		caller.doCall(partner, mode, partnerUserId, token, secret);
	}

	/**
	 * Mirror of updateToken. It removes the link for the given partner user id and then refetches
	 * the user so the buttons show the disconnected state.
	 */
	protected void deleteToken(final IUsersService.Partner partner, final IUsersService.Mode mode, String partnerUserId) {
		ApiCaller<User> caller = new ApiCaller<User>(this, "Disconnect", "Disconnectingr...", "Disconnected!") {

			@Override
			protected User callApi(Object... args) throws ResponseException {
				ServerApi.deleteUserOAuthToken(SettingsActivity.this.user.getUserId(), (IUsersService.Partner) args[0], (IUsersService.Mode) args[1], (String) args[2]);
				return ServerApi.getUserById(SettingsActivity.this.user.getUserId());
			}

			@Override
			protected void onCallback(User result, Object... args) {
				super.onCallback(result, args);
				performUpdateOAuthCallback(result, (String) args[2], (IUsersService.Partner) args[0]);
			}

		};
		caller.doCall(partner, mode, partnerUserId);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (v.getId() == btnFacebook.getId()) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.settings_facebook_disconnect, menu);
			menu.setHeaderTitle(getString(R.string.settings_menu_facebook_title, user.getFacebookUserId()));
			if (((WelreTorApplication) this.getApplication()).isToPushToFacebook()) {
				menu.getItem(1).setVisible(false);
				menu.getItem(2).setVisible(true);
			} else {
				menu.getItem(1).setVisible(true);
				menu.getItem(2).setVisible(false);
			}
		} else if (v.getId() == btnTwitter.getId()) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.settings_twitter_disconnect, menu);
			menu.setHeaderTitle(getString(R.string.settings_menu_twitter_title, user.getTwitterUserName()));
			if (((WelreTorApplication) this.getApplication()).isToPushToTwitter()) {
				menu.getItem(1).setVisible(false);
				menu.getItem(2).setVisible(true);
			} else {
				menu.getItem(1).setVisible(true);
				menu.getItem(2).setVisible(false);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled;
		if (item.getItemId() == R.id.settings_menu_facebook_push) {
			((WelreTorApplication) this.getApplication()).setPushToFacebook(true);
			handled = true;
		} else if (item.getItemId() == R.id.settings_menu_facebook_dont_push) {
			((WelreTorApplication) this.getApplication()).setPushToFacebook(false);
			handled = true;
		} else if (item.getItemId() == R.id.settings_menu_facebook_logout) {
			deleteToken(IUsersService.Partner.facebook, IUsersService.Mode.valueOf(((WelreTorApplication) this.getApplication()).getFacebookAppType()), user.getFacebookUserId());
			handled = true;
		} else if (item.getItemId() == R.id.settings_menu_twitter_push) {
			((WelreTorApplication) this.getApplication()).setPushToTwitter(true);
			handled = true;
		} else if (item.getItemId() == R.id.settings_menu_twitter_dont_push) {
			((WelreTorApplication) this.getApplication()).setPushToTwitter(false);
			handled = true;
		} else if (item.getItemId() == R.id.settings_menu_twitter_logout) {
			deleteToken(IUsersService.Partner.twitter, IUsersService.Mode.valueOf(((WelreTorApplication) this.getApplication()).getTwitterAppType()), user.getTwitterUserName());
			handled = true;
		} else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}




	/**
	 * Replacing the filters with an empty array removes the read-only filter installed by
	 * disableTextView, so typed text and setText pass through again.
	 */
	private void enableTextView(TextView textView) {
		textView.setFocusable(true);
		textView.setFocusableInTouchMode(true);
		textView.setMovementMethod(ArrowKeyMovementMethod.getInstance());
		textView.setFilters(new InputFilter[]{});
		textView.setCursorVisible(true);
	}

	/**
	 * Read-only state without disabling the view, so it still gets clicks. The filter drops
	 * insertions and undoes deletions. Typing "a" gives a non-empty source and yields "", so
	 * nothing is inserted. Backspacing over "x" gives an empty source, so it returns the replaced
	 * "x" and the text stays the same.
	 */
	private void disableTextView(TextView textView) {
		textView.setFocusable(false);
		textView.setFocusableInTouchMode(false);
		textView.setMovementMethod(null);
		InputFilter filter = new InputFilter() {
			public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
				return src.length() < 1 ? dst.subSequence(dstart, dend) : "";
			}
		};
		textView.setFilters(new InputFilter[] { filter });
		textView.setCursorVisible(true);
	}

	/**
	 * Clearing the long-click listeners keeps another long press from re-entering edit mode. The
	 * fields are reloaded from the stored location before editing.
	 */
	protected void setInDeveloperEditMode() {

		developerApplyView.setVisibility(View.VISIBLE);
		txtLatitude.setOnLongClickListener(null);
		txtLongitude.setOnLongClickListener(null);
		enableTextView(txtLatitude);
		enableTextView(txtLongitude);
		updateDeveloperMode(location);

		checkApplyState();

	}

	/**
	 * Does nothing outside debug mode. It writes the stored location while the fields are enabled,
	 * then disables them. The long press that reopens editing is armed only when developer mode is
	 * on.
	 */
	protected void cancelInDeveloperUserEditMode() {
		if (canChangeDeveloperMode) {
			developerApplyView.requestFocus();
			developerApplyView.requestFocusFromTouch();
			developerApplyView.setVisibility(View.GONE);
			enableTextView(txtLatitude);
			enableTextView(txtLongitude);
			updateDeveloperMode(location);
			if (btnDeveloperMode.isChecked()) {
				final View.OnLongClickListener developerClickListener = new View.OnLongClickListener() {
					public boolean onLongClick(View v) {
						setInDeveloperEditMode();
						return true;
					}
				};

				txtLatitude.setOnLongClickListener(developerClickListener);
				txtLongitude.setOnLongClickListener(developerClickListener);
			} else {
				txtLatitude.setOnLongClickListener(null);
				txtLongitude.setOnLongClickListener(null);
			}
			disableTextView(txtLatitude);
			disableTextView(txtLongitude);
		}
	}

	/**
	 * Apply is enabled only for two parseable numbers strictly inside the ranges. For example,
	 * "45.5" and "200" fail on longitude, and "90" fails on latitude because the bounds are
	 * exclusive. A value like "abc" throws NumberFormatException, which is caught and disables the
	 * button.
	 */
	protected void checkDeveloperState() {
		if(txtLatitude.getText() != null && txtLatitude.getText().length() > 0
				&& txtLongitude.getText() != null && txtLongitude.getText().length() > 0) {
			try {
				double latitude = Double.parseDouble(txtLatitude.getText().toString());
				double longitude = Double.parseDouble(txtLongitude.getText().toString());
				if(latitude > -90 && latitude < 90 && longitude > -180 && longitude < 180) {
					developerApplyBtn.setEnabled(true);
				} else {
					developerApplyBtn.setEnabled(false);
				}
			} catch(Exception exception) {
				developerApplyBtn.setEnabled(false);
			}
		} else {
			developerApplyBtn.setEnabled(false);
		}
	}

	/**
	 * Writes the location into the text fields only in debug mode; the text is formatted with
	 * String.valueOf(double).
	 */
	protected void updateDeveloperMode(Location location) {
		if(canChangeDeveloperMode) {
			String text;
			text = String.valueOf(location.getLatitude());
			txtLatitude.setText(text);
			text = String.valueOf(location.getLongitude());
			txtLongitude.setText(text);
		}
	}

	/**
	 * Turning the mode on hands the current location to the application and arms a long press for
	 * editing. Turning it off resets the application state, leaves developer edit mode and
	 * disables both fields.
	 */
	protected void updateDeveloperModeState() {
		if(canChangeDeveloperMode) {
			if(btnDeveloperMode.isChecked()) {
				((WelreTorApplication) getApplication()).setInDeveloperMode(location);
				final View.OnLongClickListener developerClickListener = new View.OnLongClickListener() {

					public boolean onLongClick(View v) {
						setInDeveloperEditMode();
						return true;
					}

				};
				txtLatitude.setOnLongClickListener(developerClickListener);
				txtLongitude.setOnLongClickListener(developerClickListener);
				txtLatitude.setEnabled(true);
				txtLongitude.setEnabled(true);
			} else {
				((WelreTorApplication) getApplication()).resetInDeveloperMode();
				cancelInDeveloperUserEditMode();
				txtLatitude.setEnabled(false);
				txtLongitude.setEnabled(false);
			}
		}
	}

	/**
	 * Parses without a guard and relies on the apply button, which checkDeveloperState enables
	 * only for valid values. The shared location is changed in place and passed back to the
	 * application before returning to read-only.
	 */
	protected void applyDeveloperChanges() {
		double latitude = Double.parseDouble(txtLatitude.getText().toString());
		double longitude = Double.parseDouble(txtLongitude.getText().toString());
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		((WelreTorApplication) getApplication()).setInDeveloperMode(location);
		cancelInDeveloperUserEditMode();
	}


	/**
	 * Uses the application label for the subject and falls back to the package name if the label
	 * cannot be found. It adds a default recipient when none is configured. Any failure while
	 * building or starting the intent, such as no app handling it, shows a toast.
	 */
	private void sendSupportEmail() {
		try{

			String pName = getPackageName();			                
			PackageManager pm = getPackageManager();
			String appName;
			try{
				appName = (String)pm.getApplicationLabel(pm.getApplicationInfo(pName, 0));
			}
			catch(android.content.pm.PackageManager.NameNotFoundException excpt){
				appName = pName;
			}
			if(supportEmailAddress == null || supportEmailAddress.size() == 0){
				supportEmailAddress = new ArrayList<String>();
				supportEmailAddress.add("helpdesk@vendor.example");
			}
			Intent intent = newEmailIntent(this, supportEmailAddress,"Regarding "+appName+
					" Android App", "", "mobile@vendor.example");
			startActivity(intent);

		}
		catch (Exception e) {
			Toast.makeText(this, "No Email Account Found to complete this action", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Converts the recipient list to the String array that EXTRA_EMAIL expects and sends one CC
	 * address. The message/rfc822 type asks for apps that handle email messages.
	 */
	public static Intent newEmailIntent(Context context, ArrayList<String> address, String subject, String body, String cc) {

		String[] toAddresses = address.toArray(new String[address.size()]);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, toAddresses);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_CC, new String[] {cc});
		intent.setType("message/rfc822");
		return intent;

	}
	/**
	 * Delegates to StateManager; onCreate reads it once to decide whether the cloud config rules
	 * apply.
	 */
	private boolean isBundledApp(){
		return StateManager.isBundledApp(this);		
	}
}

/*
 * Shows a registration form, keeps its register button enabled only while every required field has
 * text, and submits the form to the server in the background. In a bundled app, the event
 * configuration decides which optional rows (title, company, zip, city, state, country) are shown
 * and required, and the other rows are hidden. onCreate must read that configuration before wiring
 * the fields, because the flags it sets decide which fields get the text watcher. After a
 * successful registration the user is logged in and registered for push messages. The user is then
 * sent to a people-matching, social sign-up, check-in or home screen, chosen by configuration, an
 * intent extra and the intent data.
 */
package me.welretor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ArrowKeyMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.c2dm.C2DMessaging;

import java.util.List;

import me.welretor.action.ApiCaller;
import me.welretor.activity.WelreTorActivity;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Admin;
import me.welretor.api.model.Settings;
import me.welretor.api.model.User;
import me.welretor.api.services.ResponseException;
import me.welretor.util.CloudConfigFileManager;
import me.welretor.util.GoogleAnalyticsSessionManager;

import org.apache.commons.lang.StringUtils;

public class JoinActivity extends WelreTorActivity {

	/**
	 * Extra key set to true on the intent that starts the social sign-up screen after a
	 * registration.
	 */
	public static final String JOINED = "JOINED";
	
	private Button btnRegister;
	private TextView txtFirstName,txtLastName, txtEmail, txtPassword, txtTitle, txtCompany, txtZIP, txtCity, txtState, txtCountry;
	/**
	 * Data URI from the launching intent. When it is present and no other path applies, it is
	 * forwarded to the check-in screen after registration.
	 */
	private Uri data;
	private boolean showSocialButtons;
	/**
	 * Set only by getConfigurablableFields. Each true flag shows its row and makes that field
	 * required, and all stay false outside a bundled app.
	 */
	private boolean hasTitle = false, hasCompany = false, hasZip = false, hasCountry = false,hasState = false ,hasCity = false;
	private TableRow rowTitle, rowCompany, rowState, rowZip, rowCountry, rowCity;
	private boolean enableGroupPrompt=false;
	
	/**
	 * Attaches a URI that this screen later forwards to check-in. With null data, registration
	 * ends at the home screen unless the group prompt or the social extra applies.
	 */
	public static Intent createIntent(Context context, int callerResourceId, Uri data){
		Intent intent = createIntent(context, JoinActivity.class, callerResourceId);
		intent.setData(data);
		return intent;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.join);

		GoogleAnalyticsSessionManager.getInstance(getBaseContext(),getApplication()).trackPageView("/Join");

		getTopBarView().createTopBarWithTextButton(R.string.login, new View.OnClickListener() {
			public void onClick(View v) {
				GoogleAnalyticsSessionManager.getInstance(getBaseContext(),getApplication()).trackEvent("Join Page", "Click", "Login Button", 0);

				launchLoginActivity();
			}
		});

		data = getIntent().getData();
		Log.d("Join","Join data = " + data);

		btnRegister = (Button) findViewById(R.id.join_registerButton);
		btnRegister.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GoogleAnalyticsSessionManager.getInstance(getBaseContext(),getApplication()).trackEvent("Join Page", "Click", "Register Button", 0);

				performRegister();
			}
		});

		// One watcher is shared by every editable field, so any edit rechecks the whole form.
		TextWatcher textWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {			
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				checkRegisterState();
			}
		};

		
		rowTitle = (TableRow)findViewById(R.id.titleRow);
		rowCompany = (TableRow)findViewById(R.id.companyRow);
		rowZip = (TableRow)findViewById(R.id.zipRow);
		rowCity = (TableRow)findViewById(R.id.cityRow);
		rowState = (TableRow)findViewById(R.id.stateRow);
		rowCountry = (TableRow)findViewById(R.id.countryRow);
		
		// Must run before the fields below are wired, since it sets the has* flags they test.
		getConfigurablableFields();
		/* to enable people matching prompt add value "true" for string value "enable_group_prompt_after_join"*/
		if("true".equalsIgnoreCase(getResources().getString(R.string.enable_group_prompt_after_join))){
			enableGroupPrompt=true;
		}
		
		txtTitle = (TextView) findViewById(R.id.join_titleTextField);
		txtCountry = (TextView) findViewById(R.id.join_countryTextField);
		txtCompany = (TextView) findViewById(R.id.join_companyTextField);
		txtZIP = (TextView) findViewById(R.id.join_zipTextField);
		txtCity = (TextView) findViewById(R.id.join_cityTextField);
		txtState = (TextView) findViewById(R.id.join_stateTextField);
		
		txtFirstName = (TextView) findViewById(R.id.join_firstNameTextField);
		txtFirstName.setMovementMethod(ArrowKeyMovementMethod.getInstance());
		txtFirstName.addTextChangedListener(textWatcher);
		
		txtLastName = (TextView) findViewById(R.id.join_lastNameTextField);
		txtLastName.setMovementMethod(ArrowKeyMovementMethod.getInstance());
		txtLastName.addTextChangedListener(textWatcher);

		txtEmail = (TextView) findViewById(R.id.join_emailTextField);
		txtEmail.setMovementMethod(ArrowKeyMovementMethod.getInstance());
		txtEmail.addTextChangedListener(textWatcher);
		
		// Hidden rows get no watcher and are skipped by checkRegisterState, so their content never
		// blocks the button.
		if(hasTitle){
			txtTitle.setMovementMethod(ArrowKeyMovementMethod.getInstance());
			txtTitle.addTextChangedListener(textWatcher);
		}
		else{
			rowTitle.setVisibility(View.GONE);
		}

		if(hasCompany){
			txtCompany.setMovementMethod(ArrowKeyMovementMethod.getInstance());
			txtCompany.addTextChangedListener(textWatcher);
		}
		else{
			rowCompany.setVisibility(View.GONE);
		}
		
		if(hasZip){
			txtZIP.setMovementMethod(ArrowKeyMovementMethod.getInstance());
			txtZIP.addTextChangedListener(textWatcher);
		}
		else {
			rowZip.setVisibility(View.GONE);
		}

		if(hasCity){
			txtCity.setMovementMethod(ArrowKeyMovementMethod.getInstance());
			txtCity.addTextChangedListener(textWatcher);
		}
		else{
			rowCity.setVisibility(View.GONE);
		}
		
		if(hasState){
			txtState.setMovementMethod(ArrowKeyMovementMethod.getInstance());
			txtState.addTextChangedListener(textWatcher);
		}
		else{
			rowState.setVisibility(View.GONE);
		}
		if(hasCountry){
			txtCountry.setMovementMethod(ArrowKeyMovementMethod.getInstance());
			txtCountry.addTextChangedListener(textWatcher);
		}
		else{
			rowCountry.setVisibility(View.GONE);
		}

		txtPassword = (TextView) findViewById(R.id.join_passwordTextField);
		txtPassword.setMovementMethod(ArrowKeyMovementMethod.getInstance());
		txtPassword.addTextChangedListener(textWatcher);
		
		// Runs once so the button starts disabled on an empty form, before any edit has fired the
		// watcher.
		checkRegisterState();
		configurePrivacyLink();
	}

	protected void launchLoginActivity() {
		Intent intent = getIntent();
		Intent newIntent = LoginActivity.copyIntent(intent, this, LoginActivity.class);
		startActivity(newIntent);
	}

	/**
	 * Reads all ten fields, hidden rows included, and hands them to doCall. callApi and onCallback
	 * read them back by position, so index 3 is the password. Any reordering of the doCall
	 * arguments must be matched in both places.
	 */
	protected void performRegister() {
		String strFirstName = txtFirstName.getText().toString();
		String strLastName = txtLastName.getText().toString();
		String strEmail = txtEmail.getText().toString();
		String strPassword = txtPassword.getText().toString();

		String strTitle = txtTitle.getText().toString();
		String strCompany = txtCompany.getText().toString();
		String strZip = txtZIP.getText().toString();
		String strCity = txtCity.getText().toString();
		String strState = txtState.getText().toString();
		String strCountry = txtCountry.getText().toString();
		
		ApiCaller<User> caller = new ApiCaller<User>(this, "Register", R.string.join_registering, R.string.join_successful) {
			@Override
			protected User callApi(Object... args) throws ResponseException {
				return ServerApi.register((String)args[0], (String)args[1], (String)args[2], (String)args[3], (String)args[4], (String)args[5], (String)args[6], (String)args[7], (String)args[8], (String)args[9]);
			}
			@Override
			protected void onCallback(User result, Object... args) {
				super.onCallback(result, args);
				// The password is taken from the call arguments because it is stored together with
				// the returned user.
				performRegisterCallback(result, (String)args[3]);
			}
		};

		caller.doCall(strFirstName, strLastName, strEmail, strPassword, strTitle, strCompany, strZip, strCity, strState, strCountry);
	}

	/**
	 * Stores login state, registers for push messages, then picks the next screen. With the group
	 * prompt enabled it always goes to people matching, passing "showSocial" when the ARGS extra
	 * is true. Otherwise a true ARGS extra goes to social sign-up, non-null data goes to check-in,
	 * and anything else goes home. Here finish is called only on the people-matching path and
	 * inside startSocialRegister.
	 */
	protected void performRegisterCallback(User user, String password) {
		((WelreTorApplication)getApplication()).setLoggedIn(this, user, password);
		C2DMessaging.register(this, "push-sender@mail.example");

		Log.d("Login","Data = " + data);
		// ARGS defaults to false when the extra is absent.
		showSocialButtons = getIntent().getBooleanExtra("ARGS", false);
		if(enableGroupPrompt){
			Intent intent=PeopleMatchingActivity.createIntent(this,
					"join", (showSocialButtons ? "showSocial": null));
			startActivity(intent);
			finish();
		}else{
			if(showSocialButtons){
				startSocialRegister();
			}
			else if (data != null) {
				Intent intent = new Intent(this, CheckInActivity.class);
				intent.setData(data);
				startActivity(intent);
			}
			else {
				WelreTorApplication.launchHomeActivity(this);
			}
		}
	}
	
	private void startSocialRegister() {
		Intent intent = new Intent(this, SignUpActivity.class);
		intent.putExtra(JOINED, true);
		startActivity(intent);
		finish();
	}


	// Validation of Fields
	protected void checkRegisterState() {
		// The four core fields must all be non-empty before the configured optional fields are
		// even checked. For example, with only Company configured, filled-in names, email and
		// password alongside an empty company still keep the button disabled.
		if (txtFirstName.getText() != null && txtFirstName.getText().length() > 0 &&
				txtLastName.getText() != null && txtLastName.getText().length() > 0 &&
				txtEmail.getText() != null && txtEmail.getText().length() > 0 &&
				txtPassword.getText() != null && txtPassword.getText().length() > 0) {
			
			// Starts true and can only be cleared, so any single empty required field disables the
			// button.
			boolean iStateFinal = true;

			if(hasTitle){
				if(txtTitle.getText() == null || txtTitle.getText().length() == 0){
					iStateFinal = false;
				}
			}
			
			if(hasCompany){
				if(txtCompany.getText() == null || txtCompany.getText().length() == 0){
					iStateFinal = false;
				}
			}
			
			if(hasZip){
				if(txtZIP.getText() == null || txtZIP.getText().length() == 0){
					iStateFinal = false;
				}
			}
			
			if(hasCity){
				if(txtCity.getText() == null || txtCity.getText().length() == 0){
					iStateFinal = false;
				}
			}
			
			if(hasState){
				if(txtState.getText() == null || txtState.getText().length() == 0){
					iStateFinal = false;
				}
			}
			
			if(hasCountry){
				if(txtCountry.getText() == null || txtCountry.getText().length() == 0){
					iStateFinal = false;
				}
			}
			
			btnRegister.setEnabled(iStateFinal);
		}
		else{
			btnRegister.setEnabled(false);
		}
	}
	
	
	/**
	 * Outside a bundled app, or when no event configuration exists, it returns with every flag
	 * left false. Otherwise the first setting named RequiredFieldsForRegistration
	 * (case-insensitive) is split on commas. Each token is compared case-insensitively with the
	 * six field names. Tokens are not trimmed, so "Title, Company" matches Title but not "
	 * Company", and unknown tokens are ignored.
	 */
	private void getConfigurablableFields(){
		
		if(StateManager.isBundledApp(this)){
			
			String strTitle = "Title";
			String strCompany = "Company";
			String strZipCode = "ZipCode";
			String strCity = "City";
			String strState = "State";
			String strCountry = "Country";
			
			String strRequiredFields[]= null;
			
			Admin event = CloudConfigFileManager.getEventConfig(this);
			
			if(event!=null){
				
				List<Settings> lstSettings = event.getConfiguration().getSettings();
				
				for(Settings setting : lstSettings){
					if(setting.getName().equalsIgnoreCase("RequiredFieldsForRegistration")){
						if(!StringUtils.isBlank(setting.getValue()))
							strRequiredFields = setting.getValue().split(",");
						
						// Stops at the first matching setting even when its value is blank, so a
						// later setting with the same name is never read.
						break;
					}
				}
								
				if(strRequiredFields!=null)
				{					
					for(int i=0; i< strRequiredFields.length; i++){
						
						
						if(strRequiredFields[i].equalsIgnoreCase(strTitle)){
							// Title field has been configured
							hasTitle = true;
						}
						else if(strRequiredFields[i].equalsIgnoreCase(strCompany)){
							// Company
							hasCompany = true;
						}
						else if(strRequiredFields[i].equalsIgnoreCase(strZipCode)){
							// Zip Code
							hasZip = true;
						}
						else if(strRequiredFields[i].equalsIgnoreCase(strCity)){
							// City
							hasCity = true;
						}
						else if(strRequiredFields[i].equalsIgnoreCase(strState)){
							// State
							hasState = true;
						}
						else if(strRequiredFields[i].equalsIgnoreCase(strCountry)){
							// Country
							hasCountry = true;
						}
					}
				}
			}
		}
	}

	/**
	 * Makes the privacy-policy text visible and opens its URL in a viewer when tapped. This
	 * happens only in a bundled app whose configuration has a PrivacyPolicyURL setting with a
	 * non-null value; otherwise the text keeps the visibility the layout gives it. If several such
	 * settings exist, each one rebinds the listener, so the last one wins.
	 */
	private void configurePrivacyLink(){
		
		if(StateManager.isBundledApp(this))
		{
			Admin event = CloudConfigFileManager.getEventConfig(this);
			if(event == null)
				return;
			
			List<Settings> lstSettings = event.getConfiguration().getSettings();
			
			if(lstSettings.size()!= 0)
			{
				for(Settings setting : lstSettings){
					if(setting.getName()!= null && setting.getName().equalsIgnoreCase("PrivacyPolicyURL"))
						if(setting.getValue()!= null){
						
						
						final String url = setting.getValue();
						
						// Show link
						TextView privacyPolicyText = (TextView)findViewById(R.id.privacy_policyText);
						privacyPolicyText.setVisibility(View.VISIBLE);
						
						privacyPolicyText.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(intent);
							}
						});					
					}
				}
			}
		}
		
	}

}

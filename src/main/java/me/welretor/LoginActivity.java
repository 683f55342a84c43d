/*
 * Signs a user in with e-mail and password. onCreate builds the top bar, with a Join button only
 * when the configured join label equals the join string and the "ARGS" extra is not false. It also
 * hooks text watchers so the login button is enabled only while both fields hold text, and links
 * to password reset and, for bundled apps, a privacy policy URL. performLogin calls
 * ServerApi.login through ApiCaller, and performLoginCallback stores the session, registers for
 * push and opens CheckInActivity with the intent's data URI if one came, otherwise the home
 * screen.
 */
package me.welretor;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ArrowKeyMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

public class LoginActivity extends WelreTorActivity {

    private Button btnLogin;
    private TextView txtEmail;
    private TextView txtPassword;
    private TextView txtForgetPassward;
    private Uri data;
    private final String USER_INPUT = "user_input";

    /**
     * The attached data URI is kept by onCreate and forwarded to CheckInActivity after a
     * successful login.
     */
    public static Intent createIntent(Context context, int callerResourceId, Uri data) {
		Intent intent = createIntent(context, LoginActivity.class, callerResourceId);
		intent.setData(data);
		return intent;
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.login);
        TypedArray buttonJoinConf = getResources().obtainTypedArray(R.array.main_button_join);
        boolean toLaunch = false;	
        // "ARGS" defaults to true, so the Join button shows unless a caller passes false.
        toLaunch = getIntent().getBooleanExtra("ARGS", true);	

    	
        // compareTo returning 0 means the configured first label is exactly the join string.
        if (this.getString(R.string.join).compareTo(buttonJoinConf.getString(0)) == 0 && toLaunch) {
            this.getTopBarView().createTopBarWithTextButton(R.string.join, new View.OnClickListener() {

                public void onClick(View v) {
                    launchJoinActivity();
                }
            });
        } else {
              this.getTopBarView().createTopBar(R.string.login);
        }

        TextView txtPR = (TextView) findViewById(R.id.forget_passwordText);

        txtPR.setText(R.string.password_reset);

        // Held until login succeeds, when it decides which screen opens next.
        data = getIntent().getData();

        Log.d("Login", "Login data = " + data);

        TextWatcher textWatcher = new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                // Every edit to either field rechecks whether login is allowed.
                checkLoginState();
            }
        };

        txtEmail = (TextView) findViewById(R.id.login_emailTextField);
        txtEmail.setMovementMethod(ArrowKeyMovementMethod.getInstance());
        txtEmail.addTextChangedListener(textWatcher);

        txtPassword = (TextView) findViewById(R.id.login_passwordTextField);
        txtPassword.setMovementMethod(ArrowKeyMovementMethod.getInstance());
        txtPassword.addTextChangedListener(textWatcher);

        btnLogin = (Button) findViewById(R.id.login_loginButton);
        btnLogin.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                performLogin();
            }
        });

        txtForgetPassward = (TextView) findViewById(R.id.forget_passwordText);

        txtForgetPassward.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Open the password reset screen with the e-mail entered so far.
                Intent intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
                  
                // The key matches USER_INPUT; finishing removes the login screen from the back
                // stack once reset opens.
                intent.putExtra("user_input", txtEmail == null?"":txtEmail.getText().toString());
                startActivity(intent);
                LoginActivity.this.finish();
            }
        });

        configurePrivacyLink();
        checkLoginState();

    }

    /**
     * Picks JoinActivity or SignUpActivity, copying the current intent, by the configured label;
     * any other label starts nothing but still finishes this screen.
     */
    protected void launchJoinActivity() {
        Intent i = getIntent();
        TypedArray buttonJoinConf = getResources().obtainTypedArray(R.array.main_button_join);
        if (this.getString(R.string.join).compareTo(buttonJoinConf.getString(0)) == 0) {
            startActivity(new Intent(this, JoinActivity.class));

        } else if (this.getString(R.string.sign_up).compareTo(buttonJoinConf.getString(0)) == 0) {
            Intent newIntent = JoinActivity.copyIntent(i, this, SignUpActivity.class);
            startActivity(newIntent);
        }
        finish();

    }

    protected void performLogin() {
        ApiCaller<User> caller = new ApiCaller<User>(this, "Login", R.string.login_logging_in, R.string.login_successful) {

            protected User callApi(Object... params) throws ResponseException {
                // params[0] is the e-mail and params[1] the password, in the order doCall passes
                // them.
                return ServerApi.login((String) params[0], (String) params[1]);
            }

            protected void onCallback(User user, Object... params) {
                super.onCallback(user, params);
                // The password comes from the call's own params so the stored value matches what
                // was sent.
                performLoginCallback(user, (String) params[1]);
            }
        };
        caller.doCall(txtEmail.getText().toString(), txtPassword.getText().toString());
    }

    protected void performLoginCallback(User user, String password) {
        ((WelreTorApplication) getApplication()).setLoggedIn(this, user, password);

        // Registers this device for push messages with the configured sender once the user is
        // signed in.
        C2DMessaging.register(this, "push-sender@example.com");
	
		Log.d("Login","Data = "+data);
		if(data != null) {
			Intent intent = new Intent(this, CheckInActivity.class);
			intent.setData(data);
			startActivity(intent);
		} else {
			WelreTorApplication.launchHomeActivity(this);
		}
    }

    /**
     * Enabled only when both fields are non-empty; whitespace alone counts as text.
     */
    protected void checkLoginState() {
        if (txtEmail.getText() != null && txtEmail.getText().length() > 0) {
            if (txtPassword.getText() != null && txtPassword.getText().length() > 0) {
                btnLogin.setEnabled(true);
                return;
            }
        }
        btnLogin.setEnabled(false);
    }

    /**
     * Runs only for bundled apps and scans the settings for a name equal to "PrivacyPolicyURL"
     * ignoring case, skipping null names and values; an empty list returns early, and if several
     * entries match, the last one's URL ends up on the click listener.
     */
    private void configurePrivacyLink() {
        if (StateManager.isBundledApp(this)) {
            final Admin conf = CloudConfigFileManager.getEventConfig(this);

            List<Settings> mSettings = conf.getConfiguration().getSettings();
            if (mSettings.size() == 0) {
                return;
            }
            for (Settings settings : mSettings) {
                if (settings.getName() == null) {
                    continue;
                }
                if (settings.getName().equalsIgnoreCase("PrivacyPolicyURL")) {
                    if (settings.getValue() == null) {
                        continue;
                    }

                    final String url = settings.getValue();

                    TextView privacyPolicyText = (TextView) findViewById(R.id.privacy_policyText);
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

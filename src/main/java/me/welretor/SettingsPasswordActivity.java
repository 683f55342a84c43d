/*
 * Changes a user's password and returns the new one to the caller. createIntent puts the user id
 * into the Intent. onCreate wires both password fields to one watcher, which enables the change
 * button only when both fields are non-empty. A successful server call puts the new password into
 * the result Intent under INTENT_RES_NEW_PASSWORD with RESULT_OK, and then the screen finishes.
 */
package me.welretor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.ArrowKeyMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import me.welretor.action.ApiCaller;
import me.welretor.activity.WelreTorActivity;
import me.welretor.api.ServerApi;
import me.welretor.api.model.User;
import me.welretor.api.services.ResponseException;

public class SettingsPasswordActivity extends WelreTorActivity
{

	/** Intent Results **/
	public static final String INTENT_RES_NEW_PASSWORD		= "NEW_PASSWORD";

	/** Intent Arguments **/
	public static final String INTENT_ARG_USER_ID = "USER_ID";
	/** Other **/
	private Button	btnChangePassword;
	private TextView	txtCurrentPassword;
	private TextView	txtNewPassword;
	/**
	 * Read from INTENT_ARG_USER_ID; it is -1 if the extra is missing.
	 */
	private int userId;

	public static Intent createIntent(Context context, int callerResourceId, int userId)
	{
		// Builds the base Intent with the inherited helper, then adds the user id that onCreate
		// reads back.
		Intent intent = createIntent(context, SettingsPasswordActivity.class, callerResourceId);
		intent.putExtra(INTENT_ARG_USER_ID, userId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_password);
		
		getTopBarView().createTopBar(R.string.settings_password_change);

		// One watcher serves both fields, so an edit to either re-checks the button. It calls
		// checkChangeState, which uses btnChangePassword, so no text may be set on these fields
		// before the button is assigned.
		TextWatcher textWatcher = new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				/* noop */
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				/* noop */
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				checkChangeState();
			}
		};

		txtCurrentPassword = (TextView) findViewById(R.id.settings_password_currentPasswordTextField);
		txtCurrentPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		txtCurrentPassword.setMovementMethod(ArrowKeyMovementMethod.getInstance());
		txtCurrentPassword.addTextChangedListener(textWatcher);

		txtNewPassword = (TextView) findViewById(R.id.settings_password_newPasswordTextField);
		txtNewPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		txtNewPassword.setMovementMethod(ArrowKeyMovementMethod.getInstance());
		txtNewPassword.addTextChangedListener(textWatcher);

		btnChangePassword = (Button) findViewById(R.id.settings_password_changeButton);
		btnChangePassword.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				performChangePassword();
			}
		});

		// get user id
		userId = getIntent().getIntExtra(INTENT_ARG_USER_ID, -1);
		
		// Sets the initial disabled state, because no edit has happened yet.
		checkChangeState();
	}

	protected void performChangePassword()
	{
		ApiCaller<User> caller = new ApiCaller<User>(this, "Change Password", R.string.settings_password_changing, R.string.settings_password_changed)
		{
			@Override
			protected User callApi(Object... args) throws ResponseException
			{
				return ServerApi.changePassword((Integer)args[0], (String) args[1], (String) args[2]);
			}

			@Override
			protected void onCallback(User result, Object... args)
			{
				super.onCallback(result, args);

				// args[2] is the new password exactly as it was sent, not a value read from the
				// returned User.
				performChangePasswordCallback(result, (String) args[2]);
			}
		};

		// Argument order matches callApi: user id, current password, new password.
		caller.doCall(userId, txtCurrentPassword.getText().toString(), txtNewPassword.getText().toString());
	}
	
	protected void performChangePasswordCallback(User user, String password)
	{
		Intent intent = new Intent();
		intent.putExtra(INTENT_RES_NEW_PASSWORD, password);
        setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Enables/disables the change button based on password state.
	 */
	protected void checkChangeState()
	{
		// Both fields must be non-empty: e.g. current "abc" with an empty new field keeps the
		// button disabled.
		if (txtCurrentPassword.getText() != null && txtCurrentPassword.getText().length() > 0 &&
				txtNewPassword.getText() != null && txtNewPassword.getText().length() > 0)
		{
			btnChangePassword.setEnabled(true);
		}
		else
		{
			btnChangePassword.setEnabled(false);
		}
	}

}

/*
 * Requests a password reset for the text typed into the e-mail field, which is prefilled from the
 * launching Intent. The reset button is enabled only while that field is non-empty; this is
 * checked once at startup and again after every edit. On success the string returned by the server
 * is shown as a long toast, and the application is marked logged out.
 */
package me.welretor;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.ArrowKeyMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import me.welretor.action.ApiCaller;
import me.welretor.activity.WelreTorActivity;
import me.welretor.api.ServerApi;
import me.welretor.api.services.ResponseException;

public class ResetPasswordActivity extends WelreTorActivity
{

	private TextView txtEmail;

	private String data;

	/**
	 * Intent extra key for the text used to prefill the field.
	 */
	private final String USER_INPUT = "user_input";

	private Button btnResetPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		
		getTopBarView().createTopBar(R.string.login_reset_password);
		
		// get the data from past intent
		data = getIntent().getStringExtra(USER_INPUT);
		
		txtEmail = (TextView) findViewById(R.id.login_emailTextField);
		txtEmail.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE | InputType.TYPE_CLASS_TEXT);
		txtEmail.setMovementMethod(ArrowKeyMovementMethod.getInstance());
		// This is set before the watcher is attached, so it triggers no check; the explicit
		// checkLoginState call at the end of onCreate sets the initial button state instead.
		txtEmail.setText(data);

		btnResetPassword = (Button) findViewById(R.id.login_resetButton);
		btnResetPassword.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				performResetPassword();
			}
		});

		// The watcher calls checkLoginState, which uses btnResetPassword, so it must only be
		// attached after that button has been looked up.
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
				checkLoginState();
			}
		};

		txtEmail.addTextChangedListener(textWatcher);

		checkLoginState();
	}

	/**
	 * Reset the password
	 */
	protected void performResetPassword()
	{
		ApiCaller<String> caller = new ApiCaller<String>(this, "Reset Password", R.string.login_resetting_password, R.string.login_successful)
		{
			@Override
			protected String callApi(Object... args) throws ResponseException
			{
				return ServerApi.resetPassword((String) args[0]);
			}

			@Override
			protected void onCallback(String result, Object... args)
			{
				// The server's returned string becomes the instructions shown to the user.
				performResetPassword(result);
			}
		};

		caller.doCall(txtEmail.getText().toString());
	}

	/**
	 * Perform reset password
	 * @param instructions - the toast instructions
	 */
	protected void performResetPassword(String instructions)
	{
        Toast.makeText(this, instructions, Toast.LENGTH_LONG).show();
        ((WelreTorApplication) getApplication()).setLoggedOut();
	}

	/**
	 * Enables/disables the reset button based on the e-mail field state.
	 */
	protected void checkLoginState()
	{
		// An empty field, e.g. after the last character is deleted, disables the button.
		if (txtEmail.getText() != null && txtEmail.getText().length() > 0)
		{
			btnResetPassword.setEnabled(true);
		}
		else
		{
			btnResetPassword.setEnabled(false);
		}
	}
}

/*
 * Lets a user link a Facebook or Twitter account through an OAuth web screen, then signs in or
 * updates the account on the server, finds that partner's friends, invites them, and rewrites the
 * screen with the outcome. Button clicks start WebOAuthActivity for a result, and onActivityResult
 * sends the returned token to connectWithFacebook or connectWithTwitter. Those pick authenticate
 * while no user is held and updateToken otherwise. Each server step runs in an ApiCaller whose
 * onCallback starts the next one: login or update, then searchForFriends, then
 * performGetFriendsCallback, then performInviteFriendsCallback. The user field, set in the login
 * and update callbacks, decides which buttons and links are shown.
 */
package me.welretor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.c2dm.C2DMessaging;

import java.util.List;

import me.welretor.action.ApiCaller;
import me.welretor.activity.WelreTorActivity;
import me.welretor.api.ServerApi;
import me.welretor.api.model.User;
import me.welretor.api.services.IUsersService;
import me.welretor.api.services.IUsersService.Mode;
import me.welretor.api.services.IUsersService.Partner;
import me.welretor.api.services.ResponseException;
import me.welretor.util.GoogleAnalyticsSessionManager;

public class SignUpActivity extends WelreTorActivity {
	/**
	 * The request codes also serve as the "MODE" extra sent to WebOAuthActivity, so
	 * onActivityResult can tell which partner answered from requestCode alone.
	 */
	private static final int TWITTER_AUTHORIZATION = 1;
	private static final int FACEBOOK_AUTHORIZATION = 2;

	/**
	 * Builds the launch intent through the base activity helper and attaches a Uri; onCreate keeps
	 * it in _data, and after a partner login it is passed on to CheckInActivity.
	 */
	public static Intent createIntent(Context context,
			int callerResourceId, Uri data){
		Intent intent = WelreTorActivity.createIntent(context, SignUpActivity.class, callerResourceId);
		intent.setData(data);		
		return intent;
	}

	private TextView txtAlternative;
	private Button btnFacebook;
	private Button btnTwitter;
	private TextView topTxt;
	private TextView secondTxt;
	private Uri _data;
  
  /**
   * Null until a partner login or token update succeeds. While null, the next OAuth result logs
   * the user in; once set, a further result adds that partner to the existing account.
   */
  private User user;
  /**
   * Read from the "JOINED" extra and false when absent. When true, the first headline is hidden,
   * the second is shown, and the sign-up and login links are not offered.
   */
  private boolean alreadyJoined;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_up);
    
    alreadyJoined = getIntent().getBooleanExtra("JOINED", false);
		getTopBarView().createTopBar();
		_data = getIntent().getData();

		this.txtAlternative = (TextView) this.findViewById(R.id.sign_up_alternativeTxt);

		this.btnFacebook = (Button) this.findViewById(R.id.sign_up_facebookBtn);
		this.btnFacebook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GoogleAnalyticsSessionManager.getInstance(getBaseContext(), getApplication()).trackEvent(
						"Sign Up Page", "Click", "Facebook", 0);
				launchOAuthFacebook();
			}
		});
		this.btnTwitter = (Button) this.findViewById(R.id.sign_up_twitterBtn);
		this.btnTwitter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GoogleAnalyticsSessionManager.getInstance(getBaseContext(), getApplication()).trackEvent(
						"Sign Up Page", "Click", "Twitter", 0);
				launchOAuthTwitter();
			}
		});

		this.topTxt = (TextView) this.findViewById(R.id.sign_up_topTxt);
		this.secondTxt = (TextView) this.findViewById(R.id.sign_up_secondTxt);
    
    if (alreadyJoined) {
      topTxt.setVisibility(View.GONE);
      secondTxt.setVisibility(View.VISIBLE);
    }

    
		// performInviteFriendsCallback calls both again later. At this point user is still null,
		// so both partner buttons are shown and the links depend only on alreadyJoined.
		initializeLinks();
		initializeButtons();
	}

	/**
	 * Shows the alternative line only before any partner login and only when the user did not
	 * arrive already joined. The line joins four spans: a clickable sign-up phrase, " or ", a
	 * clickable login phrase, and trailing text. The surrounding spaces are added here, not taken
	 * from the string resources.
	 */
	protected void initializeLinks() {
		if (user == null && !alreadyJoined) {
			this.txtAlternative.setVisibility(View.VISIBLE);
			SpannableString strSignUp = new SpannableString(getString(R.string.sign_up_alternative_sign_up));
			// Overriding updateDrawState without calling super sets only the colour, so the link
			// is drawn in dark blue without the default underline.
			strSignUp.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(getResources().getColor(R.color.dark_blue_text_color));
				}

				@Override
				public void onClick(View widget) {
					GoogleAnalyticsSessionManager.getInstance(getBaseContext(), getApplication()).trackEvent(
							"Sign Up Page", "Click", "Sign Up Link", 0);
					Intent intent = JoinActivity.createIntent(SignUpActivity.this, 0, null);
					startActivity(intent);
					// Finishes this screen after opening JoinActivity, unlike the login link
					// below, which leaves it on the back stack.
					finish();
				}
			}, 0, strSignUp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			SpannableString strOr = new SpannableString(" " + getString(R.string.sign_up_alternative_or) + " ");
			strOr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_text_color)), 0, strOr.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			SpannableString strLogin = new SpannableString(getString(R.string.sign_up_alternative_login));
			strLogin.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(getResources().getColor(R.color.dark_blue_text_color));
				}

				@Override
				public void onClick(View widget) {
					GoogleAnalyticsSessionManager.getInstance(getBaseContext(), getApplication()).trackEvent(
							"Sign Up Page", "Click", "Login Button", 0);
					Intent intent = LoginActivity.createIntent(SignUpActivity.this, 0, null);
					startActivity(intent);
				}
			}, 0, strLogin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			SpannableString strText = new SpannableString(" " + getString(R.string.sign_up_alternative_text) + " ");
			strText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_text_color)), 0, strText.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			this.txtAlternative.setText(TextUtils.concat(strSignUp, strOr, strLogin, strText));
			// Without LinkMovementMethod the ClickableSpans would not receive taps.
			this.txtAlternative.setMovementMethod(LinkMovementMethod.getInstance());
		}
		else {
			this.txtAlternative.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides a partner's button once the held user reports that partner as connected; with no user,
	 * both buttons stay visible.
	 */
	protected void initializeButtons() {
		if (this.user != null && this.user.isOAuthConnectedToFacebook()) {
			this.btnFacebook.setVisibility(View.GONE);
		}
		else {
			this.btnFacebook.setVisibility(View.VISIBLE);
		}
		if (this.user != null && this.user.isOAuthConnectedToTwitter()) {
			this.btnTwitter.setVisibility(View.GONE);
		}
		else {
			this.btnTwitter.setVisibility(View.VISIBLE);
		}
	}

	protected void launchOAuthFacebook() {
		Intent intent = new Intent(this, WebOAuthActivity.class);
		intent.putExtra("MODE", FACEBOOK_AUTHORIZATION);
		this.startActivityForResult(intent, FACEBOOK_AUTHORIZATION);
	}

	protected void launchOAuthTwitter() {
		Intent intent = new Intent(this, WebOAuthActivity.class);
		intent.putExtra("MODE", TWITTER_AUTHORIZATION);
		this.startActivityForResult(intent, TWITTER_AUTHORIZATION);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FACEBOOK_AUTHORIZATION) {
			if (resultCode == Activity.RESULT_OK) {
				String token = data.getStringExtra("TOKEN");
				String facebookId = data.getStringExtra("USER_ID");
				Log.d("OAuth", "Facebook id=" + facebookId);
				this.connectWithFacebook(token, facebookId);
			} else {
        Log.w("OAuth", "Facebook not ok");
      }
		}
		else if (requestCode == TWITTER_AUTHORIZATION) {
			if (resultCode == Activity.RESULT_OK) {
				String token = data.getStringExtra("TOKEN");
				String secret = data.getStringExtra("SECRET");
				String twitterScreenName = data.getStringExtra("USER_ID");
				Log.d("OAuth", "Twitter screenName=" + twitterScreenName);
				this.connectWithTwitter(token, secret, twitterScreenName);
			} else {
        Log.w("OAuth", "Twitter not ok");
      }
		} 
    else {
			Log.w("OAuth", "Unknown result");
		}
	}

	protected void connectWithTwitter(String token, String secret, String screenName) {
		// Looks up the Mode constant by the name of the application's Twitter app type; valueOf
		// throws IllegalArgumentException if no constant has that name.
		IUsersService.Mode mode = IUsersService.Mode.valueOf(((WelreTorApplication) getApplication()).getTwitterAppType());
		// With no user yet, this is a first sign-in with the partner; otherwise the token is
		// attached to the existing account.
		if (this.user == null) {
			this.authenticate(IUsersService.Partner.twitter, mode, token, secret);
		}
		else {
			this.updateToken(IUsersService.Partner.twitter, mode, screenName, token, secret);
		}
	}

	protected void connectWithFacebook(String token, String screenName) {
		IUsersService.Mode mode = IUsersService.Mode.valueOf(((WelreTorApplication) getApplication()).getFacebookAppType());
		if (this.user == null) {
			// Facebook has no secret, so null fills that slot.
			this.authenticate(IUsersService.Partner.facebook, mode, token, null);
		}
		else {
			this.updateToken(IUsersService.Partner.facebook, mode, screenName, token, null);
		}
	}

	/**
	 * The args are positional (partner, mode, token, secret) and match the doCall order below.
	 */
	protected void authenticate(IUsersService.Partner partner, IUsersService.Mode mode, String token, String secret) {
		ApiCaller<User> caller = new ApiCaller<User>(this, "Login with partner", 
				R.string.login_logging_in, R.string.login_successful) {
			@Override
			protected User callApi(Object... args) throws ResponseException {
				// Sets the partner token as the password credential before authenticating;
				// performLoginCallback later stores the same token as the password.
				ServerApi.setUserCredentials(null, (String) args[2]);
				return ServerApi.authenticate((Partner) args[0], (Mode) args[1], (String) args[2], (String) args[3]);
			}

			@Override
			protected void onCallback(User result, Object... args) {
				super.onCallback(result, args);
				performLoginCallback(result, (String) args[2], (Partner) args[0]);
			}
		};
		caller.doCall(partner, mode, token, secret);
	}

	/**
	 * The args are partner, mode, partnerUserId, token and secret. After the token update, the
	 * user is fetched again so the callback sees the new connection flags.
	 */
	protected void updateToken(IUsersService.Partner partner, IUsersService.Mode mode, String partnerUserId, String token, String secret) {
		ApiCaller<User> caller = new ApiCaller<User>(this, "Login with partner", R.string.login_logging_in,
				R.string.login_successful) {
			@Override
			protected User callApi(Object... args) throws ResponseException {
				ServerApi.updateUserOAuthToken(user.getUserId(), (Partner) args[0], (Mode) args[1], (String) args[2], 
						(String) args[3], (String) args[4]);
				return ServerApi.getUserById(user.getUserId());
			}

			@Override
			protected void onCallback(User result, Object... args) {
				super.onCallback(result, args);
				performUpdateOAuthCallback(result, (Partner) args[0]);
			}
		};
		caller.doCall(partner, mode, partnerUserId, token, secret);
	}

	/**
	 * Records the login in the application with the partner token as password, registers for C2DM
	 * push messages, and opens CheckInActivity with the launch Uri if there is one. It then keeps
	 * the user and starts the friend search.
	 */
	protected void performLoginCallback(User user, String password, IUsersService.Partner partner) {
		((WelreTorApplication) getApplication()).setLoggedIn(this, user, password); // Authenticate in device

		C2DMessaging.register(this, "push-sender@mail.example");

		if (_data != null) {
			Intent intent = new Intent(this, CheckInActivity.class);
			intent.setData(_data);
			startActivity(intent);
		}
    
		// Search for friends from partner
		this.user = user;
		// this.user must be set before the search, because the invite step and
		// performInviteFriendsCallback both read the field.
		this.searchForFriends(user, partner);
	}

	/**
	 * Passes the refreshed user to the application and then continues the same friend-search chain
	 * as a fresh login.
	 */
	protected void performUpdateOAuthCallback(User user, IUsersService.Partner partner) {
		((WelreTorApplication) getApplication()).updateUser(user);

		this.user = user;
		this.searchForFriends(user, partner);
	}

	/**
	 * The args are user and partner; the friend list returned for that partner goes to
	 * performGetFriendsCallback.
	 */
	protected void searchForFriends(User user, IUsersService.Partner partner) {
		ApiCaller<List<User>> caller = new ApiCaller<List<User>>(this, "Get friends in partner", R.string.friends_getting) {
			@Override
			protected List<User> callApi(Object... args) throws ResponseException {
				return ServerApi.getFriendsOfUser(((User) args[0]).getUserId(), (Partner) args[1]);
			}

			@Override
			protected void onCallback(List<User> result, Object... args) {
				super.onCallback(result, args);
				performGetFriendsCallback(result, (Partner) args[1]);
			}
		};
		caller.doCall(user, partner);
	}

	/**
	 * With at least one friend, sends one invitation call for the whole list. With an empty list,
	 * it skips the server and reports zero invitations straight away.
	 */
	protected void performGetFriendsCallback(List<User> users, Partner partner) {
		if (users.size() > 0) {
			// Send friend invitation
			ApiCaller<String> caller = new ApiCaller<String>(this, "invite", R.string.address_book_sending_invitation) {
				@Override
				protected String callApi(Object... args) throws ResponseException {
					return ServerApi.inviteFriends(((User) args[0]).getUserId(), (List<User>) args[1]);
				}

				@Override
				protected void onCallback(String result, Object... args) {
					// The count reported is the size of the list sent, not a value taken from the
					// server's String result.
					performInviteFriendsCallback(((List<User>) args[1]).size(), (Partner) args[2]);
				}
			};
			// Passes the field user, which was set before the friend search began, together with
			// the list and partner.
			caller.doCall(user, users, partner);
		}
		else {
			this.performInviteFriendsCallback(0, partner);
		}
	}

	protected void performInviteFriendsCallback(int nFriendsInvited, Partner partner) {
		// Both partners being connected selects Done instead of Skip in the top bar; either button
		// only finishes the activity.
		boolean isAllConected = (this.user.isOAuthConnectedToFacebook() && this.user.isOAuthConnectedToTwitter());
		if (isAllConected) {
			this.getTopBarView().createTopBarWithTextButton(R.string.sign_up_done, new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		else {
			this.getTopBarView().createTopBarWithTextButton(R.string.sign_up_skip, new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		// For example, 3 friends invited after Facebook shows the Facebook result string formatted
		// with 3. With 0 invited, the headline reads complete if both partners are linked and
		// shows the no-result text otherwise.
		if (nFriendsInvited > 0) {
			if (partner == Partner.facebook) {
				this.topTxt.setText(this.getString(R.string.sign_up_text_result_facebook, nFriendsInvited));
			}
			else if (partner == Partner.twitter) {
				this.topTxt.setText(this.getString(R.string.sign_up_text_result_twitter, nFriendsInvited));
			}
		}
		else {
			if (isAllConected) {
				this.topTxt.setText(R.string.sign_up_text_complete);
			}
			else {
				this.topTxt.setText(R.string.sign_up_text_result_none);
			}
		}

		if (isAllConected) {
			this.secondTxt.setVisibility(View.GONE);
		}
		else {
			this.secondTxt.setVisibility(View.VISIBLE);
		}

		// user is now non-null, so the connected partners' buttons are hidden and initializeLinks
		// hides the alternative line.
		this.initializeButtons();
		this.initializeLinks();
	}
}

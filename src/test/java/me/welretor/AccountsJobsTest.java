/*
 * Drives the app's account screens under Robolectric against the test's backend. Each test opens
 * activities with the helpers imported from Session (start, open, next, type, tile), clicks their
 * views, and waits with await for the background request to finish. It then checks the signed-in
 * user kept by StateManager and, through ServerApi, the server's copy. Partner sign-in is carried
 * out by fetching the sign-in page's URL with HttpURLConnection and handing the redirect, or the
 * PIN page, back to the screen's WebViewClient or JavaScript bridge. The partner URL properties
 * are set once before the class runs and cleared after it, and every test starts with the first
 * event chosen.
 */
package me.welretor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static me.welretor.Session.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;

import me.welretor.api.ServerApi;
import me.welretor.ui.phone.WebOAuthFragmentActivity;
import me.welretor.api.model.User;
import me.welretor.api.services.IUsersService.Mode;
import me.welretor.api.services.IUsersService.Partner;
import me.welretor.api.services.ResponseException;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs (register, log in, reset password, partner sign-in, settings, change password, log out). */
@RunWith(RobolectricTestRunner.class)
public class AccountsJobsTest extends BackendTestBase {

	/**
	 * Property names at even indices and paths at odd ones; for example, twitter.callback_url
	 * becomes the server's URL followed by /twitter/callback.
	 */
	private static final String[] PARTNER_URLS = {"twitter.callback_url", "/twitter/callback",
			"twitter.api.request_url", "/twitter/oauth/request_token", "twitter.api.access_url", "/twitter/oauth/access_token",
			"twitter.api.authorize_url", "/twitter/oauth/authorize", "twitter.verify_url", "/twitter/account/verify_credentials.json",
			"facebook.callback_url", "/facebook/callback", "facebook.verify_url", "/facebook/me?access_token=",
			"facebook.authorize_url", "/facebook/dialog/oauth?client_id=%s&redirect_uri=%s"};

	private WelreTorApplication app;

	/** partners.properties names the stand-in's sign-in pages on port 8080: point them at the test's server. */
	@BeforeClass
	public static void pointPartnersAtBackend() {
		// Steps by two through the pairs, setting each name to the server's base URL plus its
		// path.
		for (int i = 0; i < PARTNER_URLS.length; i += 2) System.setProperty(PARTNER_URLS[i], server.url() + PARTNER_URLS[i + 1]);
	}

	@AfterClass
	public static void clearPartners() {
		// Clears the same names so that later test classes do not inherit them.
		for (int i = 0; i < PARTNER_URLS.length; i += 2) System.clearProperty(PARTNER_URLS[i]);
	}

	@Before
	public void chooseFirstEvent() throws Exception {
		app = app();
		// Every test starts from the first event; a test that needs a different one calls
		// chooseEvent again.
		chooseEvent();
	}

	/** Clicks and gives the text of the toast that follows. */
	static String toastOf(View button) throws Exception {
		// The count is taken before the click, so the wait only ends on a toast shown after it,
		// not on an earlier one.
		int shown = ShadowToast.shownToastCount();
		button.performClick();
		await(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Home's Join button, and the join screen filled in with a name, e-mail and password. */
	private static JoinActivity joinFromHome(String first, String last, String email, String password) {
		WelreTorMain home = home();
		home.findViewById(R.id.mainJoinButton).performClick();
		// The Join click starts JoinActivity by intent; next(home) takes that intent and start
		// builds the screen from it.
		JoinActivity join = start(JoinActivity.class, next(home));
		type(join, R.id.join_firstNameTextField, first);
		type(join, R.id.join_lastNameTextField, last);
		type(join, R.id.join_emailTextField, email);
		type(join, R.id.join_passwordTextField, password);
		return join;
	}

	@Test
	public void registerFromHomeLogsIn() throws Exception {
		JoinActivity join = joinFromHome("Cleo", "Reed", "cleo@example.org", "pw1");
		View register = join.findViewById(R.id.join_registerButton);
		assertFalse(register.isEnabled()); // the event requires Title and Company
		type(join, R.id.join_titleTextField, "Chair");
		type(join, R.id.join_companyTextField, "Acme");
		assertTrue(register.isEnabled());
		register.performClick();
		// Registration runs in the background; the stored login state shows when it has finished.
		await(() -> StateManager.isLoggedIn(app));
		// The expected user name is the part of the e-mail before the @.
		assertEquals("cleo", StateManager.getUserName(app));
		assertEquals("Acme", StateManager.getUser(app).getCompany());
		// The people-matching prompt comes next (enable_group_prompt_after_join), then the social sign-up.
		SignUpActivity signUp = chooseGroupsAfterJoin(join, SignUpActivity.class);
		// After the people-matching prompt, the social sign-up shows its second text and hides the
		// alternative one.
		assertEquals(View.VISIBLE, signUp.findViewById(R.id.sign_up_secondTxt).getVisibility());
		assertEquals(View.GONE, signUp.findViewById(R.id.sign_up_alternativeTxt).getVisibility());
	}

	@Test
	public void registerWithoutSocialSignUpLandsHome() throws Exception {
		chooseEvent(1); // registration without RegisterWithSocialNetworks or required fields
		JoinActivity join = joinFromHome("Dora", "Bell", "dora@example.org", "pw");
		join.findViewById(R.id.join_registerButton).performClick();
		await(() -> StateManager.isLoggedIn(app));
		// With this event, the screen after the groups prompt is home instead of the social
		// sign-up.
		chooseGroupsAfterJoin(join, WelreTorMain.class);
	}

	/** On the people-matching prompt after joining: check the first group, Done, and on to the next screen. */
	private <T extends Activity> T chooseGroupsAfterJoin(JoinActivity join, Class<T> nextType) throws Exception {
		// open builds the screen from the intent that join started.
		PeopleMatchingActivity groups = open(next(join), PeopleMatchingActivity.class);
		ListView list = groups.findViewById(R.id.tags_listView);
		// The list's adapter is set once the groups have arrived, so the test waits for it before
		// asking for the first row.
		await(() -> list.getAdapter() != null);
		// Builds row 0 fresh, with a null convertView, and checks its box.
		CheckBox first = list.getAdapter().getView(0, null, list).findViewById(R.id.list_checkbox);
		first.setChecked(true);
		groups.findViewById(R.id.doneButton).performClick();
		// Done saves the choice and finishes the screen; the group flag below is read after that.
		await(groups::isFinishing);
		assertTrue(StateManager.hasUserSelectedGroup(app));
		return open(next(groups), nextType);
	}

	@Test
	public void gatedTileLeadsToLoginWhereAWrongPasswordShowsTheServersMessage() throws Exception {
		LoginActivity login = openLoginFromGatedTile(home());
		type(login, R.id.login_emailTextField, "ada@example.com");
		type(login, R.id.login_passwordTextField, "wrong");
		// toastOf waits for the toast, so the server's message is compared only after the request
		// has returned.
		assertEquals("Wrong e-mail address or password", toastOf(login.findViewById(R.id.login_loginButton)));
		assertFalse(StateManager.isLoggedIn(app));

		// The same screen with the right password; the e-mail typed earlier stays in place.
		type(login, R.id.login_passwordTextField, "demo");
		login.findViewById(R.id.login_loginButton).performClick();
		await(() -> StateManager.isLoggedIn(app));
		// A successful login starts home and finishes the login screen.
		assertEquals(WelreTorMain.class.getName(), next(login).getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void forgottenPasswordIsResetFromTheLoginScreen() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
		type(login, R.id.login_emailTextField, "ben@example.com");
		login.findViewById(R.id.forget_passwordText).performClick();
		ResetPasswordActivity reset = start(ResetPasswordActivity.class, next(login));
		// The e-mail typed on the login screen is carried over to the reset screen.
		assertEquals("ben@example.com", text(reset, R.id.login_emailTextField));
		assertEquals("A new password was sent to ben@example.com", toastOf(reset.findViewById(R.id.login_resetButton)));
		// After the reset the server rejects the old password: login throws ResponseException, and
		// any return counts as failure.
		try {
			ServerApi.login("ben@example.com", "demo");
			fail("the old password still logs in");
		} catch (ResponseException expected) {
		}
	}

	@Test
	public void changedPasswordLogsIn() throws Exception {
		logIn("tom@example.org");
		SettingsActivity settings = openTile(SettingsActivity.class, "Settings");
		settings.findViewById(R.id.settings_passwordChangeBtn).performClick();
		// Kept so the change screen's result can be handed back against the same intent.
		Intent toChange = next(settings);
		SettingsPasswordActivity change = start(SettingsPasswordActivity.class, toChange);
		type(change, R.id.settings_password_currentPasswordTextField, "not-pw");
		type(change, R.id.settings_password_newPasswordTextField, "pw2");
		assertEquals("The current password is wrong", toastOf(change.findViewById(R.id.settings_password_changeButton)));
		// With a wrong current password the screen shows the message and stays open.
		assertFalse(change.isFinishing());
		type(change, R.id.settings_password_currentPasswordTextField, "pw");
		type(change, R.id.settings_password_newPasswordTextField, "pw2");
		change.findViewById(R.id.settings_password_changeButton).performClick();
		await(change::isFinishing);
		// The finished screen's result code and intent are delivered to settings by hand; after
		// this the stored password must be the new one.
		Shadows.shadowOf(settings).receiveResult(toChange, Shadows.shadowOf(change).getResultCode(),
				Shadows.shadowOf(change).getResultIntent());
		assertEquals("pw2", StateManager.getPassword(app));

		LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
		type(login, R.id.login_emailTextField, "tom@example.org");
		type(login, R.id.login_passwordTextField, "pw2");
		login.findViewById(R.id.login_loginButton).performClick();
		await(login::isFinishing);
		assertEquals(WelreTorMain.class.getName(), next(login).getComponent().getClassName());
	}

	@Test
	public void logOutLocksTheGatedTilesAgain() throws Exception {
		logIn("lou@example.org");
		SettingsActivity settings = openTile(SettingsActivity.class, "Settings");
		settings.findViewById(R.id.top_bar_actionTextButton).performClick();
		// Before the logout is confirmed, a push registration id is stored.
		assertNotNull(app.getSharedPreferences("c2dm_stand_in", 0).getString("registration_id", null));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the logout queued by the dialog's positive button before the checks.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertFalse(StateManager.isLoggedIn(app));
		// Logging out removes the stored registration id.
		assertNull(app.getSharedPreferences("c2dm_stand_in", 0).getString("registration_id", null));
		WelreTorMain home = open(next(settings), WelreTorMain.class);
		assertEquals(View.VISIBLE, home.findViewById(R.id.mainJoinButton).getVisibility());
		// Logged out, a gated tile asks for login again.
		assertNotNull(openLoginFromGatedTile(home));
	}

	@Test
	public void twitterSignInThroughTheStandInPages() throws Exception {
		// Someone already on the app with Twitter: the partner friends the sign-in invites.
		User pal = ServerApi.register("Pal", "Twitterer", "pal@example.org", "pw", null, null, null, null, null, null);
		// Sets the API's credentials to this user's id and password before changing that user's
		// token.
		ServerApi.setUserCredentials(String.valueOf(pal.getUserId()), "pw");
		ServerApi.updateUserOAuthToken(pal.getUserId(), Partner.twitter, Mode.client, "pal_tw", "token", "secret");
		SignUpActivity signUp = start(SignUpActivity.class, new Intent(app, SignUpActivity.class));
		signUp.findViewById(R.id.sign_up_twitterBtn).performClick();
		// The appended query names the screen name that the sign-in page returns; the screen
		// finishes once it catches the callback.
		assertTrue(signInOnPartnerPage(signUp, "&screen_name=tweety").isFinishing());
		await(() -> StateManager.isLoggedIn(app));
		assertEquals("tweety", StateManager.getUserName(app));
		assertTrue(StateManager.getUser(app).isOAuthConnectedToTwitter());
		// The Twitter button hides once the account is connected.
		await(() -> signUp.findViewById(R.id.sign_up_twitterBtn).getVisibility() == View.GONE);
		// The top text is the Twitter result string formatted with 1, the one user invited.
		assertEquals(signUp.getString(R.string.sign_up_text_result_twitter, 1), ((TextView) signUp.findViewById(R.id.sign_up_topTxt)).getText().toString());
		// The first user invited is the one connected to Twitter at the start of the test.
		assertEquals(pal.getUserId(), ServerApi.getUsersInvitedUsersByUser(StateManager.getUserId(app)).get(0).getUserId());
	}

	@Test
	public void settingsEditProfileNotificationsAndDeveloperLocation() throws Exception {
		app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE; // a debug build shows the developer rows
		int userId = logIn("sam@example.org");
		SettingsActivity settings = openTile(SettingsActivity.class, "Settings");
		settings.findViewById(R.id.settings_firstNameTxt).performClick();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_userDataApplyView).getVisibility());
		type(settings, R.id.settings_firstNameTxt, "Samuel");
		type(settings, R.id.settings_companyTxt, "Acme");
		settings.findViewById(R.id.settings_userDataApplyBtn).performClick();
		// Waits until the stored user has the new first name; by then the server also holds the
		// new company.
		await(() -> "Samuel".equals(StateManager.getUser(app).getFirstName()));
		assertEquals("Acme", ServerApi.getUserById(userId).getCompany());
		// After a successful apply, the apply row is hidden again.
		assertEquals(View.GONE, settings.findViewById(R.id.settings_userDataApplyView).getVisibility());

		settings.findViewById(R.id.settings_notificationsReceiveBtn).performClick();
		// Turning off receiving changes only that setting; sending stays on.
		await(() -> !ServerApi.getNotificationSettings(userId).isReceive());
		assertTrue(ServerApi.getNotificationSettings(userId).isSend());

		settings.findViewById(R.id.settings_developerModeBtn).performClick();
		assertTrue(app.isInDeveloperMode());
		settings.findViewById(R.id.settings_latitudeTxt).performLongClick();
		type(settings, R.id.settings_latitudeTxt, "45.5");
		type(settings, R.id.settings_longitudeTxt, "-122.5");
		settings.findViewById(R.id.settings_developerApplyBtn).performClick();
		// Apply sets the app's last known location to the typed coordinates, within 1e-4 degrees.
		assertEquals(45.5, app.getLastKnownLocation().getLatitude(), 1e-4);
		assertEquals(-122.5, app.getLastKnownLocation().getLongitude(), 1e-4);
	}

	@Test
	public void settingsConnectFacebookChooseNotToPushAndDisconnect() throws Exception {
		int userId = logIn("fay@example.org");
		SettingsActivity settings = openTile(SettingsActivity.class, "Settings");
		Button facebook = settings.findViewById(R.id.settings_accounts_facebookBtn);
		facebook.performClick();
		// The query makes the sign-in page return 4242 as the Facebook user id.
		signInOnPartnerPage(settings, "&user_id=4242");
		await(() -> StateManager.getUser(app).isOAuthConnectedToFacebook());
		assertEquals("4242", ServerApi.getUserById(userId).getFacebookUserId());
		assertEquals("Connected", facebook.getText().toString());
		// After connecting, the first-name field shows the server's first name.
		assertEquals(ServerApi.getUserById(userId).getFirstName(), ((TextView) settings.findViewById(R.id.settings_firstNameTxt)).getText().toString());

		assertTrue(app.isToPushToFacebook());
		// The context menu's items are delivered directly as RoboMenuItems carrying their ids,
		// with no menu shown.
		settings.onContextItemSelected(new RoboMenuItem(R.id.settings_menu_facebook_dont_push));
		assertFalse(app.isToPushToFacebook());
		settings.onContextItemSelected(new RoboMenuItem(R.id.settings_menu_facebook_logout));
		await(() -> !StateManager.getUser(app).isOAuthConnectedToFacebook());
		assertFalse(ServerApi.getUserById(userId).isOAuthConnectedToFacebook());
		assertEquals("Facebook", facebook.getText().toString());
	}

	@Test
	public void settingsConnectTwitterInvitesTwitterFriendsFromAddFriendsThenDisconnect() throws Exception {
		User pal = ServerApi.register("Pat", "Twitterer", "pat@example.org", "pw", null, null, null, null, null, null);
		ServerApi.setUserCredentials(String.valueOf(pal.getUserId()), "pw");
		ServerApi.updateUserOAuthToken(pal.getUserId(), Partner.twitter, Mode.client, "pat_tw", "token", "secret");
		int userId = logIn("tess@example.org");
		SettingsActivity settings = openTile(SettingsActivity.class, "Settings");
		Button twitter = settings.findViewById(R.id.settings_accounts_twitterBtn);
		twitter.performClick();
		signInOnPartnerPage(settings, "&screen_name=tess_tw");
		// Once connected, the button text carries the Twitter screen name.
		await(() -> "Connected as tess_tw".equals(twitter.getText().toString()));
		assertEquals("tess_tw", ServerApi.getUserById(userId).getTwitterUserName());

		// The network friends: those on the app with Twitter, invited at once.
		AddFriendsActivity add = start(AddFriendsActivity.class, new Intent(app, AddFriendsActivity.class).putExtra("USER_ID", userId));
		add.findViewById(R.id.add_friends_find_twitter_friends).performClick();
		// A ProgressDialog is the latest dialog while friends are looked up; the wait ends when
		// the result dialog has replaced it.
		await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		List<User> invited = ServerApi.getUsersInvitedUsersByUser(userId);
		assertNotNull(User.getByUserId(invited, pal.getUserId()));
		// The result message is formatted with the number of invited users.
		assertEquals(add.getString(R.string.add_friends_result_twitter, invited.size()),
				Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ServerApi.setUserCredentials(String.valueOf(pal.getUserId()), "pw"); // off Twitter again, for the other tests
		ServerApi.deleteUserOAuthToken(pal.getUserId(), Partner.twitter, Mode.client, "pat_tw");
		// Credentials go back to the logged-in user for the server checks that follow.
		ServerApi.setUserCredentials(String.valueOf(userId), "pw");

		twitter.performClick(); // connected: the account's menu
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Disconnect Twitter", menu.getListView().getAdapter().getItem(0).toString());
		// Item 0 is Disconnect Twitter; clicking it disconnects, after which the button text
		// reverts.
		Shadows.shadowOf(menu).clickOnItem(0);
		await(() -> "Twitter".equals(twitter.getText().toString()));
		assertFalse(StateManager.getUser(app).isOAuthConnectedToTwitter());
		assertFalse(ServerApi.getUserById(userId).isOAuthConnectedToTwitter());
	}

	@Test
	public void twitterPinModeThroughThePostScreensSignInPage() throws Exception {
		System.setProperty("twitter.callback_url", ""); // partners.properties: empty for PIN mode
		try {
			// The finally block restores the callback URL even if chooseEvent throws.
			chooseEvent();
		} finally {
			System.setProperty("twitter.callback_url", server.url() + "/twitter/callback");
		}
		Intent intent = new Intent(app, WebOAuthFragmentActivity.class); // as HyveFragment starts it
		intent.putExtra("MODE", 1);
		Activity oauth = start(WebOAuthFragmentActivity.class, intent);
		WebView web = oauth.findViewById(R.id.webOAuthView);
		String authorize = app.getTwitterAuthorizeUrl();
		// The browser: the page asks, the person posts the form, and the answer, at the authorize URL, shows the PIN.
		String form = read(new URL(Shadows.shadowOf(web).getLastLoadedUrl()).openConnection());
		// Pulls the oauth_token field's value out of the form's HTML; (?s) lets .* span lines, and
		// if nothing matches replaceAll returns the whole page.
		String token = form.replaceAll("(?s).*name=\"oauth_token\" value=\"(\\w+)\".*", "$1");
		HttpURLConnection post = (HttpURLConnection) new URL(authorize).openConnection();
		post.setDoOutput(true);
		// Posts the form with the token and a screen name; the reply is the page showing the PIN.
		post.getOutputStream().write(("oauth_token=" + token + "&screen_name=pinny").getBytes());
		String pinPage = read(post);
		// Reporting the authorize page as finished makes the screen load a script that calls the
		// bridge's processTwitterPinCode.
		Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, authorize);
		assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.processTwitterPinCode("));
		// What that script hands the page's bridge, which offers the page nothing more.
		Object bridge = Shadows.shadowOf(web).getJavascriptInterface("HTMLOUT");
		// The bridge is a separate object, not the fragment itself.
		assertFalse(bridge instanceof Fragment);
		Method handOver = bridge.getClass().getMethod("processTwitterPinCode", String.class);
		handOver.setAccessible(true); // the WebView calls it from native code
		// The PIN page is passed wrapped in a head element; the screen then finishes with
		// RESULT_OK and the screen name as USER_ID.
		handOver.invoke(bridge, "<head>" + pinPage + "</head>");
		assertTrue(oauth.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(oauth).getResultCode());
		assertEquals("pinny", Shadows.shadowOf(oauth).getResultIntent().getStringExtra("USER_ID"));
	}

	/**
	 * The partner's sign-in screen that from started, answered in the browser with that query: the authorize page
	 * sends it on to the callback URL, which the screen catches; the screen's result goes back to from.
	 */
	private static WebOAuthActivity signInOnPartnerPage(Activity from, String answer) throws Exception {
		Intent toOAuth = next(from);
		WebOAuthActivity oauth = start(WebOAuthActivity.class, toOAuth);
		WebView web = oauth.findViewById(R.id.webOAuthView);
		// The last loaded URL is the partner's sign-in page; appending the answer query submits
		// it.
		HttpURLConnection page = (HttpURLConnection) new URL(Shadows.shadowOf(web).getLastLoadedUrl() + answer).openConnection();
		// Redirects are not followed, so the Location header, which holds the callback URL, can be
		// read and handed to the screen.
		page.setInstanceFollowRedirects(false);
		// The screen catches the callback when its client sees the callback URL being loaded as a
		// resource.
		Shadows.shadowOf(web).getWebViewClient().onLoadResource(web, page.getHeaderField("Location"));
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(oauth).getResultCode());
		// Delivers the sign-in screen's result to from, since Robolectric does not route results
		// back by itself.
		Shadows.shadowOf(from).receiveResult(toOAuth, Activity.RESULT_OK, Shadows.shadowOf(oauth).getResultIntent());
		return oauth;
	}

	private static String read(URLConnection connection) throws Exception {
		// Reads the whole body as UTF-8; try-with-resources closes the stream.
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** A user registered over the API logs in on the login screen. */
	private int logIn(String email) throws Exception {
		// Registered over the API with password pw, which the login screen then uses; the id is
		// returned for server-side checks.
		User user = ServerApi.register("Test", "User", email, "pw", null, null, null, null, null, null);
		LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
		type(login, R.id.login_emailTextField, email);
		type(login, R.id.login_passwordTextField, "pw");
		login.findViewById(R.id.login_loginButton).performClick();
		// The login screen finishes only once the login has gone through.
		await(login::isFinishing);
		return user.getUserId();
	}

	/** A login-gated tile asks for login; its Login leads through the join screen's Login button. */
	private LoginActivity openLoginFromGatedTile(WelreTorMain home) {
		// Sessions is gated: clicked while logged out, it shows the login dialog instead of
		// opening.
		tile(home, "Sessions").performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please login to use this feature", Shadows.shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the positive button's action start the join screen.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		JoinActivity join = open(next(home), JoinActivity.class);
		// The join screen's top-bar action leads to the login screen.
		join.findViewById(R.id.top_bar_actionTextButton).performClick();
		return open(next(join), LoginActivity.class);
	}
}

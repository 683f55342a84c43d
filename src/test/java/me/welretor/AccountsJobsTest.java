package me.welretor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.io.InputStream;
import java.util.concurrent.Callable;

import me.welretor.api.ServerApi;
import me.welretor.api.model.Admin;
import me.welretor.ui.WebOAuthFragment;
import me.welretor.ui.phone.WebOAuthFragmentActivity;
import me.welretor.api.model.User;
import me.welretor.api.services.IUsersService.Mode;
import me.welretor.api.services.IUsersService.Partner;
import me.welretor.api.services.ResponseException;
import me.welretor.util.CloudConfigFileManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs (register, log in, reset password, partner sign-in, settings, change password, log out). */
@RunWith(RobolectricTestRunner.class)
public class AccountsJobsTest extends BackendTestBase {

	private static final String[] PARTNER_URLS = {"twitter.callback_url", "/twitter/callback",
			"twitter.api.request_url", "/twitter/oauth/request_token", "twitter.api.access_url", "/twitter/oauth/access_token",
			"twitter.api.authorize_url", "/twitter/oauth/authorize", "twitter.verify_url", "/twitter/account/verify_credentials.json",
			"facebook.callback_url", "/facebook/callback", "facebook.verify_url", "/facebook/me?access_token=",
			"facebook.authorize_url", "/facebook/dialog/oauth?client_id=%s&redirect_uri=%s"};

	private WelreTorApplication app;

	/** partners.properties names the stand-in's sign-in pages on port 8080: point them at the test's server. */
	@BeforeClass
	public static void pointPartnersAtBackend() {
		for (int i = 0; i < PARTNER_URLS.length; i += 2) System.setProperty(PARTNER_URLS[i], server.url() + PARTNER_URLS[i + 1]);
	}

	@AfterClass
	public static void clearPartners() {
		for (int i = 0; i < PARTNER_URLS.length; i += 2) System.clearProperty(PARTNER_URLS[i]);
	}

	@Before
	public void chooseFirstEvent() throws Exception {
		app = (WelreTorApplication) RuntimeEnvironment.getApplication();
		chooseEvent(0);
	}

	/** The launcher's event choice, as EventsWithTimingFragment makes it. */
	private void chooseEvent(int index) throws Exception {
		Admin event = ServerApi.getAppsInBundle("bundle1").get(index);
		StateManager.setCurrentEvent(app, event);
		app.setEventChnaged(true);
		app.initialize();
		app.setEventChnaged(false);
		CloudConfigFileManager.writeToConfigFile(ServerApi.getAppConfig("bundle1", event.getId()).get(0), app);
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Intent next(Activity from) {
		return Shadows.shadowOf(from).getNextStartedActivity();
	}

	/** Clicks and gives the text of the toast that follows. */
	static String toastOf(View button) throws Exception {
		int shown = ShadowToast.shownToastCount();
		button.performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	@Test
	public void registerFromHomeLogsIn() throws Exception {
		WelreTorMain home = start(WelreTorMain.class, new Intent(app, WelreTorMain.class));
		home.findViewById(R.id.mainJoinButton).performClick();
		JoinActivity join = start(JoinActivity.class, next(home));
		type(join, R.id.join_firstNameTextField, "Cleo");
		type(join, R.id.join_lastNameTextField, "Reed");
		type(join, R.id.join_emailTextField, "cleo@example.org");
		type(join, R.id.join_passwordTextField, "pw1");
		View register = join.findViewById(R.id.join_registerButton);
		assertFalse(register.isEnabled()); // the event requires Title and Company
		type(join, R.id.join_titleTextField, "Chair");
		type(join, R.id.join_companyTextField, "Acme");
		assertTrue(register.isEnabled());
		register.performClick();
		waitFor(() -> StateManager.isLoggedIn(app));
		assertEquals("cleo", StateManager.getUserName(app));
		assertEquals("Acme", StateManager.getUser(app).getCompany());
		// The people-matching prompt comes next (enable_group_prompt_after_join), then the social sign-up.
		SignUpActivity signUp = chooseGroupsAfterJoin(join, SignUpActivity.class);
		assertEquals(View.VISIBLE, signUp.findViewById(R.id.sign_up_secondTxt).getVisibility());
		assertEquals(View.GONE, signUp.findViewById(R.id.sign_up_alternativeTxt).getVisibility());
	}

	@Test
	public void registerWithoutSocialSignUpLandsHome() throws Exception {
		chooseEvent(1); // registration without RegisterWithSocialNetworks or required fields
		WelreTorMain home = start(WelreTorMain.class, new Intent(app, WelreTorMain.class));
		home.findViewById(R.id.mainJoinButton).performClick();
		JoinActivity join = start(JoinActivity.class, next(home));
		type(join, R.id.join_firstNameTextField, "Dora");
		type(join, R.id.join_lastNameTextField, "Bell");
		type(join, R.id.join_emailTextField, "dora@example.org");
		type(join, R.id.join_passwordTextField, "pw");
		join.findViewById(R.id.join_registerButton).performClick();
		waitFor(() -> StateManager.isLoggedIn(app));
		chooseGroupsAfterJoin(join, WelreTorMain.class);
	}

	/** On the people-matching prompt after joining: check the first group, Done, and on to the next screen. */
	private <T extends Activity> T chooseGroupsAfterJoin(JoinActivity join, Class<T> nextType) throws Exception {
		Intent toGroups = next(join);
		assertEquals(PeopleMatchingActivity.class.getName(), toGroups.getComponent().getClassName());
		PeopleMatchingActivity groups = start(PeopleMatchingActivity.class, toGroups);
		ListView list = groups.findViewById(R.id.tags_listView);
		waitFor(() -> list.getAdapter() != null);
		CheckBox first = list.getAdapter().getView(0, null, list).findViewById(R.id.list_checkbox);
		first.setChecked(true);
		groups.findViewById(R.id.doneButton).performClick();
		waitFor(groups::isFinishing);
		assertTrue(StateManager.hasUserSelectedGroup(app));
		Intent after = next(groups);
		assertEquals(nextType.getName(), after.getComponent().getClassName());
		return start(nextType, after);
	}

	@Test
	public void gatedTileLeadsToLoginWhereAWrongPasswordShowsTheServersMessage() throws Exception {
		WelreTorMain home = start(WelreTorMain.class, new Intent(app, WelreTorMain.class));
		LoginActivity login = openLoginFromGatedTile(home);
		type(login, R.id.login_emailTextField, "ada@example.com");
		type(login, R.id.login_passwordTextField, "wrong");
		assertEquals("Wrong e-mail address or password", toastOf(login.findViewById(R.id.login_loginButton)));
		assertFalse(StateManager.isLoggedIn(app));

		type(login, R.id.login_passwordTextField, "demo");
		login.findViewById(R.id.login_loginButton).performClick();
		waitFor(() -> StateManager.isLoggedIn(app));
		assertEquals(WelreTorMain.class.getName(), next(login).getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void forgottenPasswordIsResetFromTheLoginScreen() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
		type(login, R.id.login_emailTextField, "ben@example.com");
		login.findViewById(R.id.forget_passwordText).performClick();
		ResetPasswordActivity reset = start(ResetPasswordActivity.class, next(login));
		assertEquals("ben@example.com", ((TextView) reset.findViewById(R.id.login_emailTextField)).getText().toString());
		assertEquals("A new password was sent to ben@example.com", toastOf(reset.findViewById(R.id.login_resetButton)));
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
		Intent toChange = next(settings);
		SettingsPasswordActivity change = start(SettingsPasswordActivity.class, toChange);
		type(change, R.id.settings_password_currentPasswordTextField, "not-pw");
		type(change, R.id.settings_password_newPasswordTextField, "pw2");
		assertEquals("The current password is wrong", toastOf(change.findViewById(R.id.settings_password_changeButton)));
		assertFalse(change.isFinishing());
		type(change, R.id.settings_password_currentPasswordTextField, "pw");
		type(change, R.id.settings_password_newPasswordTextField, "pw2");
		change.findViewById(R.id.settings_password_changeButton).performClick();
		waitFor(change::isFinishing);
		Shadows.shadowOf(settings).receiveResult(toChange, Shadows.shadowOf(change).getResultCode(),
				Shadows.shadowOf(change).getResultIntent());
		assertEquals("pw2", StateManager.getPassword(app));

		LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
		type(login, R.id.login_emailTextField, "tom@example.org");
		type(login, R.id.login_passwordTextField, "pw2");
		login.findViewById(R.id.login_loginButton).performClick();
		waitFor(login::isFinishing);
		assertEquals(WelreTorMain.class.getName(), next(login).getComponent().getClassName());
	}

	@Test
	public void logOutLocksTheGatedTilesAgain() throws Exception {
		logIn("lou@example.org");
		SettingsActivity settings = openTile(SettingsActivity.class, "Settings");
		settings.findViewById(R.id.top_bar_actionTextButton).performClick();
		assertNotNull(app.getSharedPreferences("c2dm_stand_in", 0).getString("registration_id", null));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertFalse(StateManager.isLoggedIn(app));
		assertNull(app.getSharedPreferences("c2dm_stand_in", 0).getString("registration_id", null));
		Intent toHome = next(settings);
		assertEquals(WelreTorMain.class.getName(), toHome.getComponent().getClassName());
		WelreTorMain home = start(WelreTorMain.class, toHome);
		assertEquals(View.VISIBLE, home.findViewById(R.id.mainJoinButton).getVisibility());
		assertNotNull(openLoginFromGatedTile(home));
	}

	@Test
	public void twitterSignInThroughTheStandInPages() throws Exception {
		// Someone already on the app with Twitter: the partner friends the sign-in invites.
		User pal = ServerApi.register("Pal", "Twitterer", "pal@example.org", "pw", null, null, null, null, null, null);
		ServerApi.setUserCredentials(String.valueOf(pal.getUserId()), "pw");
		ServerApi.updateUserOAuthToken(pal.getUserId(), Partner.twitter, Mode.client, "pal_tw", "token", "secret");
		SignUpActivity signUp = start(SignUpActivity.class, new Intent(app, SignUpActivity.class));
		signUp.findViewById(R.id.sign_up_twitterBtn).performClick();
		Intent toOAuth = next(signUp);
		WebOAuthActivity oauth = start(WebOAuthActivity.class, toOAuth);
		WebView web = oauth.findViewById(R.id.webOAuthView);
		// The browser: the authorize page sends it on to the callback URL, which the app catches.
		HttpURLConnection page = (HttpURLConnection) new URL(Shadows.shadowOf(web).getLastLoadedUrl() + "&screen_name=tweety").openConnection();
		page.setInstanceFollowRedirects(false);
		String callback = page.getHeaderField("Location");
		Shadows.shadowOf(web).getWebViewClient().onLoadResource(web, callback);
		assertTrue(oauth.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(oauth).getResultCode());
		Shadows.shadowOf(signUp).receiveResult(toOAuth, Activity.RESULT_OK, Shadows.shadowOf(oauth).getResultIntent());
		waitFor(() -> StateManager.isLoggedIn(app));
		assertEquals("tweety", StateManager.getUserName(app));
		assertTrue(StateManager.getUser(app).isOAuthConnectedToTwitter());
		waitFor(() -> signUp.findViewById(R.id.sign_up_twitterBtn).getVisibility() == View.GONE);
		assertEquals(signUp.getString(R.string.sign_up_text_result_twitter, 1), ((TextView) signUp.findViewById(R.id.sign_up_topTxt)).getText().toString());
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
		waitFor(() -> "Samuel".equals(StateManager.getUser(app).getFirstName()));
		assertEquals("Acme", ServerApi.getUserById(userId).getCompany());
		assertEquals(View.GONE, settings.findViewById(R.id.settings_userDataApplyView).getVisibility());

		settings.findViewById(R.id.settings_notificationsReceiveBtn).performClick();
		waitFor(() -> !ServerApi.getNotificationSettings(userId).isReceive());
		assertTrue(ServerApi.getNotificationSettings(userId).isSend());

		settings.findViewById(R.id.settings_developerModeBtn).performClick();
		assertTrue(app.isInDeveloperMode());
		settings.findViewById(R.id.settings_latitudeTxt).performLongClick();
		type(settings, R.id.settings_latitudeTxt, "45.5");
		type(settings, R.id.settings_longitudeTxt, "-122.5");
		settings.findViewById(R.id.settings_developerApplyBtn).performClick();
		assertEquals(45.5, app.getLastKnownLocation().getLatitude(), 1e-4);
		assertEquals(-122.5, app.getLastKnownLocation().getLongitude(), 1e-4);
	}

	@Test
	public void settingsConnectFacebookChooseNotToPushAndDisconnect() throws Exception {
		int userId = logIn("fay@example.org");
		SettingsActivity settings = openTile(SettingsActivity.class, "Settings");
		Button facebook = settings.findViewById(R.id.settings_accounts_facebookBtn);
		facebook.performClick();
		Intent toOAuth = next(settings);
		WebOAuthActivity oauth = start(WebOAuthActivity.class, toOAuth);
		WebView web = oauth.findViewById(R.id.webOAuthView);
		HttpURLConnection page = (HttpURLConnection) new URL(Shadows.shadowOf(web).getLastLoadedUrl() + "&user_id=4242").openConnection();
		page.setInstanceFollowRedirects(false);
		Shadows.shadowOf(web).getWebViewClient().onLoadResource(web, page.getHeaderField("Location"));
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(oauth).getResultCode());
		Shadows.shadowOf(settings).receiveResult(toOAuth, Activity.RESULT_OK, Shadows.shadowOf(oauth).getResultIntent());
		waitFor(() -> StateManager.getUser(app).isOAuthConnectedToFacebook());
		assertEquals("4242", ServerApi.getUserById(userId).getFacebookUserId());
		assertEquals("Connected", facebook.getText().toString());

		assertTrue(app.isToPushToFacebook());
		settings.onContextItemSelected(new RoboMenuItem(R.id.settings_menu_facebook_dont_push));
		assertFalse(app.isToPushToFacebook());
		settings.onContextItemSelected(new RoboMenuItem(R.id.settings_menu_facebook_logout));
		waitFor(() -> !StateManager.getUser(app).isOAuthConnectedToFacebook());
		assertFalse(ServerApi.getUserById(userId).isOAuthConnectedToFacebook());
		assertEquals("Facebook", facebook.getText().toString());
	}

	@Test
	public void twitterPinModeThroughThePostScreensSignInPage() throws Exception {
		System.setProperty("twitter.callback_url", ""); // partners.properties: empty for PIN mode
		try {
			chooseEvent(0);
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
		String token = form.replaceAll("(?s).*name=\"oauth_token\" value=\"(\\w+)\".*", "$1");
		HttpURLConnection post = (HttpURLConnection) new URL(authorize).openConnection();
		post.setDoOutput(true);
		post.getOutputStream().write(("oauth_token=" + token + "&screen_name=pinny").getBytes());
		String pinPage = read(post);
		Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, authorize);
		assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.processTwitterPinCode("));
		// What that script hands the page's bridge.
		WebOAuthFragment fragment = (WebOAuthFragment) ((FragmentActivity) oauth).getSupportFragmentManager().findFragmentById(R.id.root_container);
		fragment.processTwitterPinCode("<head>" + pinPage + "</head>");
		assertTrue(oauth.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(oauth).getResultCode());
		assertEquals("pinny", Shadows.shadowOf(oauth).getResultIntent().getStringExtra("USER_ID"));
	}

	private static String read(URLConnection connection) throws Exception {
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** A user registered over the API logs in on the login screen. */
	private int logIn(String email) throws Exception {
		User user = ServerApi.register("Test", "User", email, "pw", null, null, null, null, null, null);
		LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
		type(login, R.id.login_emailTextField, email);
		type(login, R.id.login_passwordTextField, "pw");
		login.findViewById(R.id.login_loginButton).performClick();
		waitFor(login::isFinishing);
		return user.getUserId();
	}

	private <T extends Activity> T openTile(Class<T> type, String title) {
		WelreTorMain home = start(WelreTorMain.class, new Intent(app, WelreTorMain.class));
		Button tile = tile(home, title);
		tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		Intent intent = next(home);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	private static Button tile(WelreTorMain home, String title) {
		GridView grid = home.findViewById(R.id.main_gridView);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Button b = (Button) grid.getAdapter().getView(i, null, grid);
			if (title.contentEquals(b.getText())) return b;
		}
		throw new AssertionError("no tile " + title);
	}

	/** A login-gated tile asks for login; its Login leads through the join screen's Login button. */
	private LoginActivity openLoginFromGatedTile(WelreTorMain home) {
		tile(home, "Sessions").performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please login to use this feature", Shadows.shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		JoinActivity join = start(JoinActivity.class, next(home));
		join.findViewById(R.id.top_bar_actionTextButton).performClick();
		Intent toLogin = next(join);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		return start(LoginActivity.class, toLogin);
	}
}

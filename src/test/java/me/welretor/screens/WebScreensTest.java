package me.welretor.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import me.welretor.BackendTestBase;
import me.welretor.R;
import me.welretor.SplashScreen;
import me.welretor.WelreTorMain;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Admin;
import me.welretor.api.model.Checkin;
import me.welretor.api.model.CheckInAssociation;
import me.welretor.api.model.Settings;
import me.welretor.api.model.User;
import me.welretor.provider.DDProvider;
import me.welretor.ui.phone.CheckinCommentsFragmentActivity;
import me.welretor.ui.phone.ItemDetailsFragmentActivity;
import me.welretor.ui.phone.PhotoFeedFragmentActivity;
import me.welretor.ui.phone.VenueMapFragmentActivity;
import me.welretor.ui.phone.WebsiteFragmentActivity;
import me.welretor.util.CloudConfigFileManager;

/** The web screens: the web tile and StartAppUrl, the photo feed and the venue map (signed template pages). */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest extends BackendTestBase {

	@Test
	public void webTileShowsItsPage() throws Exception {
		Screens.chooseEvent();
		WebsiteFragmentActivity web = open(tile("Event site"), WebsiteFragmentActivity.class);
		assertEquals(server.url() + "/images/programme.png", loadedUrl(web, R.id.website_webView));
	}

	@Test
	public void startAppUrlOpensTheWebScreenInsteadOfHome() throws Exception {
		Admin config = Screens.chooseEvent();
		Settings start = new Gson().fromJson("{name: 'StartAppUrl', value: '" + server.url() + "/images/venue.png'}", Settings.class);
		config.getConfiguration().getSettings().add(start);
		CloudConfigFileManager.writeToConfigFile(config, Screens.app());
		SplashScreen splash = Screens.start(SplashScreen.class, new Intent(Screens.app(), SplashScreen.class));
		Screens.waitFor(() -> Shadows.shadowOf(splash).peekNextStartedActivity() != null);
		WebsiteFragmentActivity web = open(Screens.next(splash), WebsiteFragmentActivity.class);
		assertEquals(server.url() + "/images/venue.png", loadedUrl(web, R.id.website_webView));
	}

	@Test
	public void photoFeedShowsCheckinPhotosAndATapOpensTheComments() throws Exception {
		Screens.chooseEvent();
		User ben = Screens.logIn("ben@example.com");
		Checkin checkin = ServerApi.checkin(ben.getUserId(), 302, "At the expo", false, false,
				new ArrayList<CheckInAssociation>());
		ServerApi.uploadImage(checkin.getCheckInId(), "iVBORw0KGgo=");
		Screens.logIn("ada@example.com");

		PhotoFeedFragmentActivity feed = open(tile("Photos"), PhotoFeedFragmentActivity.class);
		String page = signedPage(feed, "/templates/photofeed?");
		Matcher photo = Pattern.compile("photoClicked\\('([^']+)','([^']+)'\\)").matcher(page);
		assertTrue(page, photo.find());
		assertEquals(checkin.getCheckInId(), photo.group(1));

		tap(feed, "AndroidPhotoHandler", photo.group(1), photo.group(2));
		Activity comments = open(Screens.next(feed), CheckinCommentsFragmentActivity.class);
		Screens.waitForText(comments, "At the expo");
	}

	@Test
	public void venueMapShowsThePlacesAndATapOpensTheItem() throws Exception {
		Screens.chooseEvent();
		Screens.logIn("ada@example.com");
		VenueMapFragmentActivity map = open(tile("Venue map"), VenueMapFragmentActivity.class);
		String page = signedPage(map, "/templates/map?");
		assertTrue(page, page.contains("placeClicked(302)") && page.contains("Expo Hall"));

		tap(map, "AndroidMapHandler", 302);
		Intent item = Screens.resolve(Screens.next(map));
		assertEquals(ItemDetailsFragmentActivity.class.getName(), item.getComponent().getClassName());
		assertEquals(DDProvider.BusinessTable.buildItemUri("302"), item.getData());
	}

	/** The home grid's tile of that title, touched as a finger lifts from it; the screen it starts. */
	private static Intent tile(String title) {
		WelreTorMain home = Screens.start(WelreTorMain.class, new Intent(Screens.app(), WelreTorMain.class));
		GridView grid = (GridView) home.findViewById(R.id.main_gridView);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Button button = (Button) grid.getAdapter().getItem(i);
			if (title.contentEquals(button.getText())) {
				button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
				return Screens.next(home);
			}
		}
		throw new AssertionError("no tile " + title);
	}

	private static <T extends Activity> T open(Intent intent, Class<T> type) {
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Screens.start(type, intent);
	}

	private static String loadedUrl(Activity screen, int webViewId) throws Exception {
		ShadowWebView web = Shadows.shadowOf((WebView) screen.findViewById(webViewId));
		Screens.waitFor(() -> web.getLastLoadedUrl() != null);
		return web.getLastLoadedUrl();
	}

	/** The URL the screen's web view loaded is the template's, signed for the event; the page the server gives for it. */
	private static String signedPage(Activity screen, String template) throws Exception {
		String url = loadedUrl(screen, R.id.webview);
		assertTrue(url, url.startsWith(System.getProperty("web." + (template.contains("map") ? "map" : "photofeed") + "_url") + "?")
				&& url.contains("applicationid=event1") && url.contains("oauth_signature="));
		assertTrue(url, url.startsWith(server.url() + template));
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** What the page's script does on a tap: calls the handler the screen gave the web view under that name. */
	private static void tap(Activity screen, String handlerName, Object... args) throws Exception {
		Object handler = Shadows.shadowOf((WebView) screen.findViewById(R.id.webview)).getJavascriptInterface(handlerName);
		assertNotNull(handler);
		for (Method m : handler.getClass().getDeclaredMethods()) {
			if (m.getName().equals("click")) {
				m.setAccessible(true);
				m.invoke(handler, args);
				return;
			}
		}
		throw new AssertionError("no click on " + handlerName);
	}
}

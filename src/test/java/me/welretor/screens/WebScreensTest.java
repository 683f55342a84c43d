/*
 * Checks the web-based screens: that they load the expected URL from the test server, and that
 * taps in their pages reach the app through JavaScript interfaces. The tap helper finds the
 * interface a screen registered on its web view and calls its click method by reflection, as the
 * page's script would. The photo feed and venue map tests read the page the screen requested, pull
 * out the ids the script would pass, and feed those back through that helper.
 */
package me.welretor.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import me.welretor.BackendTestBase;
import me.welretor.R;
import me.welretor.Session;
import me.welretor.SplashScreen;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Admin;
import me.welretor.api.model.Checkin;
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
		Session.chooseEvent();
		WebsiteFragmentActivity web = Session.openTile(WebsiteFragmentActivity.class, "Event site");
		// The tile's page path comes from the event configuration and is joined to the test
		// server's base URL.
		assertEquals(server.url() + "/images/programme.png", Session.loadedUrl(web, R.id.website_webView));
	}

	@Test
	public void startAppUrlOpensTheWebScreenInsteadOfHome() throws Exception {
		Admin config = Session.chooseEvent();
		// A StartAppUrl setting is added to the event config and written to the config file before
		// the splash screen starts, so the splash reads it on launch.
		Settings start = new Gson().fromJson("{name: 'StartAppUrl', value: '" + server.url() + "/images/venue.png'}", Settings.class);
		config.getConfiguration().getSettings().add(start);
		CloudConfigFileManager.writeToConfigFile(config, Session.app());
		SplashScreen splash = Session.start(SplashScreen.class, new Intent(Session.app(), SplashScreen.class));
		// The splash starts its next screen asynchronously, so the test waits before taking the
		// intent.
		Session.await(() -> Shadows.shadowOf(splash).peekNextStartedActivity() != null);
		WebsiteFragmentActivity web = Session.open(Session.next(splash), WebsiteFragmentActivity.class);
		assertEquals(server.url() + "/images/venue.png", Session.loadedUrl(web, R.id.website_webView));
	}

	@Test
	public void photoFeedShowsCheckinPhotosAndATapOpensTheComments() throws Exception {
		Session.chooseEvent();
		User ben = Session.logIn("ben@example.com");
		Checkin checkin = Session.checkIn(ben.getUserId(), 302, "At the expo");
		// The upload gives the check-in a photo, which is what puts it in the photo feed.
		ServerApi.uploadImage(checkin.getCheckInId(), "iVBORw0KGgo=");
		Session.logIn("ada@example.com");

		PhotoFeedFragmentActivity feed = Session.openTile(PhotoFeedFragmentActivity.class, "Photos");
		String page = Session.signedPage(feed, "/templates/photofeed?");
		// The pattern captures the two quoted arguments of photoClicked; for
		// photoClicked('abc','x') group 1 is abc, the check-in id, and group 2 is x.
		Matcher photo = Pattern.compile("photoClicked\\('([^']+)','([^']+)'\\)").matcher(page);
		// The page is the failure message, so a miss shows what was served.
		assertTrue(page, photo.find());
		assertEquals(checkin.getCheckInId(), photo.group(1));

		// Both captured strings go to the handler's click exactly as the script would pass them.
		tap(feed, "AndroidPhotoHandler", photo.group(1), photo.group(2));
		Activity comments = Session.open(Session.next(feed), CheckinCommentsFragmentActivity.class);
		Session.waitForText(comments, "At the expo");
	}

	@Test
	public void venueMapShowsThePlacesAndATapOpensTheItem() throws Exception {
		Session.chooseEvent();
		Session.logIn("ada@example.com");
		VenueMapFragmentActivity map = Session.openTile(VenueMapFragmentActivity.class, "Venue map");
		String page = Session.signedPage(map, "/templates/map?");
		// The page must name the place and call placeClicked with its id 302.
		assertTrue(page, page.contains("placeClicked(302)") && page.contains("Expo Hall"));

		// The id is boxed to an Integer by the varargs; Method.invoke unboxes it if click takes an
		// int.
		tap(map, "AndroidMapHandler", 302);
		Intent item = Session.resolve(Session.next(map));
		assertEquals(ItemDetailsFragmentActivity.class.getName(), item.getComponent().getClassName());
		assertEquals(DDProvider.BusinessTable.buildItemUri("302"), item.getData());
	}

	/** What the page's script does on a tap: calls the handler the screen gave the web view under that name. */
	private static void tap(Activity screen, String handlerName, Object... args) throws Exception {
		// Robolectric's web view shadow records interfaces added with addJavascriptInterface, so
		// the handler can be looked up by name.
		Object handler = Shadows.shadowOf((WebView) screen.findViewById(R.id.webview)).getJavascriptInterface(handlerName);
		assertNotNull(handler);
		// Declared methods include non-public ones, hence setAccessible; the first method named
		// click is invoked and any others are ignored, so the arguments must fit that one.
		for (Method m : handler.getClass().getDeclaredMethods()) {
			if (m.getName().equals("click")) {
				m.setAccessible(true);
				m.invoke(handler, args);
				return;
			}
		}
		// Reached when the handler has no method named click.
		throw new AssertionError("no click on " + handlerName);
	}
}

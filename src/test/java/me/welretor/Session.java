package me.welretor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import com.daltato.service.LocalizerService;

import me.welretor.api.ServerApi;
import me.welretor.api.model.Admin;
import me.welretor.api.model.CheckInAssociation;
import me.welretor.api.model.Checkin;
import me.welretor.api.model.User;
import me.welretor.util.CloudConfigFileManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * What the job tests share: the launcher's event choice and a login, made with the app's own calls; polling the main
 * looper; screens and services started as the system would; the home grid's tiles and the rows of a list.
 */
public final class Session {

	private Session() {
	}

	public static WelreTorApplication app() {
		return (WelreTorApplication) RuntimeEnvironment.getApplication();
	}

	public static Admin chooseEvent() throws Exception {
		return chooseEvent(0);
	}

	/** The bundle's event at index, chosen as EventsWithTimingFragment chooses it, with its config saved; that config. */
	public static Admin chooseEvent(int index) throws Exception {
		WelreTorApplication app = app();
		Admin event = ServerApi.getAppsInBundle("bundle1").get(index);
		StateManager.setCurrentEvent(app, event);
		app.setEventChnaged(true);
		app.initialize();
		app.setEventChnaged(false);
		Admin config = ServerApi.getAppConfig("bundle1", event.getId()).get(0);
		CloudConfigFileManager.writeToConfigFile(config, app);
		return config;
	}

	/** As LoginActivity. */
	public static User logIn(String email) throws Exception {
		User user = ServerApi.login(email, "demo");
		app().setLoggedIn(app(), user, "demo");
		return user;
	}

	/** Ben, logged in, asks Ada to be his friend; Ben. */
	public static User benInvitesAda() throws Exception {
		User ben = logIn("ben@example.com");
		ServerApi.inviteFriends(ben.getUserId(), Collections.singletonList(ServerApi.getUserById(1)));
		return ben;
	}

	/** As the settings screen's developer location: the app takes it for where the device is. */
	public static void developerLocation(double latitude, double longitude) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		app().setInDeveloperMode(here);
	}

	/** A plain check-in at the place, as the update screen posts it (no partner posts, no tags). */
	public static Checkin checkIn(int userId, int place, String notes) throws Exception {
		return ServerApi.checkin(userId, place, notes, false, false, new ArrayList<CheckInAssociation>());
	}

	/**
	 * Runs the main looper (background calls post back to it) until the condition gives neither null nor false.
	 * A condition that throws (a list whose adapter is not set yet) is not met yet; on time-out, the last such failure
	 * is the cause.
	 */
	public static <T> T await(Callable<T> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		Throwable failure = null;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			try {
				T value = condition.call();
				if (value != null && !Boolean.FALSE.equals(value)) return value;
			} catch (RuntimeException | AssertionError e) {
				failure = e;
			}
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out", failure);
			Thread.sleep(10);
		}
	}

	/** Waits until no progress dialog shows: the background call it stands for has answered. */
	public static void awaitNoProgress() throws Exception {
		await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	/** Waits until the screen shows a text containing that one; on time-out, says what it shows. */
	public static void waitForText(Activity screen, String text) throws Exception {
		try {
			await(() -> texts(screen.getWindow().getDecorView(), new StringBuilder()).indexOf(text) >= 0);
		} catch (AssertionError e) {
			throw new AssertionError("no \"" + text + "\" on " + screen.getClass().getSimpleName() + " showing:"
					+ texts(screen.getWindow().getDecorView(), new StringBuilder()));
		}
	}

	private static StringBuilder texts(View view, StringBuilder out) {
		if (view instanceof TextView && view.isShown()) out.append(" | ").append(((TextView) view).getText());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
		}
		return out;
	}

	/** The first view of the given class under root, depth first. */
	public static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) return type.cast(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Runs the services the app has started so far (Robolectric only records them), as the system would, each until
	 * it stops itself (DDService does once its sync ends). LocalizerService, which the home binds, is left out:
	 * Robolectric runs a bound service itself (robolectric.bindRealServices).
	 */
	public static void runStartedServices() throws Exception {
		Intent intent;
		while ((intent = Shadows.shadowOf(app()).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(LocalizerService.class.getName())) continue;
			Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
			await(() -> Shadows.shadowOf(service).isStoppedBySelf());
		}
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The home screen, as the app starts it. */
	public static WelreTorMain home() {
		return start(WelreTorMain.class, new Intent(app(), WelreTorMain.class));
	}

	/** The screen the intent names, which must be of that type, started. */
	public static <T extends Activity> T open(Intent intent, Class<T> type) {
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	public static String loadedUrl(Activity screen, int webViewId) throws Exception {
		ShadowWebView web = Shadows.shadowOf((WebView) screen.findViewById(webViewId));
		await(() -> web.getLastLoadedUrl() != null);
		return web.getLastLoadedUrl();
	}

	/** The URL the screen's web view loaded is the template's, signed for the event; the page the server gives for it. */
	public static String signedPage(Activity screen, String template) throws Exception {
		String url = loadedUrl(screen, R.id.webview);
		assertTrue(url, url.startsWith(System.getProperty("web." + (template.contains("map") ? "map" : "photofeed") + "_url") + "?")
				&& url.contains("applicationid=event1") && url.contains("oauth_signature="));
		assertTrue(url, url.startsWith(BackendTestBase.server.url() + template));
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The activity that screen started next. */
	public static Intent next(Activity from) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		return intent;
	}

	/** An intent given by action and data, with the screen the manifest picks for it as the system would. */
	public static Intent resolve(Intent intent) {
		Intent typed = new Intent(intent).setDataAndType(intent.getData(), intent.resolveType(app()));
		ResolveInfo info = app().getPackageManager().resolveActivity(typed, 0);
		return info == null ? intent : typed.setClassName(app(), info.activityInfo.name);
	}

	/** The home grid's tile of that title. */
	public static Button tile(Activity home, String title) {
		GridView grid = home.findViewById(R.id.main_gridView);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Button tile = (Button) grid.getAdapter().getView(i, null, grid);
			if (title.contentEquals(tile.getText())) return tile;
		}
		throw new AssertionError("no tile " + title);
	}

	/** Taps the home grid's tile of that title (the tiles start their screen as the finger lifts); what it started. */
	public static Intent tapTile(Activity home, String title) {
		tile(home, title).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		return next(home);
	}

	/** The screen, of that type, that the tile of that title on a new home screen opens. */
	public static <T extends Activity> T openTile(Class<T> type, String title) {
		return open(tapTile(home(), title), type);
	}

	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	public static String text(Activity screen, int id) {
		TextView view = screen.findViewById(id);
		return view == null ? null : view.getText().toString();
	}

	/** The title of each row of the list, by position; null for a row without one (a section header). */
	public static List<String> rowTexts(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			TextView text = list.getAdapter().getView(i, null, list).findViewById(R.id.places_list_item_text);
			texts.add(text == null ? null : text.getText().toString());
		}
		return texts;
	}

	public static List<String> withoutHeaders(List<String> rows) {
		rows.removeAll(Arrays.asList((String) null));
		return rows;
	}

	/** The first row of the list that holds a view with this id, or null. */
	public static View rowWith(ListView list, int id) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(id) != null) return row;
		}
		return null;
	}

	/** Taps the list row at position, as a finger would. */
	public static void click(ListView list, int position) {
		assertTrue(position >= 0);
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}
}

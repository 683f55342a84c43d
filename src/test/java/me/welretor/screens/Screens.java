package me.welretor.screens;

import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import me.welretor.StateManager;
import me.welretor.WelreTorApplication;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Admin;
import me.welretor.api.model.User;
import me.welretor.util.CloudConfigFileManager;

/** What the screens' tests share: the launcher's event choice, a login as LoginActivity makes it, waiting. */
final class Screens {

	private Screens() {
	}

	static WelreTorApplication app() {
		return (WelreTorApplication) RuntimeEnvironment.getApplication();
	}

	/** The first event of the bundle, chosen as EventsWithTimingFragment chooses it, with its config saved. */
	static Admin chooseEvent() throws Exception {
		WelreTorApplication app = app();
		Admin event = ServerApi.getAppsInBundle("bundle1").get(0);
		StateManager.setCurrentEvent(app, event);
		app.setEventChnaged(true);
		app.initialize();
		app.setEventChnaged(false);
		Admin config = ServerApi.getAppConfig("bundle1", event.getId()).get(0);
		CloudConfigFileManager.writeToConfigFile(config, app);
		return config;
	}

	static User logIn(String email) throws Exception {
		User user = ServerApi.login(email, "demo");
		app().setLoggedIn(app(), user, "demo");
		return user;
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	/** Waits until the screen shows a text containing that one; on time-out, says what it shows. */
	static void waitForText(Activity screen, String text) throws Exception {
		try {
			waitFor(() -> texts(screen.getWindow().getDecorView(), new StringBuilder()).indexOf(text) >= 0);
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

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** An intent given by action and data, with the screen the manifest picks for it as the system would. */
	static Intent resolve(Intent intent) {
		Intent typed = new Intent(intent).setDataAndType(intent.getData(), intent.resolveType(app()));
		ResolveInfo info = app().getPackageManager().resolveActivity(typed, 0);
		return info == null ? intent : typed.setClassName(app(), info.activityInfo.name);
	}

	static Intent next(Activity from) {
		return Shadows.shadowOf(from).getNextStartedActivity();
	}
}

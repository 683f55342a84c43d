package me.welretor.social;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.Callable;

import me.welretor.StateManager;
import me.welretor.WelreTorApplication;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Admin;
import me.welretor.api.model.User;
import me.welretor.util.CloudConfigFileManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** What the launcher's event choice and LoginActivity leave behind, done with the same calls; and polling. */
public final class Session {

	private Session() {
	}

	public static WelreTorApplication app() {
		return (WelreTorApplication) RuntimeEnvironment.getApplication();
	}

	/** As EventsWithTimingFragment: select event1, re-initialize, save its configuration. */
	public static void chooseEvent() throws Exception {
		WelreTorApplication app = app();
		Admin event = ServerApi.getAppsInBundle("bundle1").get(0);
		StateManager.setCurrentEvent(app, event);
		app.setEventChnaged(true);
		app.initialize();
		app.setEventChnaged(false);
		CloudConfigFileManager.writeToConfigFile(ServerApi.getAppConfig("bundle1", event.getId()).get(0), app);
	}

	/** As LoginActivity. */
	public static User logIn(String email) throws Exception {
		User user = ServerApi.login(email, "demo");
		app().setLoggedIn(app(), user, "demo");
		return user;
	}

	/** Runs the main looper until the condition holds (background calls post back to it). */
	public static <T> T await(Callable<T> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			T value = null;
			try {
				value = condition.call();
			} catch (RuntimeException e) {
				if (System.currentTimeMillis() > end) throw e;
			}
			if (value != null && !Boolean.FALSE.equals(value)) return value;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(20);
		}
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

	/** Runs the services the app has started so far (Robolectric only records them), as the system would. */
	@SuppressWarnings("unchecked")
	public static void runStartedServices() throws Exception {
		Intent intent;
		while ((intent = Shadows.shadowOf(app()).getNextStartedService()) != null) {
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			Robolectric.buildService(type, intent).create().startCommand(0, 1);
		}
	}

	/** The texts of the view with this id in each row of the list that has one, each followed by ';'. */
	public static String texts(ListView list, int id) {
		StringBuilder texts = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(id);
			if (text != null) texts.append(text.getText()).append(';');
		}
		return texts.toString();
	}
}

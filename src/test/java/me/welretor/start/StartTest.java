package me.welretor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static me.welretor.Session.await;
import static me.welretor.Session.next;
import static me.welretor.Session.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import me.welretor.BackendTestBase;
import me.welretor.R;
import me.welretor.Session;
import me.welretor.SplashScreen;
import me.welretor.WelreTorMain;
import me.welretor.api.model.Admin;
import me.welretor.ui.phone.EventsListFragmentActivity;
import me.welretor.util.CloudConfigFileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: the app's launcher lists the bundle's events from the backend; choosing one downloads its
 * configuration and assets and goes through the splash to the home grid of that event.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends BackendTestBase {

	@Test
	public void choosingAnEventEndsOnItsHomeGrid() throws Exception {
		WelreTorMain main = startOn("Autumn Forum", screen -> { });
		GridView grid = (GridView) main.findViewById(R.id.main_gridView);
		List<String> tiles = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			tiles.add(((Button) grid.getAdapter().getItem(i)).getText().toString());
		}
		assertEquals(Arrays.asList("Workshops", "Places", "Activity", "Leaderboard", "Surveys", "Programme links",
				"First workshop"), tiles);
		assertEquals(2, grid.getNumColumns());
	}

	@Test
	public void onceChosenTheLauncherGoesStraightToTheSplashAndTheEventsButtonReopensTheList() throws Exception {
		WelreTorMain main = startOn("Spring Summit", screen -> { });
		Activity again = launch();
		assertTrue(again.isFinishing());
		open(next(again), SplashScreen.class);

		main.findViewById(R.id.mainEventButton).performClick();
		Activity list = Session.start(EventsListFragmentActivity.class, next(main));
		ListView rows = (ListView) list.findViewById(R.id.places_listView);
		await(() -> rows.getAdapter() != null && rows.getChildCount() >= 2);
		assertEquals("Spring Summit (Currently Selected)",
				((TextView) rows.getChildAt(0).findViewById(R.id.places_list_item_text)).getText().toString());
		// The same event, not updated since: straight back through the splash, nothing downloaded again.
		rows.performItemClick(null, 0, 0);
		assertTrue(list.isFinishing());
		open(next(list), SplashScreen.class);
	}

	@Test
	public void anAssetsDownloadThatFailsIsToldAndTheStartGoesOn() throws Exception {
		boolean[] complete = {false};
		CloudConfigFileManager manager = new CloudConfigFileManager(launch()) {
			@Override
			public void onDownloadComplete() {
				complete[0] = true;
			}
		};
		manager.new DownloadFile().execute(server.url() + "/assets/no-such-event.zip");
		await(() -> complete[0]);
		assertEquals("Error downloading the event's images", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Goes from the app's launcher to the home grid as a person would, choosing the event of that name;
	 * each screen passed is handed to screens once it shows.
	 */
	static WelreTorMain startOn(String eventName, Consumer<Activity> screens) throws Exception {
		Activity launcher = launch();
		ListView list = (ListView) launcher.findViewById(R.id.places_listView);
		await(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
		screens.accept(launcher);
		int row = 0;
		while (!eventName.equals(((Admin) list.getAdapter().getItem(row)).getName())) {
			row++;
		}
		list.performItemClick(null, row, row);
		await(launcher::isFinishing);
		Activity splash = open(next(launcher), SplashScreen.class);
		screens.accept(splash);
		await(splash::isFinishing);
		WelreTorMain main = open(next(splash), WelreTorMain.class);
		screens.accept(main);
		return main;
	}

	/** Starts the activity that the app's launcher intent names, as the home screen would. */
	private static Activity launch() throws ClassNotFoundException {
		Context app = Session.app();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Session.start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}
}

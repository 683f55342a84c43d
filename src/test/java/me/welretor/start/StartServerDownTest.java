package me.welretor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.net.ServerSocket;

import me.welretor.R;
import me.welretor.ui.phone.EventsListFragmentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** With nothing listening at the backend's address, the launcher's event list reports the error and stays up. */
@RunWith(RobolectricTestRunner.class)
public class StartServerDownTest {

	@BeforeClass
	public static void pointAtAClosedPort() throws Exception {
		try (ServerSocket free = new ServerSocket(0)) {
			System.setProperty("api.url", "http://127.0.0.1:" + free.getLocalPort() + "/api");
		}
	}

	@AfterClass
	public static void clear() {
		System.clearProperty("api.url");
	}

	@Test
	public void theEventListReportsTheError() throws Exception {
		Activity launcher = Robolectric.buildActivity(EventsListFragmentActivity.class,
				new Intent(Intent.ACTION_MAIN)).setup().get();
		StartTest.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Error connecting to server (Connection refused)!", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) launcher.findViewById(R.id.places_listView);
		assertNull(list.getAdapter());
		assertEquals(View.VISIBLE, launcher.findViewById(R.id.empty).getVisibility());
		assertFalse(launcher.isFinishing());
	}
}

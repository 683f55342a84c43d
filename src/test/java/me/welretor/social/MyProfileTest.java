package me.welretor.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import me.welretor.BackendTestBase;
import me.welretor.R;
import me.welretor.api.ServerApi;
import me.welretor.ui.phone.ProfileWithSettingsFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HandlerResultReceiver.class)
public class MyProfileTest extends BackendTestBase {

	@Test
	public void myProfileShowsMyActivityAndTakesANewPhoto() throws Exception {
		Session.chooseEvent();
		int me = Session.logIn("ada@example.com").getUserId();
		ServerApi.checkin(me, 303, "Coffee first", false, false, new ArrayList<>());

		ProfileWithSettingsFragmentActivity profile = Robolectric.buildActivity(ProfileWithSettingsFragmentActivity.class).setup().get();
		Session.runStartedServices();
		TextView name = (TextView) profile.findViewById(R.id.profile_nameText);
		Session.await(() -> name.getText().toString().equals("Ada Example"));
		ListView activity = (ListView) profile.findViewById(R.id.checkin_list).findViewById(android.R.id.list);
		Session.await(() -> activity.getAdapter() != null && activity.getAdapter().getCount() > 1);
		assertEquals("Coffee first", ((TextView) activity.getAdapter().getView(0, null, activity)
				.findViewById(R.id.activity_info_userComment)).getText().toString());

		// The photo's context menu: "take a photo"; the camera writes the file it is given.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		Fragment pane = profile.getSupportFragmentManager().findFragmentById(R.id.root_container);
		pane.onContextItemSelected(new RoboMenuItem(R.id.profile_menu_image_take));
		Intent camera = Shadows.shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri file = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(file.getPath())) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Shadows.shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
		Session.await(() -> !ServerApi.getUserById(me).getImageUrl().isEmpty());
		assertTrue(Session.await(() -> Session.app().getUser(Session.app()).getImageUrl()).contains("/images/upload"));
	}

	/** The system's media provider, which scans a file given to the camera: here the file stays as it is. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}

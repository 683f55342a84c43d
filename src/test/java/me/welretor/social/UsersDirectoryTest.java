package me.welretor.social;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.widget.ListView;
import android.widget.Spinner;

import me.welretor.BackendTestBase;
import me.dd.cache.view.UtilCursor;
import me.welretor.R;
import me.welretor.provider.DDProvider;
import me.welretor.ui.phone.UsersFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HandlerResultReceiver.class)
public class UsersDirectoryTest extends BackendTestBase {

	@Test
	public void groupsSpinnerNarrowsTheDirectoryToOneGroup() throws Exception {
		Session.chooseEvent();
		Session.logIn("ada@example.com");

		ActivityController<UsersFragmentActivity> c = Robolectric.buildActivity(UsersFragmentActivity.class).setup();
		Session.runStartedServices();
		ListView list = (ListView) c.get().findViewById(android.R.id.list);
		Session.await(() -> list.getAdapter() != null && Session.texts(list, R.id.places_list_item_text).contains("Ben Sample") && Session.texts(list, R.id.places_list_item_text).contains("Ada Example"));

		c.pause().resume(); // back on the screen: the spinner now has the synced groups
		Spinner groups = (Spinner) c.get().findViewById(R.id.spinner_action_bar);
		int designers = -1;
		for (int i = 0; i < groups.getAdapter().getCount(); i++) {
			if ("Designers".equals(((Cursor) groups.getAdapter().getItem(i)).getString(2))) designers = i;
		}
		groups.setSelection(designers, false);
		Session.await(() -> true);
		Session.runStartedServices();
		Session.await(() -> {
			try (Cursor members = Session.app().getContentResolver().query(DDProvider.UserTable.buildGetUserInGroup("11"),
					UtilCursor.IUserQuery.PROJECTION, null, null, "first_name")) {
				return members.getCount() == 1;
			}
		});
		// A device tells the loader of user/groups/11 of the change to user; Robolectric tells only observers of
		// the changed URI and its parents, so the group is chosen again to reload it.
		groups.setSelection(0, false);
		Session.await(() -> true);
		groups.setSelection(designers, false);
		Session.await(() -> true);
		Session.runStartedServices();
		Session.await(() -> Session.texts(list, R.id.places_list_item_text).equals("Ben Sample;"));
	}
}

package me.welretor.social;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import me.welretor.BackendTestBase;
import me.welretor.PeopleMatchingActivity;
import me.welretor.R;
import me.welretor.ui.phone.UsersFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HandlerResultReceiver.class)
public class PeopleMatchingTest extends BackendTestBase {

	@Test
	public void choosingInterestsListsTheMatchingPeople() throws Exception {
		Session.chooseEvent();
		Session.logIn("ada@example.com"); // a developer; ben is a developer and a designer

		PeopleMatchingActivity matching = Robolectric.buildActivity(PeopleMatchingActivity.class).setup().get();
		ListView tags = (ListView) matching.findViewById(R.id.tags_listView);
		Session.await(() -> tags.getAdapter() != null);
		for (int i = 0; i < tags.getAdapter().getCount(); i++) {
			android.view.View row = tags.getAdapter().getView(i, null, tags);
			String name = ((TextView) row.findViewById(R.id.list_text)).getText().toString();
			((CheckBox) row.findViewById(R.id.list_checkbox)).setChecked(name.equals("Designers"));
		}
		matching.findViewById(R.id.doneButton).performClick();
		Intent users = Session.await(() -> Shadows.shadowOf(matching).getNextStartedActivity());
		assertEquals(UsersFragmentActivity.class.getName(), users.getComponent().getClassName());

		UsersFragmentActivity directory = Robolectric.buildActivity(UsersFragmentActivity.class, users).setup().get();
		Session.runStartedServices();
		ListView list = (ListView) directory.findViewById(android.R.id.list);
		Session.await(() -> Session.texts(list, R.id.places_list_item_text).equals("Ben Sample;"));
	}
}

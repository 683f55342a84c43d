/*
 * Follows the badges screen from one check-in through to a single badge and through a recreate.
 * After ada's check-in, the first page's grid should list one unlocked badge. Its toggle button
 * swaps the same grid's content to the two locked badges and back, flipping the header and button
 * labels. Tapping the first badge starts the badge screen, whose title and description are read.
 * Recreating the controller then checks that a new grid fills again.
 */
package me.welretor.social;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import me.welretor.BackendTestBase;
import me.welretor.R;
import me.welretor.Session;
import me.welretor.api.model.Sticker;
import me.welretor.ui.phone.BadgeFragmentActivity;
import me.welretor.ui.phone.BadgesFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class BadgesTest extends BackendTestBase {

	@Test
	public void firstCheckinUnlocksABadgeThatOpensOnItsOwn() throws Exception {
		Session.chooseEvent();
		int me = Session.logIn("ada@example.com").getUserId();
		// The one check-in has an empty comment. The test expects exactly one unlocked badge from
		// it.
		Session.checkIn(me, 303, "");

		// As the profile's badges button starts it.
		Intent intent = new Intent(Session.app(), BadgesFragmentActivity.class).putExtra("USER_ID", me).putExtra("TITLE", "Badges");
		// setup runs the activity through create, start and resume, so its views can be looked up
		// at once.
		ActivityController<BadgesFragmentActivity> screen = Robolectric.buildActivity(BadgesFragmentActivity.class, intent).setup();
		BadgesFragmentActivity badges = screen.get();
		GridView unlocked = (GridView) badges.findViewById(R.id.badges_gridview); // the first page
		// The adapter is set asynchronously, so the count is read only after it exists.
		Session.await(() -> unlocked.getAdapter() != null);
		assertEquals(1, unlocked.getAdapter().getCount());
		TextView header = (TextView) badges.findViewById(R.id.badges_text);
		Button toggle = (Button) badges.findViewById(R.id.badges_toggleBadges);
		toggle.performClick(); // the other list, on the same page
		assertEquals("Locked", header.getText().toString());
		assertEquals("Unlocked", toggle.getText().toString());
		// After the toggle, the same GridView now holds the locked list, so the count of 2 reads
		// from the swapped content.
		assertEquals(2, unlocked.getAdapter().getCount());
		assertEquals("Regular", ((Sticker) unlocked.getAdapter().getItem(0)).getName());
		toggle.performClick(); // and back
		assertEquals("Unlocked", header.getText().toString());
		assertEquals("First check-in", ((Sticker) unlocked.getAdapter().getItem(0)).getName());
		// performItemClick needs a row view, so one is built from the adapter for position 0, with
		// id 0.
		unlocked.performItemClick(unlocked.getAdapter().getView(0, null, unlocked), 0, 0);

		// getNextStartedActivity also removes the intent from the queue of started activities.
		Intent open = Shadows.shadowOf(badges).getNextStartedActivity();
		BadgeFragmentActivity badge = Robolectric.buildActivity(BadgeFragmentActivity.class, open).setup().get();
		assertEquals("First check-in", ((TextView) badge.findViewById(R.id.subtitle_bar_centerText)).getText().toString());
		assertEquals("Checked in for the first time.", ((TextView) badge.findViewById(R.id.badge_description)).getText().toString());

		// Turned, the badges screen is made again with its pages.
		GridView turned = (GridView) screen.recreate().get().findViewById(R.id.badges_gridview);
		// recreate gives a new activity instance, so its grid is looked up again and its adapter
		// awaited again.
		Session.await(() -> turned.getAdapter() != null);
		assertEquals("First check-in", ((Sticker) turned.getAdapter().getItem(0)).getName());
	}
}

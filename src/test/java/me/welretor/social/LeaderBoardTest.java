/*
 * Checks that the leaderboard ranks users by the points their check-ins earn. Ada checks in once
 * and ben twice, so ben must be first with exactly twice ada's points. Two more check-ins follow,
 * one by ada and one by user id 1, and a menu refresh must then put ada first on the same page.
 * The new order must also survive a recreate of the screen.
 */
package me.welretor.social;

import static org.junit.Assert.assertEquals;

import android.widget.TableLayout;
import android.widget.TextView;

import me.welretor.BackendTestBase;
import me.welretor.R;
import me.welretor.Session;
import me.welretor.ui.phone.LeaderBoardFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LeaderBoardTest extends BackendTestBase {

	@Test
	public void leaderboardOrdersByPoints() throws Exception {
		Session.chooseEvent();
		// Ada checks in once at 301, and ben twice at 301 and 302, so ben holds twice ada's count.
		Session.checkIn(Session.logIn("ada@example.com").getUserId(), 301, "");
		int ben = Session.logIn("ben@example.com").getUserId();
		Session.checkIn(ben, 301, "");
		Session.checkIn(ben, 302, "");

		ActivityController<LeaderBoardFragmentActivity> screen = Robolectric.buildActivity(LeaderBoardFragmentActivity.class).setup();
		LeaderBoardFragmentActivity board = screen.get();
		TableLayout global = (TableLayout) board.findViewById(R.id.leaderboard_listview); // the first page
		// One row per user with points, once the board has loaded.
		Session.await(() -> global.getChildCount() == 2);
		assertEquals("Ben Sample", text(global, 0, R.id.leaderboard_item_userNameTxt));
		assertEquals("1.", text(global, 0, R.id.leaderboard_item_rankTxt));
		assertEquals("Ada Example", text(global, 1, R.id.leaderboard_item_userNameTxt));
		// The points are compared as a ratio rather than as fixed numbers. Ben's two check-ins
		// must score exactly twice ada's one, for example 20 against 10.
		assertEquals(Integer.parseInt(text(global, 0, R.id.leaderboard_item_points)),
				2 * Integer.parseInt(text(global, 1, R.id.leaderboard_item_points)));

		// Refresh with the Everyone page shown refreshes that page, not the Friends page beside it.
		Session.checkIn(Session.logIn("ada@example.com").getUserId(), 302, "");
		// This check-in uses user id 1 directly while the session is still ada's. The leader
		// expected afterwards is ada.
		Session.checkIn(1, 303, "");
		org.robolectric.Shadows.shadowOf(board).clickMenuItem(R.id.menu_refresh);
		Session.await(() -> "Ada Example".equals(text(global, 0, R.id.leaderboard_item_userNameTxt)));

		// Turned, the screen is made again with its pages.
		TableLayout turned = (TableLayout) screen.recreate().get().findViewById(R.id.leaderboard_listview);
		// The recreated screen loads again, so the new order is awaited rather than read at once.
		Session.await(() -> "Ada Example".equals(text(turned, 0, R.id.leaderboard_item_userNameTxt)));
	}

	/**
	 * Reads a cell by its row index and view id. Row 0 is rank one, so the rows follow rank order.
	 */
	private static String text(TableLayout table, int row, int id) {
		return ((TextView) table.getChildAt(row).findViewById(id)).getText().toString();
	}
}

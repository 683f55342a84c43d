package me.welretor.social;

import static org.junit.Assert.assertEquals;

import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;

import me.welretor.BackendTestBase;
import me.welretor.R;
import me.welretor.api.ServerApi;
import me.welretor.ui.phone.LeaderBoardFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeaderBoardTest extends BackendTestBase {

	@Test
	public void leaderboardOrdersByPoints() throws Exception {
		Session.chooseEvent();
		ServerApi.checkin(Session.logIn("ada@example.com").getUserId(), 301, "", false, false, new ArrayList<>());
		int ben = Session.logIn("ben@example.com").getUserId();
		ServerApi.checkin(ben, 301, "", false, false, new ArrayList<>());
		ServerApi.checkin(ben, 302, "", false, false, new ArrayList<>());

		LeaderBoardFragmentActivity board = Robolectric.buildActivity(LeaderBoardFragmentActivity.class).setup().get();
		TableLayout global = (TableLayout) board.findViewById(R.id.leaderboard_listview); // the first page
		Session.await(() -> global.getChildCount() == 2);
		assertEquals("Ben Sample", text(global, 0, R.id.leaderboard_item_userNameTxt));
		assertEquals("1.", text(global, 0, R.id.leaderboard_item_rankTxt));
		assertEquals("Ada Example", text(global, 1, R.id.leaderboard_item_userNameTxt));
		assertEquals(Integer.parseInt(text(global, 0, R.id.leaderboard_item_points)),
				2 * Integer.parseInt(text(global, 1, R.id.leaderboard_item_points)));
	}

	private static String text(TableLayout table, int row, int id) {
		return ((TextView) table.getChildAt(row).findViewById(id)).getText().toString();
	}
}

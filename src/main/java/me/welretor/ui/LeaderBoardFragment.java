package me.welretor.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.List;

import me.welretor.R;
import me.welretor.StateManager;
import me.welretor.action.ApiCaller;
import me.welretor.api.ServerApi;
import me.welretor.api.model.LeaderBoard;
import me.welretor.api.model.UserPoint;
import me.welretor.api.services.ResponseException;
import me.welretor.util.GoogleAnalyticsSessionManager;
import me.welretor.views.DDLinkify;

public abstract class LeaderBoardFragment extends Fragment
{
	private View root;

	private TableLayout leaderBoardListView;

	private View viewEmpty;

	private FragmentActivity fActivity;

	private boolean showFriends;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		fActivity = getActivity();

		// Send google analytics
		GoogleAnalyticsSessionManager.getInstance(getActivity(), getActivity().getApplication()).trackPageView(
				"/ Leaderboard");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		fActivity = getActivity();
		final View root = inflater.inflate(R.layout.leaderboard, container, false);

		this.root = root;
		leaderBoardListView = (TableLayout) root.findViewById(R.id.leaderboard_listview);
		viewEmpty = root.findViewById(R.id.leaderboard_emptyView);

		// The default LeaderBoard is shown first, so the views have a state before the request
		// returns.
		updateLeaderBoard(new LeaderBoard(), false);

		// This function is to decide which get api to call
		showFriends = isShowFreinds();

		performGetLeaderboard(showFriends);

		return root;
	}

	public void refreshApi()
	{
		performGetLeaderboard(showFriends);
	}

	/**
	 * This function takes a leaderboard object and updates the page UI
	 * 
	 * @param leaderBoard list of UserPoints (ranked by performance)
	 */
	protected void updateLeaderBoard(LeaderBoard leaderBoard, boolean isGetFriends)
	{
		// initialize leaderboard with fields
		List<UserPoint> listUserPoint = leaderBoard.getListUserPoints();
		// An empty list shows the empty view. fillLeaderBoard is only reached with at least one
		// entry, which it relies on.
		if (listUserPoint.size() > 0)
		{
			// set leaderboard data
			fillLeaderBoard(leaderBoardListView, listUserPoint);
			leaderBoardListView.setVisibility(View.VISIBLE);
			viewEmpty.setVisibility(View.GONE);
		}
		else
		{
			viewEmpty.setVisibility(View.VISIBLE);
			leaderBoardListView.setVisibility(View.GONE);
		}

	}

	/**
	 * This function takes a list of UserPoints and fills a table with UserPoint
	 * views
	 * 
	 * @param layout table to fill
	 * @param listUserPoint list of UserPoints (ranked by performance)
	 */
	@SuppressWarnings("deprecation")
	protected void fillLeaderBoard(TableLayout layout, List<UserPoint> listUserPoint)
	{
		// This clears earlier rows so that a refresh replaces the table instead of appending to
		// it.
		layout.removeAllViews();

		// The list is ranked, so the first entry has the most points and every bar is scaled to
		// it. Example: top 500 and a user with 250 fill half a bar.
		int max = listUserPoint.get(0).getPoints();

		for (UserPoint userPoint : listUserPoint)
		{
			// put points in list views
			TableRow tableRow = (TableRow) LayoutInflater.from(fActivity).inflate(R.layout.leaderboard_list_item, null);

			TextView rankTxt = (TextView) tableRow.findViewById(R.id.leaderboard_item_rankTxt);
			rankTxt.setText(String.valueOf(userPoint.getRank()) + ".");
			TextView userNameTxt = (TextView) tableRow.findViewById(R.id.leaderboard_item_userNameTxt);

			DDLinkify.linkifyUser(fActivity, userNameTxt, userPoint.getFirstName(), userPoint.getLastName(),
					userPoint.getUserName(), userPoint.getUserId());

			TextView pointsTxt = (TextView) tableRow.findViewById(R.id.leaderboard_item_points);
			pointsTxt.setText(String.valueOf(userPoint.getPoints()));

			ProgressBar progressBar = (ProgressBar) tableRow.findViewById(R.id.leaderboard_item_bar);
			// highlight the user of the app
			try
			{
				// Any failure while checking the current user or restyling the row ends the host
				// activity.
				if (userPoint.getUserId() == StateManager.getUserId(fActivity).intValue())
				{
					userNameTxt.setTextColor(getResources().getColor(R.color.gradient_dark));
					progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_user));
					progressBar.refreshDrawableState();
				}
			}
			catch (Exception e)
			{
				fActivity.finish();
			}
			progressBar.setMax(max);
			progressBar.setProgress(userPoint.getPoints());

			layout.addView(tableRow);
		}

	}

	protected void performGetLeaderboard(final boolean isGetFriends)
	{
		ApiCaller<LeaderBoard> caller = new ApiCaller<LeaderBoard>(fActivity, "Get LeaderBoard",
				R.string.leaderboard_getting) {
			@Override
			protected LeaderBoard callApi(Object... args) throws ResponseException
			{
				// The argument order follows doCall below: user id first, then the friends flag.
				final boolean isGetFriends = (Boolean) args[1];
				final int userId = (Integer) args[0];
				// A user id of -1 always fetches the global board with no user, even on the
				// friends tab.
				return userId != -1 ? isGetFriends ? ServerApi.getFriendsLeaderBoard(userId) : ServerApi
						.getGlobalLeaderBoard(userId) : ServerApi.getGlobalLeaderBoard();
			}

			@Override
			protected void onCallback(LeaderBoard result, Object... args)
			{

				updateLeaderBoard(result, (Boolean) args[1]);
			}

			@Override
			protected void onUserCancelation()
			{
				super.onUserCancelation();
				// finish if canceled
				fActivity.finish();
			}

		};

		// This call's arguments become args in callApi and onCallback.
		caller.doCall(StateManager.getUserId(fActivity), isGetFriends);
	}

	/**
	 * It is abstract method to get if able to view freinds or not
	 * 
	 * @return true or false toshow the Freind
	 */
	public abstract boolean isShowFreinds();

}

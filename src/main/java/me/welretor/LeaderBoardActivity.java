/*
 * Shows a ranked points table, either among the user's friends or across all users, fetched from
 * the server in the background. onCreate first renders an empty board so the header and toggle
 * reflect login state, then requests the friends board. The toggle flips showsFriends and fetches
 * again. Each result replaces the table rows, and each row's bar is scaled against the first
 * entry's points.
 */
package me.welretor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.List;

import me.welretor.action.ApiCaller;
import me.welretor.activity.WelreTorActivity;
import me.welretor.api.ServerApi;
import me.welretor.api.model.LeaderBoard;
import me.welretor.api.model.UserPoint;
import me.welretor.api.services.ResponseException;
import me.welretor.views.DDLinkify;

public class LeaderBoardActivity extends WelreTorActivity {

	private TableLayout leaderBoardListView;
    private View viewEmpty;
    private TextView text;
    private Button btnToggle;
    /**
     * Starts true, so a logged-in user sees friends first. Logged-out users get the global board
     * whatever this holds, because callApi checks the user id first.
     */
    private boolean showsFriends = true;

	public static Intent createIntent(Context context, int callerResourceId) {
		Intent intent = createIntent(context, LeaderBoardActivity.class, callerResourceId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leaderboard);
		getTopBarView().createTopBar(R.string.leaderboard);
		
		btnToggle = (Button) findViewById(R.id.leaderboard_toggleLeaderBoard);
		btnToggle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggleLeaderBoard();
			}
		});
		
		leaderBoardListView = (TableLayout) findViewById(R.id.leaderboard_listview);
		viewEmpty = findViewById(R.id.leaderboard_emptyView);
        text = (TextView) findViewById(R.id.leaderboard_text);

		// Renders before the request finishes so the labels and toggle are already set. An empty
		// result shows the empty view.
		updateLeaderBoard(new LeaderBoard(), false);
		performGetLeaderboard(showsFriends);
	}

	protected void toggleLeaderBoard() {
		showsFriends = !showsFriends;
		performGetLeaderboard(showsFriends);
	}
	
    /**
     * Labels follow the showsFriends field, and the toggle button shows the name of the other
     * board. The toggle is hidden when nobody is logged in, since only the global board is then
     * offered.
     */
    protected void updateLeaderBoard(LeaderBoard leaderBoard, boolean isGetFriends) {
    	
    	if (StateManager.isLoggedIn(this)) {
    		if (showsFriends) {
    			text.setText(R.string.leaderboard_friends);
    			btnToggle.setText(R.string.leaderboard_global);
    		}
    		else {
    			text.setText(R.string.leaderboard_global);
    			btnToggle.setText(R.string.leaderboard_friends);
    		}
    		btnToggle.setVisibility(View.VISIBLE);
    	}
    	else {
			text.setText(R.string.leaderboard_global);
    		btnToggle.setVisibility(View.GONE);
    	}
		
		List<UserPoint> listUserPoint = leaderBoard.getListUserPoints();
		
		// fillLeaderBoard is reached only with at least one entry, which its get(0) needs.
		if (listUserPoint.size() > 0) {
			fillLeaderBoard(leaderBoardListView, listUserPoint);
			leaderBoardListView.setVisibility(View.VISIBLE);
			viewEmpty.setVisibility(View.GONE);
		}
        else {
        	viewEmpty.setVisibility(View.VISIBLE);
        	leaderBoardListView.setVisibility(View.GONE);
        }
	}

	protected void fillLeaderBoard(TableLayout listLayout, List<UserPoint> listUserPoint) {
		
		// Clearing first keeps rows from piling up across toggles and repeated results.
		listLayout.removeAllViews();

		// Bars are relative to the first entry. With 200 points at the top and 50 for a row, that
		// row's bar is a quarter full.
		int max = listUserPoint.get(0).getPoints();
		for (UserPoint userPoint : listUserPoint) {
			
			TableRow tableRow = (TableRow) LayoutInflater.from(this).inflate(R.layout.leaderboard_list_item, null);
			
			TextView rankTxt = (TextView) tableRow.findViewById(R.id.leaderboard_item_rankTxt);
	        rankTxt.setText(String.valueOf(userPoint.getRank())+".");
	        
	        TextView userNameTxt = (TextView) tableRow.findViewById(R.id.leaderboard_item_userNameTxt);
			DDLinkify.linkifyUser(this, userNameTxt, userPoint.getFirstName(), userPoint.getLastName(), userPoint.getUserName(), userPoint.getUserId());
	        
			TextView pointsTxt = (TextView) tableRow.findViewById(R.id.leaderboard_item_points);
			pointsTxt.setText(String.valueOf(userPoint.getPoints()));
			
			ProgressBar progressBar = (ProgressBar) tableRow.findViewById(R.id.leaderboard_item_bar);
	        
	        // The current user's row gets a distinct name color and bar drawable so it stands out.
	        if (userPoint.getUserId() == StateManager.getUserId(this)) {
	        	userNameTxt.setTextColor(getResources().getColor(R.color.gradient_dark));
	        	progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_user));
	        	progressBar.refreshDrawableState();
	        }
	        progressBar.setMax(max);
	        progressBar.setProgress(userPoint.getPoints());
			
			listLayout.addView(tableRow);
		}
	}

	protected void performGetLeaderboard(boolean isGetFriends) {
    	ApiCaller<LeaderBoard> caller = new ApiCaller<LeaderBoard>(this, "Get LeaderBoard", R.string.leaderboard_getting){
    			@Override
    			protected LeaderBoard callApi(Object... args) throws ResponseException {
    				// Arguments arrive in doCall's order: user id first, then the friends flag.
    				boolean isGetFriends = (Boolean) args[1];
    				int userId = (Integer)args[0];
    				// a user id of -1 means nobody is logged in, so only the global board is available
    				return userId!=-1?(isGetFriends?ServerApi.getFriendsLeaderBoard(userId):ServerApi.getGlobalLeaderBoard(userId)):ServerApi.getGlobalLeaderBoard();
    			}
    			@Override
    			protected void onCallback(LeaderBoard result, Object... args) {
    				updateLeaderBoard(result, (Boolean) args[1]);
    			}
    			@Override
    			protected void onUserCancelation() {
    				// Cancelling the load closes the screen instead of leaving an empty board.
    				super.onUserCancelation();
    				finish();
    			}
    	};
    		caller.doCall(StateManager.getUserId(this), isGetFriends);
    }
}

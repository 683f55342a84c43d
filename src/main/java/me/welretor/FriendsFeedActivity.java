/*
 * Shows a paged check-in feed built from the friends of the signed-in user. The base feed activity
 * handles paging and calls getActivity, which fetches each page from the server by user id.
 */
package me.welretor;

import android.os.Bundle;

import java.util.List;

import me.welretor.activity.CheckInFeedActivity;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Checkin;
import me.welretor.api.services.ResponseException;

public class FriendsFeedActivity extends CheckInFeedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    
        getTopBarView().createTopBar(R.string.friends_feed);
    }
    
    @Override
    protected List<Checkin> getActivity(int pageSize, int page) throws ResponseException {
		return ServerApi.getCheckinsByFriendsOfUserId(StateManager.getUserId(this), pageSize, page);
    }
}

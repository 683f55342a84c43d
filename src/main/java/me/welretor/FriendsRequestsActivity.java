/*
 * Reuses the friends-list screen for pending friend requests: the fetch hook asks the server for
 * requests sent to the user, the empty text changes, and the adapter adds accept and ignore
 * buttons to each row. Each button calls the server and, on success, reloads through
 * refreshFriendsView so the handled request leaves the list.
 */
package me.welretor;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import me.welretor.action.ApiCaller;
import me.welretor.api.ServerApi;
import me.welretor.api.model.User;
import me.welretor.api.services.ResponseException;

/**
 * Displays the pending friend requests to a user and lets
 * you accept or ignore each of them
 */
public class FriendsRequestsActivity extends FriendsListActivity {

    @Override
    protected void performGetFriends(int userId, String keywords) {
        // No onUserCancelation override here, so cancelling this load uses ApiCaller's default
        // instead of closing the screen as the base does.
        ApiCaller<List<User>> caller = new ApiCaller<List<User>>(this, "Get Friends Requests", R.string.friends_requests_getting) {
            @Override
            protected List<User> callApi(Object... args) throws ResponseException {
                // Only args[0] is read; the keywords are ignored as in the base class.
                List<User> users = ServerApi.getFriendsRequestsToUser((Integer) args[0]);
                return users;
            }

            @Override
            protected void onCallback(List<User> result, Object... args) {
                performGetFriendsCallback(result);
            }

            @Override
            protected void onError(ResponseException exception) {
                super.onError(exception);
                updateWithEmptyList();
            }
        };
        caller.doCall(userId, keywords);
    }

    @Override
    protected String getEmptyString(){
        return getString(R.string.friends_requests_empty);
    }

    @Override
    protected FriendAdapter createAdapter(List<User> listUsers){
        return new FriendRequestsAdapter(this, listUsers);
    }

    protected void acceptUserAsFriend(User user) {
        ApiCaller<String> caller = new ApiCaller<String>(this, "Accept Friend", R.string.friends_requests_accepting) {
            @Override
            protected String callApi(Object... args) throws ResponseException {
                // Accepting goes through inviteFriends with a one-element list of users.
                return ServerApi.inviteFriends((Integer) args[0], (List) args[1]);
            }

            @Override
            protected void onCallback(String result, Object... args) {
                // The default handling runs first, then the list reloads.
                super.onCallback(result, args);
                refreshFriendsView();
            }

        };
        ArrayList<User> users = new ArrayList<User>();
        users.add(user);
        // The owner id comes from getListUserId, the "USER_ID" extra, whereas ignoring below uses
        // the id from StateManager.
        caller.doCall(getListUserId(), users);
    }

    protected void ignoreUserAsFriend(User user) {
        ApiCaller<String> apiCaller = new ApiCaller<String>(this, "Ignore Friend", R.string.friends_requests_ignoring) {
            @Override
            protected String callApi(Object... args) throws ResponseException {
                // Ignoring a request is sent as a removeFriend call with the two ids.
                return ServerApi.removeFriend((Integer) args[0], (Integer) args[1]);
            }

            @Override
            protected void onCallback(String result, Object... args) {
                super.onCallback(result, args);
                refreshFriendsView();
            }
        };
        apiCaller.doCall(StateManager.getUserId(this), user.getUserId());


    }

    public class FriendRequestsAdapter extends FriendAdapter {
        public FriendRequestsAdapter(Context context, List<User> list) {
            super(context, list);
        }

        @Override
        protected View getViewImpl(final User user,int position, View convertView) {
            View view = super.getViewImpl(user, position, convertView);

            // On the first bind the stub is still in the row and setVisibility inflates it; a
            // ViewStub removes itself when inflated, so recycled rows find null and just reshow
            // the inflated actions view.
            ViewStub stub = (ViewStub) view.findViewById(R.id.friends_list_actionsStub);
            if (stub != null) {
                stub.setLayoutResource(R.layout.friends_list_action);
                stub.setVisibility(View.VISIBLE);
            } else {
                View viewInflated = view.findViewById(R.id.friends_list_actions);
                viewInflated.setVisibility(View.VISIBLE);
            }

            Button acceptBtn = (Button)view.findViewById(R.id.friends_list_action_acceptButton);
            // The listeners are reset on every bind, so a recycled row acts on the user now shown,
            // captured through the final parameter.
            acceptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    acceptUserAsFriend(user);
                }
            });

            Button ignoreBtn = (Button)view.findViewById(R.id.friends_list_action_ignoreButton);
            ignoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ignoreUserAsFriend(user);
                }
            });

            return view;
        }
    }
}

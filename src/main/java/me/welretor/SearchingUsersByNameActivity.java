/*
 * Turns the friends list screen into a user search: nothing loads on start, and each filter
 * request goes to the server's name search instead of filtering locally. Results are passed
 * unchanged to the inherited list callback. An error empties the list, and a cancel closes the
 * screen.
 */
package me.welretor;

import android.os.Bundle;

import java.util.List;

import me.welretor.action.ApiCaller;
import me.welretor.api.ServerApi;
import me.welretor.api.model.User;
import me.welretor.api.services.ResponseException;

import org.apache.commons.lang.StringUtils;

public class SearchingUsersByNameActivity extends FriendsListActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, R.layout.address_book);
		getTopBarView().createTopBar("Search Users");
	}

	@Override
	protected void performGetFriends(int userId)
	{
		// do nothing
	}
	
	@Override
	protected List<User> filterUsers(List<User> listUsers)
	{
		// Server results are shown as returned, with no further filtering.
		return listUsers;
	}
	
	@Override
	protected void performFilterFriends(final int userId, String filterName)
	{
		// Empty input sends no request and leaves the current list as it is.
		if(filterName == null || StringUtils.isEmpty(filterName))
		{
			return;
		}
		filterName = filterName.trim();
		// Only spaces are encoded, after trimming: e.g. " Ann Lee " becomes "Ann%20Lee".
		final String filterNameFinal = filterName.replace(" ", "%20");
		// Server! Search users by name
		ApiCaller<List<User> > caller = new ApiCaller<List<User>>(this, "Get Friends", R.string.loading)
		{
			@Override
			protected List<User> callApi(Object... args) throws ResponseException
			{
				return ServerApi.searchUsersByName((Integer) args[0], (String) args[1]);
			}
			
			@Override
			protected void onCallback(List<User> result, Object... args)
			{
				performGetFriendsCallback(result);
			}
	
			@Override
			protected void onError(ResponseException exception)
			{
				super.onError(exception);
	
				// A failed search shows an empty list instead of closing the screen.
				updateWithEmptyList();
			}
			
			@Override
			protected void onUserCancelation()
			{
				super.onUserCancelation();

				SearchingUsersByNameActivity.this.finish();
			}
		};
	
		caller.doCall(StateManager.getUserId(this), filterNameFinal);
	}
}

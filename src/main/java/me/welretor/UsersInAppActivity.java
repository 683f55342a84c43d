/*
 * Shows a list of users with a spinner that filters it by group. onCreate builds the screen and
 * requests the groups. When they arrive, performUserGroupCallBack puts one or two fixed entries in
 * front of the server's groups and installs the spinner adapter. Each spinner selection then
 * starts one ApiCaller load: the user's matches, all application users, or one group's members.
 * Every load hands its result to the inherited performGetFriendsCallback and falls back to
 * updateWithEmptyList on error, and cancelling a load finishes the activity. userGroups is shared
 * between the callback that fills it and the listener that indexes it.
 */
package me.welretor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.welretor.action.ApiCaller;
import me.welretor.api.ServerApi;
import me.welretor.api.model.User;
import me.welretor.api.model.UserGroup;
import me.welretor.api.services.ResponseException;

public class UsersInAppActivity extends FriendsListActivity {

	/**
	 * Spinner rows in order. A spinner position equals an index here because the adapter is built
	 * on this same list.
	 */
	private List<UserGroup> userGroups = new ArrayList<UserGroup>();
	private Spinner filterSpinner;
	private BaseAdapter spinnerAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The inherited two-argument onCreate is given the users_list layout, and the views looked
		// up below come from it.
		onCreate(savedInstanceState,R.layout.users_list);
		
		TextView txtTitle = (TextView)findViewById(R.id.users_title);
		txtTitle.setText(R.string.users_list_title);

		
		Button btnBack = (Button)findViewById(R.id.user_backButton);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		filterSpinner = (Spinner)findViewById(R.id.filter_spinner);
 
		filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// The group id, not the position, picks the load, because ids 0 and 1 belong to
				// the fixed entries added in performUserGroupCallBack. For example, with a
				// selected group, position 0 holds id 0 "Your Matches" and loads matches, position
				// 1 holds id 1 "All" and loads all users, and position 2 onward loads that group's
				// members. Without a selected group, position 0 holds id 0 "All".
				long selectedGroup = userGroups.get(position).getUserGroupId();
				
				
				if(StateManager.hasUserSelectedGroup(UsersInAppActivity.this)){
					if(selectedGroup == 0){
						performGetUserMatches();
					}else if(selectedGroup == 1){
						performGetFriends(0);
					}else{
						performGetUserInGroup(userGroups.get(position).getUserGroupId(),"");	
					}
				}else{
					if(selectedGroup == 0){
						performGetFriends(0);	
					}else{
						performGetUserInGroup(userGroups.get(position).getUserGroupId(),"");
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// Only the groups are requested here. The first user list comes from the spinner selection
		// once the groups arrive.
		performGroups();
	}
	
	private void performGroups() {
		
		ApiCaller<List<UserGroup>> caller = new ApiCaller<List<UserGroup>>(this, "Getting User Groups")
		{
			@Override
			protected List<UserGroup> callApi(Object... args) throws ResponseException {
				// Get the user groups
				return ServerApi.getUserGroups();
			}

			@Override
			protected void onCallback(List<UserGroup> result, Object... args) {
				performUserGroupCallBack(result);
			}

			@Override
			protected void onError(ResponseException exception) {
				// Unlike the user loads, this handler does not call super.onError before showing
				// the empty list.
				updateWithEmptyList();
			}
			
			@Override
			protected void onUserCancelation() {
				super.onUserCancelation();
				
				finish();
			}
		};
		
		caller.doCall();
	}
	
	@Override
	protected void performGetFriends(int offset, String searchString){
		// offset and searchString are passed on to doCall, but callApi does not read them, so the
		// full list of application users is always returned.
		ApiCaller<List<User>> caller = new ApiCaller<List<User>>(this, "Get Friends", R.string.getting_users)
		{
			@Override
			protected List<User> callApi(Object... args) throws ResponseException {
				return ServerApi.getUsersInApplication();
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
			
			@Override
			protected void onUserCancelation() {
				super.onUserCancelation();
				
				finish();
			}
		};
		
		caller.doCall(offset, searchString);

	}
	@Override
	protected void onResume()
	{
		super.onResume();
		
	}
	
	@Override
	protected void doCallFriends() {

		// With a selected group, the inherited friend load is skipped, and the list is filled by
		// the spinner's selection handler instead.
		if(!StateManager.hasUserSelectedGroup(this))
			super.doCallFriends();
	}
	
	protected void performGetUserInGroup(long groupdId,String searchString){
		ApiCaller<List<User>> caller = new ApiCaller<List<User>>(this, "Get User", R.string.getting_users)
		{
			@Override
			protected List<User> callApi(Object... args) throws ResponseException {
				// The long groupId passed to doCall is autoboxed to Long in the varargs array,
				// which is why this cast holds. args[1], the search string, is not read.
				return ServerApi.getUserInGroups((Long)args[0]);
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
			
			@Override
			protected void onUserCancelation() {
				super.onUserCancelation();
				
				finish();
			}
		};
		
		caller.doCall(groupdId, searchString);
	}
	
	protected void performUserGroupCallBack(List<UserGroup>result){
		
		
		
		// With no groups, the spinner is hidden and no adapter is set, so the selection listener
		// is never triggered from here.
		if(result.size() == 0){
			filterSpinner.setVisibility(View.GONE);
		}else{
			Button img = (Button)findViewById(R.id.empty);
			img.setVisibility(View.GONE);
			filterSpinner.setVisibility(View.VISIBLE);
			if(StateManager.hasUserSelectedGroup(this)){
				// These fixed entries must come before the server groups so that ids 0 and 1 sit
				// at the positions the listener expects.
				userGroups.add(new UserGroup(0, "Your Matches"));
				userGroups.add(new UserGroup(1, "All"));
			}else
				userGroups.add(new UserGroup(0, "All"));
			
			
			userGroups.addAll(result);
			
			
			FilterSpinnerAdapter fs = new FilterSpinnerAdapter(this, userGroups);
			
		
			fs.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Setting the adapter makes the spinner select position 0. That runs onItemSelected,
			// which starts the first user load.
			filterSpinner.setAdapter(fs);
		}

	}
	

	
	protected void performGetUserMatches(){
		ApiCaller<List<User>> caller = new ApiCaller<List<User>>(this, "Get Friends","Getting users matching your interests", ""){
			@Override
			protected List<User> callApi(Object... args) throws ResponseException {
				return ServerApi.getUserMatches();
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
			
			@Override
			protected void onUserCancelation() {
				super.onUserCancelation();
				
				finish();
			}
		};
		
		caller.doCall();
	}
	
	@Override
	protected String getEmptyString(){
		return getString(R.string.users_list_title);
	}
	
	class FilterSpinnerAdapter extends ArrayAdapter<UserGroup> 
	{
	
		
		/**
		 * This is the same list object as the activity's userGroups, so getCount follows it.
		 */
		List<UserGroup> userGroups;
		
		public FilterSpinnerAdapter(Context context, List<UserGroup> userGroups) {
			super(context,R.layout.user_group_row,userGroups);
			this.userGroups = userGroups;
		}

		@Override
		public int getCount() {
			return userGroups.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) 
			{
				// getSystemService is the activity's method, reachable because this adapter is a
				// non-static inner class.
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.user_group_row, null);
			}

			TextView groupName = (TextView) view.findViewById(R.id.user_group_name);
			// Size and colour are set on every call, so recycled rows keep the same styling.
			groupName.setTextSize(10);
			groupName.setTextColor(getContext().getResources().getColor(R.color.white_text_color));
			groupName.setText(userGroups.get(position).getName());
				
			return view;
		}
	}

}

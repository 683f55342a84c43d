/*
 * Lets the user choose interest groups and saves them, or jumps straight to the users screen when
 * StateManager says a choice was already made. onCreate reads the action extra; a value of join,
 * in any case, hides the back button and makes the back key do nothing, so the choice must be
 * saved before leaving. Groups load through ApiCaller into TagsListAdapter, whose checkbox
 * listener limits how many can be checked. Done sends the whole list with its checked flags to the
 * server; on success the choice is recorded in StateManager and the user goes to sign-up, home or
 * the users screen depending on the extras.
 */
package me.welretor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import me.welretor.action.ApiCaller;
import me.welretor.activity.WelreTorActivity;
import me.welretor.api.ServerApi;
import me.welretor.api.model.UserGroup;
import me.welretor.api.services.ResponseException;
import me.welretor.ui.phone.UsersFragmentActivity;
import me.welretor.views.TopBarView;

import org.apache.commons.lang.StringUtils;

public class PeopleMatchingActivity extends WelreTorActivity {

	// member fields
	private ListView listView;
	private TagsListAdapter tagsListAdapter;
	private TopBarView topBar;
	/**
	 * Set once in onCreate; it drives the back button, the back key and where the user goes after
	 * saving.
	 */
	private boolean isJoinAction = false;


	private static final String ACTION = "action";
	private static final String SHOW_SOCIAL = "show_social";

	/**
	 * action selects the join flow when it equals join; for showSocial only whether the extra is
	 * present is checked after saving.
	 */
	public static Intent createIntent(Context context, String action, String showSocial) {
		Intent intent = new Intent(context, PeopleMatchingActivity.class);
		intent.putExtra(ACTION, action);
		intent.putExtra(SHOW_SOCIAL, showSocial);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (StateManager.hasUserSelectedGroup(this)) {
			// launchUsersActivity finishes this activity, so no layout is set when a group was
			// already chosen.
			launchUsersActivity();
		} else {

			String join = this.getIntent().getStringExtra("action");
			// isBlank guards against a missing extra before the case-insensitive comparison.
			if (!StringUtils.isBlank(join) && this.getIntent().getStringExtra("action").equalsIgnoreCase("join")) {
				isJoinAction = true;
			}
			performGroups();

			setContentView(R.layout.people_groups);

			Button btnBack = (Button) findViewById(R.id.user_backButton);

			if (isJoinAction) {
				btnBack.setVisibility(View.GONE);
			}
			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			// done button
			final Button done = (Button) findViewById(R.id.doneButton);
			done.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					createUserGroup(tagsListAdapter.getUserGroup());
				}
			});

			// tag list
			listView = (ListView) findViewById(R.id.tags_listView);
			listView.setItemsCanFocus(false);
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		}
	}

	@Override
	public void onBackPressed() {
		// In the join flow the back key is swallowed, so the screen can be left only through a
		// successful save or a failed or cancelled load.
		if (!isJoinAction) {
			super.onBackPressed();
		}
	}

	private void launchUsersActivity() {
		Intent intent = new Intent(this, UsersFragmentActivity.class);
		startActivity(intent);
		finish();
	}

	protected class ViewHolder {
		protected TextView title;
		protected CheckBox checkBox;
	}

	class TagsListAdapter extends ArrayAdapter<UserGroup> {

		/**
		 * The same list object given to the superclass; getCount and getView read this field, and
		 * the checkbox listener writes checked flags straight into its items.
		 */
		List<UserGroup> userGroups;

		public TagsListAdapter(Context context, List<UserGroup> userGroups) {
			super(context, R.layout.list_checkbox, userGroups);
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			View view = convertView;
			ViewHolder holder;

			if (view == null) {

				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.list_checkbox, null);

				holder = new ViewHolder();
				holder.title = (TextView) view.findViewById(R.id.list_text);
				holder.checkBox = (CheckBox) view.findViewById(R.id.list_checkbox);

				view.setTag(holder);

			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.title.setText(userGroups.get(position).getName());

			// at most two groups may be checked at once
			final ViewHolder holder1 = holder;
			// A replacement listener is installed before the binding setChecked below, so
			// restoring a recycled row's state cannot change the previous row's item. Trace with
			// two items checked: a tap on a third makes canBeChecked false, the item is unchecked,
			// and the second branch reverts the box. Unchecking skips the first two branches and
			// clears item and box in the last one.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (canBeChecked(userGroups) && isChecked) {
						userGroups.get(position).setChecked(true);
						holder1.checkBox.setChecked(true);
					} else if (!userGroups.get(position).isChecked()) {
						userGroups.get(position).setChecked(false);
						holder1.checkBox.setChecked(false);
					}
					if (!isChecked) {
						userGroups.get(position).setChecked(false);
						holder1.checkBox.setChecked(false);
					}
				}
			});
			// Triggers the listener only when the recycled box's state differs from the item's; an
			// already-checked item stays checked even when two are counted.
			holder.checkBox.setChecked(userGroups.get(position).isChecked());

			return view;

		}

		List<UserGroup> getUserGroup() {
			return userGroups;
		}
	}

	protected void performUserGroupCallBack(List<UserGroup> result) {

		tagsListAdapter = new TagsListAdapter(PeopleMatchingActivity.this, result);
		listView.setAdapter(tagsListAdapter);

	}

	private void performGroups() {

		// Closing on error or cancel also covers the join flow, where the back key is blocked.
		ApiCaller<List<UserGroup>> caller = new ApiCaller<List<UserGroup>>(this, "Getting User Groups", "Getting User Groups", "") {
			@Override
			protected List<UserGroup> callApi(Object... params) throws ResponseException {
				return ServerApi.getUserGroups();
			}

			@Override
			protected void onCallback(List<UserGroup> result, Object... params) {
				performUserGroupCallBack(result);
			}

			@Override
			protected void onError(ResponseException exception) {
				super.onError(exception);
				// Without the groups there is nothing to choose, so the screen closes.
				finish();
			}

			// Cancelling the load closes the screen just as an error does.
			@Override
			protected void onUserCancelation() {
				super.onUserCancelation();
				finish();
			}
		};
		caller.doCall();
	}

	/**
	 * Sends every group, unchecked ones included, with their checked flags; the server's returned
	 * list is not used.
	 */
	private void createUserGroup(List<UserGroup> userGroups) {

		ApiCaller<List<UserGroup>> caller = new ApiCaller<List<UserGroup>>(this, "People Matching", "Saving your interests", "") {
			@Override
			protected List<UserGroup> callApi(Object... params) throws ResponseException {
				return ServerApi.createUserGroup((List<UserGroup>) params[0]);
			}

			@Override
			protected void onCallback(List<UserGroup> result, Object... params) {
				StateManager.setUserSelectedGroup(PeopleMatchingActivity.this, true);
				if (isJoinAction) {
					// Any non-null show_social extra leads to sign-up with JOINED set; without it
					// the home activity opens and this screen stays unfinished here.
					if (getIntent().getStringExtra(SHOW_SOCIAL) != null) {
						Intent intent = new Intent(getApplicationContext(), SignUpActivity.class);
						intent.putExtra("JOINED", true);
						startActivity(intent);
						finish();
					} else {
						WelreTorApplication.launchHomeActivity(PeopleMatchingActivity.this);
					}
				} else {
					launchUsersActivity();
				}
			}
		};
		caller.doCall(userGroups);
	}

	/**
	 * Stops and returns false as soon as a second checked item is counted; with zero or one
	 * checked, or an empty list, it returns true.
	 */
	private boolean canBeChecked(List<UserGroup> userGroups) {
		int count = 0;
		for (UserGroup userGroup : userGroups) {
			if (userGroup.isChecked()) {
				count++;
			}
			if (count == 2) {
				return false;
			}
		}
		return true;
	}
}

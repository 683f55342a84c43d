/*
 * Lists the application's users, narrowed to a group or to a search URI. onResume loads the groups
 * into the host activity's spinner. Each selection starts a DDService sync for that choice and
 * restarts the loader with the group id in a bundle, which createCursorLoader turns into a
 * provider URI. triggerDataSync keeps the status fragment so later spinner choices can reuse its
 * receiver. Tapping a row while logged in opens that user's profile through the host activity.
 */
package me.dd.cache.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import me.dd.cache.service.DDService;
import me.welretor.R;
import me.welretor.StateManager;
import me.welretor.provider.DDProvider;
import me.welretor.ui.BaseFragmentActivity;
import me.welretor.util.UserHelper;

import org.apache.commons.lang.StringUtils;

public class CUsersListFragment extends AbstractListView implements UtilCursor.IUserQuery, UtilCursor.IGroupsQuery {

	/**
	 * Assigned only in triggerDataSync; the spinner's "All" branch reads its receiver, so that
	 * branch needs triggerDataSync to have run first.
	 */
	private SyncStatusUpdaterFragment mStatusUpdaterFragment;

	/**
	 * Loader id; createCursorLoader returns null for any other id.
	 */
	private final int USER_LIST_FRAGMENT_IDENTIFIER = 1;

	@Override
	protected boolean isSearch() {
		Uri uri = getIntent().getData();
		return uri == null ? false : DDProvider.UserTable.isUserSearch(uri);
	}

	@Override
	protected void onItemSelection(ListView l, View v, int position, long id) {
		// Taps are ignored unless the user is logged in.
		if (StateManager.isLoggedIn(getActivity())) {
			startUserOnClickActivity(l, v, position, id);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getAbstractAdapter().setUser(true);
	}

	@Override
	protected CursorLoader createCursorLoader(int id, Bundle args) {
		CursorLoader mCursorLoader = null;
		Log.d("DD", "arg0 is " + id);
		// Only this loader id builds a loader; any other id falls through to return null.
		if (id == USER_LIST_FRAGMENT_IDENTIFIER) {

			if (!this.isSearch()) {

				Uri userUri;
				// With no args, the first load lists every user. With args, group id 1 also maps
				// to the full user table and any other id maps to that group's members; for
				// example, group 5 gives buildGetUserInGroup("5").
				if (args != null) {
					// if we need to retrieve only users in group
					long groupid = args.getLong("id");
					if (groupid == 1L) {
						userUri = DDProvider.UserTable.CONTENT_URI;

					} else {
						userUri = DDProvider.UserTable.buildGetUserInGroup(String
								.valueOf(groupid));

					}

				} else {
					userUri = DDProvider.UserTable.CONTENT_URI;
					new CursorLoader(getActivity(), userUri, UtilCursor.IUserQuery.PROJECTION,
							null, null, "first_name COLLATE NOCASE");

				}

				// Sorted by first name ignoring case, which matches the section column from
				// getGroupColumn.
				mCursorLoader = new CursorLoader(getActivity(), userUri,
						UtilCursor.IUserQuery.PROJECTION, null, null,
						"first_name COLLATE NOCASE");
			} else {
				// In search mode the intent's data URI is queried as it is.
				Uri userUri = getIntent().getData();
				mCursorLoader = new CursorLoader(getActivity(), userUri,
						UtilCursor.IUserQuery.PROJECTION, null, null,
						"first_name COLLATE NOCASE");
			}
		}
		return mCursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Each new result replaces the adapter's cursor, and then the list is shown.
		getAbstractAdapter().swapCursor(data);
		setListShown(true);

	}

	@Override
	public void onResume() {
		super.onResume();

		// managedQuery ties the groups cursor to the activity's lifecycle; rows come back ordered
		// by group_id.
		Cursor cur = getActivity().managedQuery(
				DDProvider.GroupsTable.CONTENT_URI, UtilCursor.IGroupsQuery.PROJECTION, null,
				null, "group_id");

		// The cast requires the host to be a BaseFragmentActivity; if it has no spinner, the
		// groups cursor is left unused.
		Spinner spinner = ((BaseFragmentActivity) getActivity()).getGroupsSpinner();


		if (spinner != null) {
			// If there are no groups, the spinner is hidden.
			if (!cur.moveToFirst()) {
				spinner.setVisibility(View.GONE);
			}

			else {
				// Spinner rows show the group_name column.
				final SimpleCursorAdapter mAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_spinner_item, cur, new String[] { "group_name" }, new int[] { android.R.id.text1 });
				mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				spinner.setAdapter(mAdapter);
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					// Blanks the spinner's own label text, and each branch below gives
					// setActionBArTitle a title instead.
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						((TextView) view).setText(null);
						Bundle bundle = new Bundle();

						LoaderManager mLoaderManager = getLoaderManager();
						// The spinner adapter's item is the groups cursor moved to the chosen row.
						Cursor c = (Cursor) mAdapter.getItem(position);

						long groupId = c.getLong(UtilCursor.IGroupsQuery.GROUP_ID);
						String groupName = c.getString(UtilCursor.IGroupsQuery.GROUP_NAME);
						Log.d("DD", "gourp id " + groupId);
						Log.d("DD", "gourpname " + groupName);

						bundle.putLong("id", groupId);
						// Names are compared with IGroupConstants ignoring case: "All" syncs every
						// user under the title "Users", "Your Matches" syncs matches, and any
						// other name syncs that group's members by its id.
						if (groupName.equalsIgnoreCase(UtilCursor.IGroupConstants.ALL)) {
							setActionBArTitle("Users");
							getUsersInApp(mStatusUpdaterFragment);
						} else if (groupName.equalsIgnoreCase(UtilCursor.IGroupConstants.YOUR_MATCHES)) {
							setActionBArTitle(UtilCursor.IGroupConstants.YOUR_MATCHES);
							triggerUserMatchesDataSync();
						} else {
							setActionBArTitle(groupName);
							triggerGroupDataSync(groupId);
						}

						// Restarting with the bundle makes createCursorLoader run again with the
						// chosen group id, even when the loader already exists.
						mLoaderManager.restartLoader(USER_LIST_FRAGMENT_IDENTIFIER, bundle, CUsersListFragment.this);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			}
		}
	}

	@Override
	protected void getViewImpl(View view, Context context, Cursor cursor) {

		TextView descTextView = (TextView) view
				.findViewById(R.id.places_list_item_description);

		String company = cursor.getString(COMPANY);
		// When company is null the view becomes INVISIBLE rather than GONE, so it keeps its space
		// and rows stay the same height.
		if (company != null) {
			descTextView.setVisibility(View.VISIBLE);
			descTextView.setText(company);

		} else {
			descTextView.setVisibility(View.INVISIBLE);
		}

		// The shown name is built by UserHelper from the first-name, last-name and user-name
		// columns.
		String useFulname = UserHelper.createUserFullName(cursor.getString(FIRST_NAME), cursor.getString(LAST_NAME), cursor.getString(USER_NAME));
		TextView nameTextView = (TextView) view.findViewById(R.id.places_list_item_text);
		nameTextView.setText(useFulname);

		String imageUrl = "";
		ImageView imageView = (ImageView) view.findViewById(R.id.places_list_item_icon);
		imageUrl = cursor.getString(IMAGE_URL);
		// null and "" both get the error icon; any other URL goes to the image fetcher.
		if (StringUtils.isEmpty(imageUrl)) {
			imageView.setImageDrawable(getErrorIcon());
		} else {
			getImageFetcher().loadImage(imageUrl, imageView);
		}

	}

	@Override
	protected void getIntentArgs() {
		// This screen takes no intent extras; its state comes from the loader bundle and the
		// spinner.
		return;
	}

	@Override
	protected int getLoaderIndentifier() {
		return USER_LIST_FRAGMENT_IDENTIFIER;
	}

	@Override
	protected void triggerDataSync(SyncStatusUpdaterFragment mStatusUpdaterFragment) {
		// Kept so that later spinner selections can pass the same receiver to getUsersInApp.
		this.mStatusUpdaterFragment = mStatusUpdaterFragment;
		// Groups are requested on every sync, with no receiver attached.
		getUserGroups();

		// Once the user has chosen a group, matches are synced in place of the full user list.
		if (StateManager.hasUserSelectedGroup(getActivity())) {
			triggerUserMatchesDataSync();
		} else {
			getUsersInApp(mStatusUpdaterFragment);
		}

	}

	private void getUserGroups() {
		// No receiver is attached, so this request reports no progress to the status fragment.
		Intent intent = new Intent(Intent.ACTION_SYNC, null, getActivity(), DDService.class);
		intent.putExtra("method_name", "getUserGroups");
		ArrayList<Object> params = new ArrayList<Object>();
		intent.putExtra("method_param", params);
		getActivity().startService(intent);
	}

	private void getUsersInApp(SyncStatusUpdaterFragment mStatusUpdaterFragment) {
		Intent intent = new Intent(Intent.ACTION_SYNC, null, getActivity(),
				DDService.class);
		intent.putExtra("me.dd.cache.service",
				mStatusUpdaterFragment.mReceiver);
		intent.putExtra("method_name", "getUsersInApplication");
		ArrayList<Object> params = new ArrayList<Object>();
		intent.putExtra("method_param", params);
		getActivity().startService(intent);
	}

	@Override
	protected void goSearch() {
		Bundle bundle = new Bundle();
		// User search is not scoped, and the query is null because the search dialog supplies the
		// text.
		Uri uri = DDProvider.UserTable.buildSearchUri(null);
		bundle.putString("URI", uri.toString());
		getActivity().startSearch(null, false, bundle, false);
	}

	/**
	 * Load the activity which will show the User Profile
	 */
	private void startUserOnClickActivity(ListView l, View v, int position, long id) {
		Cursor cursor = (Cursor) getAbstractAdapter().getItem(position);
		// The user id is read as a string, wrapped in a VIEW intent on the user-details URI, and
		// the host activity decides how to open it.
		String userID = cursor.getString(UtilCursor.IUserQuery.USER_ID);
		Uri userDetailsUri = DDProvider.UserTable.buildGetByUserId(userID);
		Intent intent = new Intent(Intent.ACTION_VIEW, userDetailsUri);
		((BaseFragmentActivity) getActivity()).openActivityOrFragment(intent);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The groups menu appears only outside search; the search menu is always added.
		if (!this.isSearch()) {
			inflater.inflate(R.menu.groups_menu_items, menu);
		}
		inflater.inflate(R.menu.search_menu_items, menu);
	}

	/**
	 * Sends the group id as the only parameter, with no receiver.
	 */
	protected void triggerGroupDataSync(long groupId) {

		Intent intent = new Intent(Intent.ACTION_SYNC, null, getActivity(),
				DDService.class);
		intent.putExtra("method_name", "getUserInGroups");
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(groupId);
		intent.putExtra("method_param", params);
		getActivity().startService(intent);

	}

	protected void triggerUserMatchesDataSync() {
		// Requests matches with an empty parameter list and no receiver.
		Intent intent = new Intent(Intent.ACTION_SYNC, null, getActivity(), DDService.class);
		intent.putExtra("method_name", "getUserMatches");
		ArrayList<Object> params = new ArrayList<Object>();
		intent.putExtra("method_param", params);
		getActivity().startService(intent);
	}

	@Override
	protected boolean shouldUpdate() {
		// Always reports a refresh as due, so this screen keeps no sync timestamp.
		return true;
	}

	/**
	 * Sections are grouped by first name, the same column the loader sorts on.
	 */
	@Override
	protected int getGroupColumn() {
		// The first name, the same column the loader sorts on.
		return UtilCursor.IUserQuery.FIRST_NAME;
	}

	@Override
	protected int getHeaderLayout() {
		return R.layout.list_section_separator;
	}
}

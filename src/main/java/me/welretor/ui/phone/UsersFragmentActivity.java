/*
 * Puts a new CUsersListFragment in the single pane and runs the helper's sub-activity setup from
 * onPostCreate, after the base call.
 */
package me.welretor.ui.phone;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import me.dd.cache.view.CUsersListFragment;

/**
 * Single-pane host of CUsersListFragment.
 */
public class UsersFragmentActivity extends BaseSinglePaneFragmentActivity {

	@Override
	protected Fragment onCreatePane() {
		// A new fragment with no arguments each time.
		return new CUsersListFragment();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getActivityHelper().setupSubActivity();
	}
}

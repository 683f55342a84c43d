/*
 * Gives its single pane a new CSubjectListFragment, and calls the helper's sub-activity setup only
 * after the base onPostCreate has returned.
 */
package me.welretor.ui.phone;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import me.dd.cache.view.CSubjectListFragment;

/**
 * Single-pane host of CSubjectListFragment.
 */
public class SubjectListFragmentActivity extends BaseSinglePaneFragmentActivity {

	@Override
	protected Fragment onCreatePane() {
		// No arguments are set on the fragment here.
		return new CSubjectListFragment();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getActivityHelper().setupSubActivity();
	}
}

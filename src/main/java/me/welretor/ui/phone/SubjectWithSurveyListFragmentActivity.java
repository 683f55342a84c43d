/*
 * Builds a new SubjectWithSurveyListFragment for its single pane, and in onPostCreate runs the
 * helper's sub-activity setup after the base class's own post-create work.
 */
package me.welretor.ui.phone;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import me.welretor.ui.itemlists.SubjectWithSurveyListFragment;

/**
 * Single-pane host of SubjectWithSurveyListFragment.
 */
public class SubjectWithSurveyListFragmentActivity extends BaseSinglePaneFragmentActivity {

	@Override
	protected Fragment onCreatePane() {
		return new SubjectWithSurveyListFragment();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Activity requires this super call, so it stays ahead of the helper call.
		super.onPostCreate(savedInstanceState);
		getActivityHelper().setupSubActivity();
	}
}

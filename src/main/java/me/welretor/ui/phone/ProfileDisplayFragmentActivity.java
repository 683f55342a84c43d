/*
 * Creates a ProfileDisplayFragment for the single pane, and in onPostCreate calls the helper's
 * sub-activity setup after the base class has run.
 */
package me.welretor.ui.phone;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import me.welretor.ui.ProfileDisplayFragment;

/**
 * Single-pane host of ProfileDisplayFragment.
 */
public class ProfileDisplayFragmentActivity extends BaseSinglePaneFragmentActivity {

	@Override
	protected Fragment onCreatePane() {
		// A new fragment on every call, with no arguments set here.
		return new ProfileDisplayFragment();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getActivityHelper().setupSubActivity();
	}
}

/*
 * Hosts a new ProfileWithSettingsFragment in its one pane; onPostCreate lets the base class finish
 * first and then runs the helper's sub-activity setup.
 */
package me.welretor.ui.phone;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import me.welretor.ui.ProfileWithSettingsFragment;

/**
 * Single-pane host of ProfileWithSettingsFragment.
 */
public class ProfileWithSettingsFragmentActivity extends BaseSinglePaneFragmentActivity {

	@Override
	protected Fragment onCreatePane() {
		return new ProfileWithSettingsFragment();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Required super call, kept before the helper call.
		super.onPostCreate(savedInstanceState);
		getActivityHelper().setupSubActivity();
	}
}

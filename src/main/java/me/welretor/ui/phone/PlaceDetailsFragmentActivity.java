/*
 * Supplies a PlaceDetailsFragment as the only pane and, after the base onPostCreate, hands the
 * screen to the helper's sub-activity setup.
 */
package me.welretor.ui.phone;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import me.welretor.ui.PlaceDetailsFragment;

/**
 * Single-pane host of PlaceDetailsFragment.
 */
public class PlaceDetailsFragmentActivity extends BaseSinglePaneFragmentActivity {

	@Override
	protected Fragment onCreatePane() {
		// Each call makes a new fragment, and no arguments are set on it here.
		return new PlaceDetailsFragment();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getActivityHelper().setupSubActivity();
	}
}

/*
 * Supplies a VenueMapFragment as its one pane and, after the base onPostCreate, runs the activity
 * helper's sub-activity setup.
 */
package me.welretor.ui.phone;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import me.welretor.ui.VenueMapFragment;

/**
 * Single-pane host of VenueMapFragment.
 */
public class VenueMapFragmentActivity extends BaseSinglePaneFragmentActivity {

	@Override
	protected Fragment onCreatePane() {
		return new VenueMapFragment();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Activity requires this super call, so it must stay.
		super.onPostCreate(savedInstanceState);
		getActivityHelper().setupSubActivity();
	}
}

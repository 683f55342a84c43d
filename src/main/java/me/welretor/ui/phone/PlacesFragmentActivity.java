/*
 * Fills the single pane with a new PlacesFragment and, after Activity creation completes, applies
 * the helper's sub-activity setup.
 */
package me.welretor.ui.phone;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import me.welretor.ui.itemlists.PlacesFragment;

/**
 * Single-pane host of PlacesFragment.
 */
public class PlacesFragmentActivity extends BaseSinglePaneFragmentActivity {

	@Override
	protected Fragment onCreatePane() {
		return new PlacesFragment();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Must stay first, since Activity checks that onPostCreate calls through to super.
		super.onPostCreate(savedInstanceState);
		getActivityHelper().setupSubActivity();
	}
}

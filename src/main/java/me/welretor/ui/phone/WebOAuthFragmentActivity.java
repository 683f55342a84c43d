/*
 * Hosts a new WebOAuthFragment in the single pane; when creation finishes, the helper's
 * sub-activity setup runs after the base onPostCreate.
 */
package me.welretor.ui.phone;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import me.welretor.ui.WebOAuthFragment;

/**
 * Single-pane host of WebOAuthFragment.
 */
public class WebOAuthFragmentActivity extends BaseSinglePaneFragmentActivity {

	@Override
	protected Fragment onCreatePane() {
		// No arguments are set on the fragment here.
		return new WebOAuthFragment();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getActivityHelper().setupSubActivity();
	}
}

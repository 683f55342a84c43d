/*
 * Puts a new WebPhotoFragment in the one pane, then runs the activity helper's sub-activity setup
 * once Activity creation has finished.
 */
package me.welretor.ui.phone;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import me.welretor.ui.WebPhotoFragment;

/**
 * Single-pane host of WebPhotoFragment.
 */
public class PhotoFeedFragmentActivity extends BaseSinglePaneFragmentActivity {

	@Override
	protected Fragment onCreatePane() {
		return new WebPhotoFragment();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// The super call comes first and cannot be dropped, because Activity requires onPostCreate
		// to call through.
		super.onPostCreate(savedInstanceState);
		getActivityHelper().setupSubActivity();
	}
}

/*
 * Opens ItemsScheduleFragment as the only pane, with arguments taken from the launch Intent.
 */
package me.welretor.ui.phone;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import me.welretor.ui.itemlists.ItemsScheduleFragment;

/**
 * Single-pane host of ItemsScheduleFragment.
 */
public class ItemsScheduleFragmentActivity extends BaseSinglePaneFragmentActivity {

	@Override
	protected Fragment onCreatePane() {
		return new ItemsScheduleFragment();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Runs after onCreate has set the content view, so the bar can be found.
		super.onPostCreate(savedInstanceState);
		getActivityHelper().setupSubActivity();
	}
}

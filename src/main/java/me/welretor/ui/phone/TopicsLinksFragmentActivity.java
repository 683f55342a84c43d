/*
 * Provides a TopicLinksFragment as the only pane; once creation ends, the activity helper's
 * sub-activity setup is applied.
 */
package me.welretor.ui.phone;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import me.welretor.ui.TopicLinksFragment;

/**
 * Single-pane host of TopicLinksFragment.
 */
public class TopicsLinksFragmentActivity extends BaseSinglePaneFragmentActivity {

	@Override
	protected Fragment onCreatePane() {
		return new TopicLinksFragment();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// This required super call comes before the helper setup.
		super.onPostCreate(savedInstanceState);
		getActivityHelper().setupSubActivity();
	}
}

/*
 * Uses the same single-pane setup as the other hosts, but Back is first offered to the fragment in
 * R.id.root_container before the activity handles it.
 */
package me.welretor.ui.phone;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import me.welretor.R;
import me.welretor.ui.WebsiteFragment;

/**
 * Single-pane host of WebsiteFragment; Back goes back in the page history first.
 */
public class WebsiteFragmentActivity extends BaseSinglePaneFragmentActivity {

	@Override
	protected Fragment onCreatePane() {
		return new WebsiteFragment();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getActivityHelper().setupSubActivity();
	}

	@Override
	public void onBackPressed() {
		WebsiteFragment fragment = (WebsiteFragment) getSupportFragmentManager().findFragmentById(R.id.root_container);
		// The default Back handling runs when there is no fragment in the container or when goBack
		// returns false; a true result means the fragment used up the press.
		if (fragment == null || !fragment.goBack()) {
			super.onBackPressed();
		}
	}
}

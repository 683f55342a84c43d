/*
 * Opens BadgesPagerFragement as the only pane, with arguments taken from the launch Intent.
 */
package me.welretor.ui.phone;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import me.welretor.ui.BadgesPagerFragement;

/**
 * Single-pane host of BadgesPagerFragement.
 */
public class BadgesFragmentActivity extends BaseSinglePaneFragmentActivity {

	@Override
	protected Fragment onCreatePane() {
		return new BadgesPagerFragement();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Runs after onCreate has set the content view, so the bar can be found.
		super.onPostCreate(savedInstanceState);
		getActivityHelper().setupSubActivity();
	}
}

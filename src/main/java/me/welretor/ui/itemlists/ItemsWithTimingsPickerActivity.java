/*
 * Shows the same timed topic list with the day picker, calling the base three-argument onCreate
 * directly.
 */
package me.welretor.ui.itemlists;

import android.os.Bundle;

public class ItemsWithTimingsPickerActivity extends ItemsWithTimingFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false, true);
	}
}

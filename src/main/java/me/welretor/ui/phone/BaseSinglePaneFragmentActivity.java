/*
 * Single-pane template: a subclass supplies the fragment, which gets the launch Intent's data and
 * extras as arguments and is placed in root_container.
 */
package me.welretor.ui.phone;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import me.welretor.R;
import me.welretor.ui.BaseFragmentActivity;

/**
 * A screen that shows one fragment under the compat action bar. The launch Intent's extras and data URI
 * become the fragment's arguments.
 */
public abstract class BaseSinglePaneFragmentActivity extends BaseFragmentActivity {

	protected abstract Fragment onCreatePane();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_singlepane_empty);

		// On recreation the fragment manager restores the earlier fragment, so adding another
		// would stack two panes.
		if (savedInstanceState == null) {
			Fragment fragment = onCreatePane();
			fragment.setArguments(intentToFragmentArguments(getIntent()));
			getSupportFragmentManager().beginTransaction().add(R.id.root_container, fragment).commit();
		}
	}
}

package me.welretor.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import me.welretor.WelreTorApplication;
import me.welretor.R;
import me.welretor.views.TopBarView;

/**
 * Common state and functionality for all WelreTorActivity classes
 */
public class WelreTorTabActivity extends TabActivity {

	/**
	 * Extra key read and written by createIntent and copyIntent.
	 */
	private static final String INTENT_ARG_CALLER = "CALLER";

	private TopBarView topBarView;

	/**
	 * A helper method for creating intents in activity subclasses.
	 * 
	 * @param activity
	 *            The base activity.
	 * @param targetClass
	 *            The target class.
	 * @param caller
	 *            The caller.
	 * @return The intent.
	 */
	public static Intent createIntent(Context activity, Class<?> targetClass,
			int caller) {
		Intent result = new Intent(activity, targetClass);
		result.putExtra(INTENT_ARG_CALLER, caller);
		return result;
	}

	/**
	 * A helper method for copying intents in activity subclasses.
	 * 
	 * @param source
	 *            The source intent.
	 * @param activity
	 *            The base activity.
	 * @param targetClass
	 *            The new target for the intent.
	 * @return The copied intent.
	 */
	public static Intent copyIntent(Intent source, Context activity,
			Class<?> targetClass) {
		Intent result = new Intent(activity, targetClass);
		result.putExtra(INTENT_ARG_CALLER,
				source.getIntExtra(INTENT_ARG_CALLER, 0));
		result.setData(source.getData());
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending image downloads are cleared whenever this activity is destroyed.
		WelreTorApplication.clearImageDownloads();
	}

	@Override
	public void finish() {
		super.finish();

		InputMethodManager inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Guards against a missing window or decor view. HIDE_NOT_ALWAYS keeps a keyboard the user
		// opened explicitly.
		if (this.getWindow() != null
				&& this.getWindow().getDecorView() != null) {
			inputManager.hideSoftInputFromWindow(this.getWindow()
					.getDecorView().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Looked up again on each setContentView. It stays null if the layout has no R.id.top_bar.
		topBarView = (TopBarView) this.findViewById(R.id.top_bar);
	}

	/**
	 * @return the top bar view belonging to this activity, or null if no top
	 *         bar was included in the layout for this activity.
	 */
	public TopBarView getTopBarView() {
		return topBarView;
	}
}

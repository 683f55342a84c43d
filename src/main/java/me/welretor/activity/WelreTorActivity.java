package me.welretor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import me.welretor.WelreTorApplication;
import me.welretor.R;
import me.welretor.views.TopBarView;

/**
 * Common state and functionality for all WelreTorActivity classes
 *
 */
public class WelreTorActivity extends Activity {
	
	/**
	 * Extra key shared by createIntent and copyIntent.
	 */
	private static final String INTENT_ARG_CALLER = "CALLER";

	private TopBarView topBarView;
	
	/**
	 * A helper method for creating intents in activity subclasses.
	 * 
	 * @param activity The base activity.
	 * @param targetClass The target class.
	 * @param caller The caller.
	 * @return The intent.
	 */
	public static Intent createIntent(Context activity, Class<?> targetClass, int caller) {
		Intent result = new Intent(activity, targetClass);
		result.putExtra(INTENT_ARG_CALLER, caller);
		return result;
	}
	
	/**
	 * A helper method for copying intents in activity subclasses.
	 * 
	 * @param source The source intent.
	 * @param activity The base activity.
	 * @param targetClass The new target for the intent.
	 * @return The copied intent.
	 */
	public static Intent copyIntent(Intent source, Context activity, Class<?> targetClass) {
		Intent result = new Intent(activity, targetClass);
		// Only the caller extra and the data URI are carried over. A source without the extra
		// yields 0.
		result.putExtra(INTENT_ARG_CALLER, source.getIntExtra(INTENT_ARG_CALLER, 0));
		result.setData(source.getData());
		return result;
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The application API is refreshed each time saved state is restored.
		super.onRestoreInstanceState(savedInstanceState);
		((WelreTorApplication)getApplication()).refreshApi();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WelreTorApplication.clearImageDownloads();
	}
	
	@Override
	public void finish() {
		super.finish();
		
		InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE); 
		// The keyboard is only hidden when a window and decor view exist. HIDE_NOT_ALWAYS leaves a
		// keyboard shown explicitly by the user.
		if (this.getWindow() != null && this.getWindow().getDecorView() != null) {
			inputManager.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Re-read on every setContentView, so getTopBarView reflects the latest layout and is null
		// when it lacks R.id.top_bar.
		topBarView = (TopBarView) this.findViewById(R.id.top_bar);
	}

	/**
	 * @return the top bar view belonging to this activity, or null if no top bar
	 * was included in the layout for this activity.
	 */
	public TopBarView getTopBarView() {
		return topBarView;
	}
}

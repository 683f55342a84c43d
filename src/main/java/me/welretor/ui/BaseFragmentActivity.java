/*
 * Base activity for fragment screens. It removes the platform title bar, owns one lazily created
 * ActivityHelper, and packs a launch Intent's data URI and extras into fragment arguments and back
 * again.
 */
package me.welretor.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Spinner;
import android.widget.Toast;

import me.welretor.R;

/**
 * Base of every fragment screen: hides the platform title (the compat action bar of {@link ActivityHelper}
 * is a layout view) and converts between a launch Intent and fragment arguments.
 */
public class BaseFragmentActivity extends FragmentActivity {
	/**
	 * Argument key for the data URI; fragmentArgumentsToIntent strips it again, so it never shows
	 * up as an extra.
	 */
	private static final String KEY_DATA_URI = "_uri";

	private ActivityHelper mActivityHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this comes before
		// super.onCreate and any setContentView in subclasses.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	public ActivityHelper getActivityHelper() {
		if (mActivityHelper == null) {
			mActivityHelper = new ActivityHelper(this);
		}
		return mActivityHelper;
	}

	/** A null or empty title keeps the current one (the activity label). */
	@Override
	public void setTitle(CharSequence title) {
		if (TextUtils.isEmpty(title)) {
			return;
		}
		super.setTitle(title);
		getActivityHelper().setTitle(title);
	}

	public void openActivityOrFragment(Intent intent) {
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// When no activity can handle the Intent, the exception message is shown in a toast
			// instead of crashing the screen.
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	public void updateRefreshStatus(boolean refreshing) {
		getActivityHelper().setRefreshActionButtonState(refreshing);
	}

	/** The action bar's group filter, or null when user groups are off. */
	public Spinner getGroupsSpinner() {
		if (!getResources().getBoolean(R.bool.user_groups_on)) {
			return null;
		}
		return getActivityHelper().getGroupsSpinner();
	}

	/** The launch Intent's extras and data URI as fragment arguments. */
	public static Bundle intentToFragmentArguments(Intent intent) {
		Bundle arguments = new Bundle();
		if (intent == null) {
			return arguments;
		}
		final Uri data = intent.getData();
		if (data != null) {
			arguments.putParcelable(KEY_DATA_URI, data);
		}
		final Bundle extras = intent.getExtras();
		if (extras != null) {
			// Extras are copied after the URI, so an extra also named _uri would replace it.
			arguments.putAll(extras);
		}
		return arguments;
	}

	/** The inverse of {@link #intentToFragmentArguments(Intent)}; never null. */
	public static Intent fragmentArgumentsToIntent(Bundle arguments) {
		Intent intent = new Intent();
		if (arguments == null) {
			return intent;
		}
		final Uri data = arguments.getParcelable(KEY_DATA_URI);
		if (data != null) {
			intent.setData(data);
		}
		// Every argument becomes an extra, then the URI key is removed, so the URI is carried only
		// as the Intent data.
		intent.putExtras(arguments);
		intent.removeExtra(KEY_DATA_URI);
		return intent;
	}
}

/*
 * Shows the splash layout, initializes the application in the background each time the screen
 * resumes, and then opens the next screen, keeping the splash up for about two seconds in total.
 * The callback of the onResume ApiCaller either calls goToMain at once or, when enough time is
 * left, starts a thread that waits and then posts goToMain to the main thread. goToMain opens a
 * web page if the cloud event config has a "StartAppUrl" setting with a value, and the main
 * activity otherwise. All touches are consumed while the splash is showing.
 */
package me.welretor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import java.util.List;

import me.welretor.action.ApiCaller;
import me.welretor.api.model.Admin;
import me.welretor.api.model.Settings;
import me.welretor.api.services.ResponseException;
import me.welretor.ui.phone.WebsiteFragmentActivity;
import me.welretor.util.CloudConfigFileManager;

public class SplashScreen extends Activity {
	/**
	 * Target splash duration in milliseconds, measured from onResume.
	 */
	public final static long TIMEOUT = 2000; 
	protected final Object semaphor = new Object();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.splash_screen);
	}

	/**
	 * Set under the semaphor lock the first time a delayed thread navigates; any later delayed
	 * thread that finds it true does nothing.
	 */
	private boolean isAwake = false;
	/**
	 * Created during field initialization on the main thread, so runnables posted from the
	 * background thread run on the UI thread.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onResume() {
		super.onResume();

			final long startTime = System.currentTimeMillis();
			ApiCaller<Boolean> caller = new ApiCaller<Boolean>(this, "Initialize") {
				@Override
				protected Boolean callApi(Object... args) throws ResponseException {
					((WelreTorApplication) getApplication()).initialize();
					return true;
				}

				@Override
				protected void onCallback(Boolean result, Object... args) {
					super.onCallback(result, args);
					long delta = (System.currentTimeMillis() - startTime);
					// Time still left; for example, an initialization taking 500 ms leaves 1500 ms
					// to wait. If less than 800 ms remains, meaning initialization took more than
					// 1200 ms, the app navigates immediately.
					long diff = TIMEOUT - delta;
					if (diff >= 800) {
						performTimeout(diff);
					}
					else {
						goToMain();
					}
				}
			};
			caller.doCall();
	}

	protected void performTimeout(final long timeout) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					synchronized (semaphor) {
						// wait releases the lock while waiting and returns after the timeout or
						// when notified.
						semaphor.wait(timeout);
						if (!isAwake) {
							isAwake = true;
							handler.post(new Runnable() {
								@Override
								public void run() {
									goToMain();
								}
							});
						}
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		// run in background
		thread.start();
	}

	/**
	 * Uses the first setting named StartAppUrl (matched case-insensitively) that has a non-null
	 * value, passing it as the "ARGS" extra. Both paths finish the splash, so pressing back does
	 * not return to it.
	 */
	protected void goToMain() {
		boolean redirect = false;
		Admin eventConfig = CloudConfigFileManager.getEventConfig(SplashScreen.this);
		List<Settings> listSettings = eventConfig.getConfiguration().getSettings();
		for (Settings settings : listSettings) {
			if (settings.getName().equalsIgnoreCase("StartAppUrl") && settings.getValue() != null) {
				Intent intent = new Intent(SplashScreen.this, WebsiteFragmentActivity.class);
				intent.putExtra("ARGS", settings.getValue());
				startActivity(intent);
				finish();
				redirect = true;
				break;
			}
		}

		if (!redirect) {
			startActivity(new Intent(this, WelreTorMain.class));
			finish();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	/**
	 * Returns true if Wi-Fi or mobile data is connected. Otherwise it shows a dialog offering the
	 * wireless settings and returns false at once, without waiting for the user's choice.
	 */
	protected boolean checkNetworkService() {
		boolean status = false;
		final ConnectivityManager conMag = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo wifi = conMag.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		android.net.NetworkInfo mobile = conMag.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if (wifi.isConnected() || mobile.isConnected()) {
			status = true;
		}
		else {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Network");
			alert.setMessage("You don't have any network available!");
			alert.setPositiveButton("Turn On Network", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// Configure wireless settings
					Intent myIntent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
					startActivity(myIntent);
				}
			});

			alert.show();
		}

		return status;
	}
}

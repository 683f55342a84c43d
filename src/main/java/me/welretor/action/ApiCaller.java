/*
 * Runs a blocking API call, supplied by a subclass through callApi, on a background thread and
 * delivers the result or ResponseException back through a Handler. doCall can first show a modal
 * progress dialog. It then starts a CallerThread, which runs callApi and posts either onCallback
 * or onError. Each posted task dismisses the dialog first. Pressing back on the dialog calls
 * terminate, after which no result is posted. Subclasses may also override onCallback, onError and
 * onUserCancelation.
 */
package me.welretor.action;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import me.welretor.api.services.ResponseException;

public abstract class ApiCaller<T> {
	private static final boolean DEBUG = false;
	private ProgressDialog dialog;
	private Context context;
	private String beforeMessage;
	private String afterMessage;
	private String actionName;
	/**
	 * Holds the CallerThread started by the most recent doCall. The back-key handler terminates
	 * this thread, so a second doCall replaces the one that gets cancelled.
	 */
	private CallerThread thread;
	private boolean isRefreshItem;

	protected class CallerThread extends Thread {
		/**
		 * The Handler is built when doCall constructs the thread, so it is bound to the caller's
		 * Looper. Posted callbacks therefore run on that thread, and doCall must be called from a
		 * thread that has a Looper.
		 */
		private Handler handler = new Handler();
		private Object[] args;
		private boolean isRunning = false;

		public CallerThread(Object... args) {
			// The varargs array is copied shallowly, so replacing entries in the caller's array
			// later does not change what callApi receives.
			this.args = args.clone();
		}

		public void run() {
			isRunning = true;
			try {
				T ret = callApi(args);
				onCallCallback(ret, args);
			} catch (ResponseException e) {
				Log.w(getClass().getName(), "Handling " + actionName + " error "
						+ e.getMessage());
                onCallError(e);
			} finally {
				// Runs on every exit path, including unchecked exceptions, so isRunning is false
				// once the thread finishes.
				terminateImpl();
			}
		}

		/**
		 * These methods are synchronized on the same thread object as onCallCallback and
		 * onCallError. A terminate from the UI thread therefore lands either before or after the
		 * isRunning check, never during it.
		 */
		private synchronized void terminateImpl() {
			isRunning = false;
			CallerThread.this.interrupt();
		}

		public synchronized void terminate() {
			terminateImpl();
		}

		protected synchronized void onCallCallback(final T ret,
				final Object... args) {
			// isRunning is false after terminate, so a result that arrives after the user cancels
			// is dropped. In that case neither the dialog dismissal nor onCallback happens.
			if (isRunning) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (getDialog() != null) {
							try {
								getDialog().dismiss();
							} catch (Exception e) {
								Log.d(getClass().getName(),
										"Error dismissing dialog!", e);
							}
						}
						ApiCaller.this.onCallback(ret, args);
					}
				});
			}
		}

		protected synchronized void onCallError(final ResponseException e) {
			if (isRunning) {
				handler.post(new Runnable() {

					@Override
					public void run() {

						if (getDialog() != null) {
							try {
								getDialog().dismiss();
							} catch (Exception e) {
							}
						}

						ApiCaller.this.onError(e);

					}

				});
			}
		}
	}

	public ProgressDialog getDialog() {
		return dialog;
	}

	public void setDialog(ProgressDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * A resource id of 0 means no message. A null beforeMessage skips the progress dialog, and a
	 * null afterMessage skips the success toast.
	 */
	public ApiCaller(Context context, String actionName,
			int beforeMessageResourceId, int afterMessageResourceId) {
		this.context = context;
		this.actionName = actionName;
		this.beforeMessage = beforeMessageResourceId == 0 ? null : context
				.getString(beforeMessageResourceId);
		this.afterMessage = afterMessageResourceId == 0 ? null : context
				.getString(afterMessageResourceId);
	}

	public ApiCaller(Context context, String actionName,
			int beforeMessageResourceId, int afterMessageResourceId,
			boolean isRefreshItem) {
		this.context = context;
		this.actionName = actionName;
		this.beforeMessage = beforeMessageResourceId == 0 ? null : context
				.getString(beforeMessageResourceId);
		this.afterMessage = afterMessageResourceId == 0 ? null : context
				.getString(afterMessageResourceId);
		this.isRefreshItem = isRefreshItem;
	}

	/**
	 * Both messages stay null, so the call runs with no dialog and no toast.
	 */
	public ApiCaller(Context context, String actionName) {
		this.context = context;
		this.actionName = actionName;
	}

	public ApiCaller(Context context, String actionName,
			int beforeMessageResourceId) {
		this.context = context;
		this.actionName = actionName;
		this.beforeMessage = beforeMessageResourceId == 0 ? null : context
				.getString(beforeMessageResourceId);
	}

	public ApiCaller(Context context, String actionName, String beforeMessage,
			String afterMessage) {
		this.context = context;
		this.actionName = actionName;
		this.beforeMessage = beforeMessage;
		this.afterMessage = afterMessage;
	}

	public Context getContext() {
		return context;
	}

	public void doCall(Object... args) {
		if (beforeMessage != null) {
			// Shows an indeterminate progress dialog with an empty title.
			setDialog(ProgressDialog.show(context, "", beforeMessage, true));
			getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {

					if (keyCode == KeyEvent.KEYCODE_BACK) {

						thread.terminate();
						try {
							dialog.dismiss();
						} catch (Exception e) {
						}

						ApiCaller.this.onUserCancelation();

					}
					// Returns true for every key, so the dialog consumes all keys. Only the
					// back-key branch above cancels the call.
					return true;
				}
			});
		}

		thread = new CallerThread(args);
		thread.start();
	}

	protected void onUserCancelation() {
		if (getDialog() != null)
			getDialog().dismiss();
	}

	/**
	 * Runs on the background thread and must not touch views. A thrown ResponseException is routed
	 * to onError.
	 */
	protected abstract T callApi(Object... args) throws ResponseException;

	/**
	 * Runs on the Handler's thread after the dialog is dismissed. It shows the after-message, if
	 * any, as a short toast.
	 */
	protected void onCallback(T ret, Object... args) {
		if (afterMessage != null) {
			Toast.makeText(context, afterMessage, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows the exception's message as a long toast.
	 */
	protected void onError(ResponseException e) {
		Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
	}
}

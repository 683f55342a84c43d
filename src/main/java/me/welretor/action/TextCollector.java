/*
 * Shows an AlertDialog with a five-line EditText, taking the title and button labels from string
 * resources. Done hides the soft keyboard and passes the typed text to onTextCollected. Cancel
 * only hides the keyboard. Subclasses receive the text by overriding onTextCollected.
 */
package me.welretor.action;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class TextCollector {
	private Context context;

	public TextCollector(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void show(int resourceTitle, int resourceDone, int resourceCancel) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);

		alert.setTitle(context.getString(resourceTitle));

		final EditText editText = new EditText(context);
		editText.setLines(5);
		alert.setView(editText);

		alert.setPositiveButton(context.getString(resourceDone),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						// Hide the keyboard when the ok Button is clicked.
						InputMethodManager inputManager = (InputMethodManager) getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(
								editText.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						
						// The text is passed as typed, untrimmed, and may be empty.
						onTextCollected(editText.getEditableText().toString());
					}

				});

		alert.setNegativeButton(context.getString(resourceCancel),
				new DialogInterface.OnClickListener() {
					// Cancel never calls onTextCollected, so nothing is submitted.
					public void onClick(DialogInterface dialog, int whichButton) {
						// Hide the keyboard when the cancel button is clicked.
						InputMethodManager inputManager = (InputMethodManager) getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(
								editText.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				});

		final AlertDialog dialog = alert.create();
		
		// When the field gains focus, the dialog's soft input mode is set to visible so the
		// keyboard opens with it. The listener needs the created dialog, so it is attached after
		// create.
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                }
            }
        });

		dialog.show();

	}

	/**
	 * Does nothing by default.
	 */
	protected void onTextCollected(String text) {
	}
}

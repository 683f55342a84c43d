/*
 * Launches the scanner for a result, then decides in handleContents which intent to start from the
 * scanned text. Item links open directly; any other text goes through ask, which shows a yes/no
 * dialog. Every handled path ends by finishing the activity, so it never stays on screen after one
 * scan.
 */
package me.welretor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import me.welretor.provider.DDProvider;
import me.welretor.ui.phone.ItemDetailsFragmentActivity;

/**
 * Scans a QR code with the device's barcode scanner app and acts on it: an item link opens the item; a phone
 * number, e-mail address, SMS or other link is offered (dial, write, text, view) after a yes/no question.
 */
public class QRCodeScanActivity extends Activity {
	private static final int REQUEST_SCAN = 1;
	private static final Pattern ITEM_LINK = Pattern.compile("tt://item/(\\d+)");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan);
		setTitle(R.string.qrcode_title);
		// Launching only on first creation keeps a recreated activity from starting a second scan;
		// the first scan's result still arrives.
		if (savedInstanceState == null) {
			Intent scan = new Intent("com.google.zxing.client.android.SCAN");
			scan.putExtra("SCAN_MODE", "QR_CODE_MODE");
			try {
				startActivityForResult(scan, REQUEST_SCAN);
			} catch (ActivityNotFoundException e) {
				// With no app to handle the scan action there is nothing to do, so the error is
				// shown and the screen closes.
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan can return no Intent, so data is checked before the result is read.
		String contents = data == null ? null : data.getStringExtra("SCAN_RESULT");
		if (requestCode != REQUEST_SCAN || resultCode != RESULT_OK || contents == null) {
			finish();
			return;
		}
		// Surrounding whitespace is trimmed so the pattern, prefix and scheme tests see the text
		// itself.
		handleContents(contents.trim());
	}

	private void handleContents(String contents) {
		Matcher itemLink = ITEM_LINK.matcher(contents);
		Uri uri = Uri.parse(contents);
		// Lowercasing lets "TEL:" match. Text with no scheme gets an empty string and falls
		// through to the last branch.
		String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
		// Branch order matters: an item link anywhere in the text wins over every other test.
		if (itemLink.find()) {
			openAndFinish(new Intent(Intent.ACTION_VIEW, DDProvider.BusinessTable.buildItemUri(itemLink.group(1)), this,
					ItemDetailsFragmentActivity.class));
		} else if (contents.startsWith(DDProvider.BusinessTable.CONTENT_URI.toString())) {
			// Text that starts with the provider's content URI is opened as it is in the item
			// screen.
			openAndFinish(new Intent(Intent.ACTION_VIEW, uri, this, ItemDetailsFragmentActivity.class));
		} else if (scheme.equals("tel")) {
			ask(R.string.qrcode_dial, contents, new Intent(Intent.ACTION_DIAL, uri));
		} else if (scheme.equals("mailto")) {
			ask(R.string.qrcode_email, contents, new Intent(Intent.ACTION_SENDTO, uri));
		} else if (scheme.equals("sms") || scheme.equals("smsto")) {
			// Both sms and smsto are sent to ACTION_SENDTO with the scanned URI.
			ask(R.string.qrcode_sms, contents, new Intent(Intent.ACTION_SENDTO, uri));
		} else {
			// Anything else, plain text included, is offered for viewing as a URI.
			ask(R.string.qrcode_view, contents, new Intent(Intent.ACTION_VIEW, uri));
		}
	}

	/** Asks the question (followed by the scanned text); yes starts the intent. Either way the screen ends. */
	private void ask(int question, String contents, final Intent intent) {
		// The message is the question, with the scanned text on the line below it.
		new AlertDialog.Builder(this).setTitle(R.string.qrcode_title)
				.setMessage(getString(question) + "\n" + contents)
				.setPositiveButton(R.string.qrcode_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						openAndFinish(intent);
					}
				}).setNegativeButton(R.string.qrcode_no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					// Cancelling the dialog, for example with back, also finishes the screen.
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				}).show();
	}

	private void openAndFinish(Intent intent) {
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// If no activity handles the intent, the error is shown but the screen still finishes.
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
		finish();
	}
}

package me.welretor.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import me.welretor.BackendTestBase;
import me.welretor.QRCodeScanActivity;
import me.welretor.R;
import me.welretor.WelreTorMain;
import me.welretor.api.ServerApi;
import me.welretor.api.model.CheckInAssociation;
import me.welretor.api.model.Checkin;
import me.welretor.api.model.User;
import me.welretor.provider.DDProvider;
import me.welretor.ui.phone.CheckinCommentsFragmentActivity;
import me.welretor.ui.phone.ImageDetailsActivity;
import me.welretor.ui.phone.ItemDetailsFragmentActivity;

/** Scanning a QR code from the home screen, and a check-in's photos full screen. */
@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest extends BackendTestBase {

	/** A 3 x 2 PNG. */
	private static final String PHOTO = "iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAIAAAASFvFNAAAAEElEQVR4nGM4IScHQQxwFgBBAAYZPEVBlgAAAABJRU5ErkJggg==";

	@Test
	public void scannedItemLinkOpensTheItem() throws Exception {
		QRCodeScanActivity scan = scan("tt://item/302/0");
		Intent item = Screens.next(scan);
		assertEquals(ItemDetailsFragmentActivity.class.getName(), item.getComponent().getClassName());
		assertEquals(DDProvider.BusinessTable.buildItemUri("302"), item.getData());
		assertTrue(scan.isFinishing());
	}

	@Test
	public void scannedPhoneNumberIsDialledOnlyAfterYes() throws Exception {
		QRCodeScanActivity scan = scan("tel:+33123456789");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(Shadows.shadowOf(ask).getMessage().toString().endsWith("tel:+33123456789"));
		assertEquals(null, Shadows.shadowOf(scan).peekNextStartedActivity());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Intent dial = Screens.next(scan);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+33123456789", dial.getDataString());
	}

	@Test
	public void checkinPhotoOpensFullScreen() throws Exception {
		Screens.chooseEvent();
		User ben = Screens.logIn("ben@example.com");
		Checkin checkin = ServerApi.checkin(ben.getUserId(), 301, "Keynote crowd", false, false,
				new ArrayList<CheckInAssociation>());
		ServerApi.uploadImage(checkin.getCheckInId(), PHOTO);
		Activity comments = Screens.start(CheckinCommentsFragmentActivity.class,
				CheckinCommentsFragmentActivity.createIntent(Screens.app(), R.string.app_name, checkin.getCheckInId()));
		View thumbnail = comments.findViewById(R.id.imageView1);
		Screens.waitFor(() -> thumbnail.isShown());
		thumbnail.performClick();

		Intent full = Screens.next(comments);
		assertEquals(ImageDetailsActivity.class.getName(), full.getComponent().getClassName());
		Activity photos = Screens.start(ImageDetailsActivity.class, full);
		ViewPager pager = (ViewPager) photos.findViewById(R.id.pager);
		assertEquals(1, pager.getAdapter().getCount());
		ImageView photo = (ImageView) pager.findViewById(R.id.imageView);
		Screens.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
		assertEquals(3, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
	}

	/** Home's scan button, with the scanner app answering the scan request with that text. */
	private static QRCodeScanActivity scan(String text) throws Exception {
		Screens.chooseEvent();
		Screens.logIn("ada@example.com");
		WelreTorMain home = Screens.start(WelreTorMain.class, new Intent(Screens.app(), WelreTorMain.class));
		View button = home.findViewById(R.id.qrScanButton);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		Intent toScan = Screens.next(home);
		assertEquals(QRCodeScanActivity.class.getName(), toScan.getComponent().getClassName());
		QRCodeScanActivity scan = Screens.start(QRCodeScanActivity.class, toScan);
		ShadowActivity.IntentForResult request = Shadows.shadowOf(scan).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", request.intent.getAction());
		Screens.next(scan);
		Shadows.shadowOf(scan).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
		return scan;
	}
}

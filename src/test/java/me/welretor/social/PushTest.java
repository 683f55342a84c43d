package me.welretor.social;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;

import me.welretor.BackendTestBase;
import me.welretor.R;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Checkin;
import me.welretor.sifeworldcup2012.C2DMReceiver;
import me.welretor.ui.phone.CheckinCommentsFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HandlerResultReceiver.class)
public class PushTest extends BackendTestBase {

	@Test
	public void pushPayloadBecomesANotificationThatOpensTheComments() throws Exception {
		Session.chooseEvent();
		Checkin checkin = ServerApi.checkin(Session.logIn("ada@example.com").getUserId(), 301, "Front row", false, false,
				new ArrayList<>());

		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(Session.app().getPackageName());
		push.putExtra("payload", "{\"aps\":{\"alert\":\"Ben commented\"},\"CheckInId\":\"" + checkin.getCheckInId() + "\"}");
		Session.app().sendBroadcast(push);
		Session.await(() -> true);
		Intent service = Shadows.shadowOf(Session.app()).getNextStartedService();
		assertEquals(C2DMReceiver.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(C2DMReceiver.class, service).create().startCommand(0, 1);

		NotificationManager nm = (NotificationManager) Session.app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification note = Session.await(() -> Shadows.shadowOf(nm).getNotification(2601));
		assertEquals("Ben commented", Shadows.shadowOf(note).getContentText().toString());
		Intent open = Shadows.shadowOf(note.contentIntent).getSavedIntent();
		CheckinCommentsFragmentActivity comments = Robolectric.buildActivity(CheckinCommentsFragmentActivity.class, open).setup().get();
		TextView notes = (TextView) comments.findViewById(R.id.activity_info_userComment);
		Session.await(() -> notes.getText().toString().equals("Front row"));
	}
}

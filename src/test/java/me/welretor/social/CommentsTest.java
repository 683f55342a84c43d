package me.welretor.social;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import me.welretor.BackendTestBase;
import me.welretor.NotificationsActivity;
import me.welretor.R;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Checkin;
import me.welretor.api.model.User;
import me.welretor.ui.CheckinCommentsFragment;
import me.welretor.ui.phone.CheckinCommentsFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HandlerResultReceiver.class)
public class CommentsTest extends BackendTestBase {

	@Test
	public void commentRaisesTheCountAndReachesTheOwnersNotifications() throws Exception {
		Session.chooseEvent();
		User ben = Session.logIn("ben@example.com");
		Checkin checkin = ServerApi.checkin(ben.getUserId(), 301, "Keynote!", false, false, new ArrayList<>());
		Session.logIn("ada@example.com");

		CheckinCommentsFragmentActivity comments = Robolectric.buildActivity(CheckinCommentsFragmentActivity.class,
				CheckinCommentsFragment.createIntent(Session.app(), checkin.getCheckInId(), null)).setup().get();
		ListView list = (ListView) comments.findViewById(R.id.comments_list);
		Session.await(() -> list.getAdapter() != null);
		comments.findViewById(R.id.comments_editText).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		Session.find(dialog.getWindow().getDecorView(), EditText.class).setText("Great talk");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Session.await(() -> list.getAdapter().getCount() == 2);
		TextView text = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.activity_info_userComment);
		assertEquals("Great talk", text.getText().toString());
		assertEquals(1, ServerApi.getCheckin(checkin.getCheckInId()).getNumOfComments());

		Session.logIn("ben@example.com");
		NotificationsActivity notifications = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
		ListView events = (ListView) notifications.findViewById(R.id.notifications_list);
		Session.await(() -> events.getAdapter() != null && events.getAdapter().getCount() == 2); // the comment, then his first badge
		assertEquals(Session.app().getString(R.string.notifications_comment, "Ada Example"), ((TextView) events.getAdapter()
				.getView(0, null, events).findViewById(R.id.notifications_list_item_text)).getText().toString());
	}
}

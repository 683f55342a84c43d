/*
 * Each public method turns a name and an id into a DDProvider content URI and passes both to link,
 * which wraps the whole text in one ClickableSpan. When tapped, the span opens the URI with
 * ACTION_VIEW. It is drawn in the colour StateManager gives, read once when the span is made. A
 * TextView reacts to taps on such spans only when LinkMovementMethod is set, which the TextView
 * overload of linkifyUser does.
 */
package me.welretor.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import me.welretor.StateManager;
import me.welretor.provider.DDProvider;
import me.welretor.util.UserHelper;

/**
 * Makes user and item names into links that open the user's profile or the item's details (a VIEW of the
 * DDProvider URI, resolved by its type), in the event's link colour when it has one.
 */
public class DDLinkify {

	public static Spannable linkifyUser(Context context, String firstName, String lastName, String userName, int userId) {
		// The name follows UserHelper's rules, so a user with no first or last name shows the user
		// name.
		String name = UserHelper.createUserFullName(firstName, lastName, userName);
		return link(context, name == null ? "" : name, DDProvider.UserTable.buildGetByUserId(String.valueOf(userId)));
	}

	public static void linkifyUser(Context context, TextView textView, String firstName, String lastName, String userName,
			int userId) {
		textView.setText(linkifyUser(context, firstName, lastName, userName, userId));
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public static Spannable linkifyBusiness(Context context, String name, int itemId) {
		return link(context, name == null ? "" : name, DDProvider.BusinessTable.buildItemUri(String.valueOf(itemId)));
	}

	/** The profile URI of a user as text; its last path segment is the user id. */
	public static String createUserByIdUrl(Context context, int userId) {
		return DDProvider.UserTable.buildGetByUserId(String.valueOf(userId)).toString();
	}

	private static Spannable link(final Context context, String text, final Uri uri) {
		SpannableString spannable = new SpannableString(text);
		// The colour is read once per call, so spans already made keep their colour after a later
		// change.
		final String color = StateManager.getLinkTextColor(context);
		spannable.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				if (!(widget.getContext() instanceof android.app.Activity)) {
					// Starting an activity from a context that is not an Activity needs
					// FLAG_ACTIVITY_NEW_TASK, or Android throws.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				try {
					widget.getContext().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// When no screen matches the URI, the failure is logged and the tap does
					// nothing.
					Log.w("DDLinkify", "No screen for " + uri, e);
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// super applies the theme's link colour and underline first, and only the colour
				// is replaced.
				super.updateDrawState(ds);
				if (color != null) {
					try {
						// The value must be in a form Color.parseColor accepts, such as "#RRGGBB";
						// no "#" is added here.
						ds.setColor(Color.parseColor(color));
					} catch (IllegalArgumentException e) {
						// not a colour: keep the theme's link colour
					}
				}
			}
		}, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}
}

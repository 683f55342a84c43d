/*
 * Displays a single badge from values carried in its launching intent. createIntent builds the
 * base intent for the caller's resource id and stores the badge name, image URL and description
 * under three extra keys. onCreate reads the same keys back, using the name as the top-bar title,
 * loading the image from the URL and setting the description text.
 */
package me.welretor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import me.welretor.activity.WelreTorActivity;

public class BadgeActivity extends WelreTorActivity {

	private static final String INTENT_ARG_BADGE_NAME = "BADGE_NAME";
	private static final String INTENT_ARG_BADGE_IMAGE_URL = "BADGE_IMAGE_URL";
	private static final String INTENT_ARG_BADGE_DESCRIPTION = "BADGE_DESCRIPTION";

	public static Intent createIntent(Context context, int callerResourceId, String badgeName,
			String badgeImageUrl, String description) {
		Intent intent = createIntent(context, BadgeActivity.class, callerResourceId);
		intent.putExtra(INTENT_ARG_BADGE_NAME, badgeName);
		intent.putExtra(INTENT_ARG_BADGE_IMAGE_URL, badgeImageUrl);
		intent.putExtra(INTENT_ARG_BADGE_DESCRIPTION, description);
		return intent;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.badge);
		
		Intent intent = getIntent();
		getTopBarView().createTopBar(intent.getStringExtra(INTENT_ARG_BADGE_NAME));
		
		ImageView image = (ImageView) findViewById(R.id.badge_image);
		TextView description = (TextView) findViewById(R.id.badge_description);
		String url = intent.getStringExtra(INTENT_ARG_BADGE_IMAGE_URL);
		WelreTorApplication.loadImage(this, url, image, null);
		description.setText(intent.getStringExtra(INTENT_ARG_BADGE_DESCRIPTION));
	}
}

/*
 * Profile screen that also shows a settings button; pressing it opens SettingsActivity and closes
 * this screen. onCreate also records a "/my_profile" page view, and this runs for subclasses as
 * well.
 */
package me.welretor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import me.welretor.util.GoogleAnalyticsSessionManager;

public class ProfileWithSettingsActivity extends ProfileActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		ImageButton settings = (ImageButton)findViewById(R.id.profile_menuBtn);
		settings.setVisibility(View.VISIBLE);
		settings.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				launchSettingsActivity();
				// Finishing here removes this profile from the back stack, so leaving settings
				// does not return to it.
				ProfileWithSettingsActivity.this.finish();
			}
		});

		// Analytics!
		GoogleAnalyticsSessionManager.getInstance(this, this.getApplication()).trackPageView("/my_profile");
	}

	/**
	 * Goes to the settings list activity.
	 */
	private void launchSettingsActivity()
	{
		Intent intent =	new Intent(this, SettingsActivity.class);
		// no result needed for now.
		startActivity(intent);
	}

}

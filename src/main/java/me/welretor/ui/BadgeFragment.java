/*
 * Shows the details of one sticker: its name, image and HTML description. createIntent puts the
 * sticker as a Serializable into an intent for BadgeFragmentActivity, keyed by the text of the
 * badges string resource. onCreate turns the fragment arguments back into an intent, and
 * onCreateView reads the sticker from it with the same key.
 */
package me.welretor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import me.welretor.WelreTorApplication;
import me.welretor.R;
import me.welretor.api.model.Sticker;
import me.welretor.ui.phone.BadgeFragmentActivity;
import me.welretor.util.GoogleAnalyticsSessionManager;

public class BadgeFragment extends BaseFragment{

	FragmentActivity fActivity;
	Intent intent;
	
	public BadgeFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// Done in onCreate because onCreateView reads the sticker from this intent.
		intent = BaseFragmentActivity.fragmentArgumentsToIntent(getArguments());
		GoogleAnalyticsSessionManager.getInstance(getActivity(), getActivity().getApplication()).trackPageView("/Badge Details");
	}
	
	public static Intent createIntent(Context context, Sticker s){
		Intent intent = new Intent(context,BadgeFragmentActivity.class);
		Bundle b = new Bundle();
		b.putSerializable(context.getResources().getString(R.string.badges), s);
		intent.putExtras(b);
		return intent;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fActivity = getActivity();
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.badge, container, false);
		ImageView image = (ImageView) root.findViewById(R.id.badge_image);
		TextView title = (TextView) root.findViewById(R.id.subtitle_bar_centerText);
		TextView description = (TextView) root.findViewById(R.id.badge_description);
		
		Bundle b = intent.getExtras();
		// Writer and reader must use the same resource string as the key. Without a sticker this
		// is null, and the next line fails.
		Sticker s = (Sticker) b.getSerializable(getResources().getString(R.string.badges));
		title.setText(s.getName());
		String url = s.getImageUrl();
		
		WelreTorApplication.loadImage(fActivity, url, image, null);		
		// The description is rendered as HTML.
		description.setText(Html.fromHtml(s.getDescription()));
		return root;
	}
}

/*
 * Shows a photo feed web page in the web view of BaseCustomWebFragment and opens check-in comments
 * when a photo is tapped. getUrltoLoad signs the feed URL. The injected script registers a click
 * handler that passes checkInId and imageUrl to PhotoJsi under the AndroidPhotoHandler name.
 */
package me.welretor.ui;

import android.content.Intent;
import android.util.Log;

import me.welretor.api.ServerApi;
import me.welretor.ui.phone.CheckinCommentsFragmentActivity;

public class WebPhotoFragment extends BaseCustomWebFragment {
	/**
	 * A system property "web.photofeed_url" replaces this default address.
	 */
	private final String PHOTO_URL = System.getProperty("web.photofeed_url", "http://app.welretor.me/templates/photofeed.aspx");
	private String url;

	/**
	 * Interface exposed to the photo feed's JavaScript; click receives the check-in id and image url of the tapped photo.
	 */
	interface PhotoJsi {
		void click(String checkInId, String imageUrl);
	}

	/**
	 * Only the check-in id is passed on, as the CHECK_IN_ID extra of the comments activity.
	 */
	private PhotoJsi mPhotoJsiImpl = new PhotoJsi() {
		@Override
		public void click(String checkInId, String imageUrl) {
			Log.d("DD", "checkin id is" + checkInId);
			Intent intent = new Intent(getActivity(), CheckinCommentsFragmentActivity.class);
			intent.putExtra("CHECK_IN_ID", checkInId);
			startActivity(intent);
		}
	};

	@Override
	protected String getUrltoLoad() {
		url = PHOTO_URL;
		url = ServerApi.signWithOauth(url);
		return url;
	}

	@Override
	protected String getJavaScriptFunctionToLoad() {
		return "javascript:setClickHandler(function(checkInId,imageUrl) { " + getJavaScriptInterfaceName() + ".click(checkInId, imageUrl); });";
	}

	@Override
	protected Object getJavascriptInterFace() {
		return mPhotoJsiImpl;
	}

	@Override
	protected String getJavaScriptInterfaceName() {
		return "AndroidPhotoHandler";
	}

}

/*
 * Shared behaviour for lists of Business items: case-insensitive name filtering, row binding and
 * handling of a tap. A tap by a logged-in user opens the item. Anyone else is sent to the join,
 * login or sign-up screen named by the first entry of main_button_join, along with the item URI.
 * Items with a location open the place details screen; the others open as a view intent on the
 * provider's item URI.
 */
package me.welretor.ui.itemlists;

import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.welretor.JoinActivity;
import me.welretor.LoginActivity;
import me.welretor.R;
import me.welretor.SignUpActivity;
import me.welretor.StateManager;
import me.welretor.api.model.Business;
import me.welretor.provider.DDProvider;
import me.welretor.ui.BaseFragmentActivity;
import me.welretor.ui.phone.PlaceDetailsFragmentActivity;
import me.welretor.util.BusinessHelper;
import me.welretor.util.ImageDownloader;

public abstract class ItemsBaseFragment extends ListSearchFragment<Business> {

	private static final String INTENT_ARG_SUBJECT_ID = "SUBJECT_ID";

	@Override
	protected void performPlaceSelection(Object place) {
		// Any other object type is only logged as a warning, and nothing opens.
		if (place instanceof Business) {
			Business item = (Business) place;
			if (StateManager.isLoggedIn(getActivity())) {
				startItemOnClickActivity(item);
			} else {
				// The first string of main_button_join is compared with the join, login and
				// sign-up strings. If none of them matches, the tap does nothing.
				TypedArray IntentConf = getResources().obtainTypedArray(R.array.main_button_join);
				if (getString(R.string.join).compareTo(IntentConf.getString(0)) == 0) {
					Intent intent = JoinActivity.createIntent(getActivity(), R.string.back,
							BusinessHelper.createUri(item.getItemId()));
					startActivity(intent);
				} else if (getString(R.string.login).compareTo(IntentConf.getString(0)) == 0) {
					Intent intent = LoginActivity.createIntent(getActivity(), R.string.back,
							BusinessHelper.createUri(item.getItemId()));
					startActivity(intent);
				} else if (getString(R.string.sign_up).compareTo(IntentConf.getString(0)) == 0) {
					Intent intent = SignUpActivity.createIntent(getActivity(), R.string.back,
							BusinessHelper.createUri(item.getItemId()));
					startActivity(intent);
				}
			}
		} else {
			Log.w(getClass().getName(), "Expecting business object!");
		}

	}

	@Override
	protected List<Business> filterBySearch(List<Business> places, String searchText) {

		List<Business> listFilteredPlaces = new ArrayList<Business>();
		for (Business business : places) {
			// Pattern.quote makes the search text literal, so "." or "(" match only themselves.
			// find() matches anywhere in the name, so "caf" keeps "Cafe Blue".
			Pattern searchTextPattern = Pattern.compile(Pattern.quote(searchText), Pattern.CASE_INSENSITIVE);
			Matcher m = searchTextPattern.matcher(business.getName());
			if (m.find()) {
				listFilteredPlaces.add(business);
			}
		}
		return listFilteredPlaces;
	}

	@Override
	protected void fillViewCache(ViewCache viewCache, Business item, BaseAdapter adapter, int position,
			ImageDownloader imageDownloader) {
		TextView txtView = viewCache.getTextView();
		txtView.setText(Html.fromHtml(item.getName()));
		ImageView imgView = viewCache.getImageView();
		// The placeholder icon comes from the "ICON" intent extra, and is 0 when the extra is
		// absent.
		int waitImgId = getIntent().getIntExtra("ICON", 0);
		imageDownloader.downloadBusinessImage(item, imgView, waitImgId);
	}

	protected void startItemOnClickActivity(Business item) {
		if (item.hasLocation()) {
			Intent intent = new Intent(getActivity(), PlaceDetailsFragmentActivity.class);
			// Forwards this screen's SUBJECT_ID extra to the details screen, defaulting to 0.
			intent.putExtra(INTENT_ARG_SUBJECT_ID, getIntent().getIntExtra(INTENT_ARG_SUBJECT_ID, 0));
			intent.setData(BusinessHelper.createUri(item.getItemId()));
			startActivity(intent);
		} else {
			String eventId = String.valueOf(item.getItemId());
			Uri businessDetailsUri = DDProvider.BusinessTable.buildItemUri(eventId);
			// The hosting activity must be a BaseFragmentActivity for this cast to hold;
			// openActivityOrFragment decides how the view intent is shown.
			final Intent fragIntent = new Intent(Intent.ACTION_VIEW, businessDetailsUri);
			((BaseFragmentActivity) getActivity()).openActivityOrFragment(fragIntent);
		}
	}

}

/*
 * Shows the logged-in user's schedule. performGetItems fetches the user's favorites by user id.
 * updateUserList takes the Business from each favorite, orders the list with
 * Item.ItemTimingsComparator and passes it to updateList. initializeOnCreate sets the subtitle
 * from the "TITLE" extra, when present, before the base initialization runs.
 */
package me.welretor.ui.itemlists;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.welretor.StateManager;
import me.welretor.action.ApiCaller;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Business;
import me.welretor.api.model.Item;
import me.welretor.api.model.UserFavorite;
import me.welretor.api.services.ResponseException;
import me.welretor.util.GoogleAnalyticsSessionManager;

public class ItemsScheduleFragment extends ItemsWithTimingsBaseFragment {
	private static final String INTENT_ARGS = "ARGS";
	private static final String INTENT_TITLE = "TITLE";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false, false);
		GoogleAnalyticsSessionManager.getInstance(getActivity(), getActivity().getApplication()).trackPageView(
				"/Favorite");
	}

	@Override
	protected void initializeOnCreate() {
		Intent intent = getIntent();

		getIntent().getStringExtra(INTENT_ARGS);
		String titleString = intent.getStringExtra(INTENT_TITLE);
		// Without a "TITLE" extra, the subtitle keeps whatever text it already has.
		if (titleString != null) {
			getSubTitleBarView().setText(titleString);
		}
		super.initializeOnCreate();
	}

	@Override
	protected void performGetItems(String search, final int pageNumber) {

		ApiCaller<List<UserFavorite>> caller2 = new ApiCaller<List<UserFavorite>>(getActivity(), "Get Items",
				"Getting user schedule...", "") {

			@Override
			protected List<UserFavorite> callApi(Object... inputs) throws ResponseException {
				// inputs[0] is the user id that StateManager supplies to doCall below.
				List<UserFavorite> listBusinesses = ServerApi.getFavorites((Integer) inputs[0]);
				return listBusinesses;
			}

			@Override
			protected void onCallback(List<UserFavorite> results, Object... inputs) {
				updateUserList(results, pageNumber);
			}

			@Override
			protected void onUserCancelation() {
				super.onUserCancelation();
				// Cancelling the load closes the activity.
				getActivity().finish();
			}
		};
		caller2.doCall(StateManager.getUserId(getActivity()));
	}

	protected void updateUserList(List<UserFavorite> listFavorites, int pageNumber) {
		ArrayList<Business> listBusiness = new ArrayList<Business>();
		// Each favorite contributes exactly one Business, so the list keeps the server's count,
		// including any duplicates.
		for (UserFavorite favorite : listFavorites) {
			listBusiness.add(favorite.getBusiness());
		}
		// Only the list fetched in this call is sorted by timing, before it reaches updateList.
		Collections.sort(listBusiness, new Item.ItemTimingsComparator());
		updateList(listBusiness, pageNumber);

	}

}

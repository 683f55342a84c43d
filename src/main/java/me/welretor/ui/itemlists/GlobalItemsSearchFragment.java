/*
 * Runs a global item search and shows the results, with an update menu only for logged-in users.
 * initializeOnCreate starts performGetItems with the current search text on page 1. The results
 * are filtered by filterBusiness and sorted by name inside callApi, before onCallback hands them
 * to updateList.
 */
package me.welretor.ui.itemlists;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import java.util.List;

import me.welretor.R;
import me.welretor.StateManager;
import me.welretor.action.ApiCaller;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Business;
import me.welretor.api.services.ResponseException;
import me.welretor.util.GoogleAnalyticsSessionManager;

public class GlobalItemsSearchFragment extends ItemsWithDescriptionFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, true);
		GoogleAnalyticsSessionManager.getInstance(getActivity(), getActivity().getApplication()).trackPageView(
				"/Global-search");
	}

	@Override
	protected void performGetItems(String search, final int pageNumber) {

		ApiCaller<List<Business>> caller2 = new ApiCaller<List<Business>>(getActivity(), "Get Items",
				"Getting items...", "") {

			@Override
			protected List<Business> callApi(Object... inputs) throws ResponseException {
				// The page size comes from getCount() and the page number from inputs[1], matching
				// the search, pageNumber order given to doCall.
				List<Business> listBusiness = ServerApi.searchItems((String) inputs[0], getCount(),
						(Integer) inputs[1]);
				listBusiness = filterBusiness(listBusiness);
				Business.sortByName(listBusiness);
				return listBusiness;
			}

			@Override
			protected void onError(ResponseException error) {

			}

			@Override
			protected void onCallback(List<Business> results, Object... inputs) {
				updateList(results, pageNumber);
			}

			@Override
			protected void onUserCancelation() {
				super.onUserCancelation();
				// Cancelling the search closes the activity.
				getActivity().finish();
			}
		};
		caller2.doCall(search, pageNumber);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// The update menu is inflated only for a logged-in user; otherwise this fragment adds no
		// menu entries.
		if (StateManager.isLoggedIn(getActivity())) {
			inflater.inflate(R.menu.update_menu_items, menu);
		}

	}

	@Override
	protected void initializeOnCreate() {
		getSubTitleBarView().setText("Search Results");
		// The search runs at once with the current text from page 1. The base
		// initializeOnCreate is not called.
		performGetItems(getSearchText(), 1);
	}
}

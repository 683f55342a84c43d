/*
 * Lists the businesses of one topic ordered by their timings, with section headers showing the
 * date each item's first timing starts. It passes usePicker false to the base, so no day picker is
 * set up and the base filter leaves lists unchanged; adding items is turned off. Fetched pages go
 * through updateListPicker, which redraws the list. createIntent builds the launch intent with the
 * topic id and titles that initializeOnCreate reads back.
 */
package me.welretor.ui.itemlists;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.ListAdapter;
import android.widget.Toast;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import me.welretor.action.ApiCaller;
import me.welretor.activity.WelreTorActivity;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Business;
import me.welretor.api.model.Item;
import me.welretor.api.model.ItemTiming;
import me.welretor.api.services.ResponseException;
import me.welretor.util.GoogleAnalyticsSessionManager;

public class ItemsWithTimingFragment extends ItemsWithTimingsBaseFragment {

	private static final String INTENT_ARGS = "ARGS";
	private static final String INTENT_TITLE = "TITLE";
	private static final String INTENT_ARG_ICON = "ICON";
	private static final String INTENT_ARG_LIST_TITLE = "LIST_TITLE";
	private int topicId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The third argument turns the day picker off for this screen.
		super.onCreate(savedInstanceState, true, false);

		setAllowAddItem(false);
		GoogleAnalyticsSessionManager.getInstance(getActivity(),
				getActivity().getApplication()).trackPageView("/Items-Time");
	}

	@Override
	protected void initializeOnCreate() {
		Intent intent = getIntent();

		String args = getIntent().getStringExtra(INTENT_ARGS);
		if (args == null) {
			Toast.makeText(getActivity(), "Error: Bad screen configuration!",
					Toast.LENGTH_SHORT).show();
			getActivity().finish();
			return;
		}

		topicId = Integer.parseInt(args);

		// Unlike the description screen, TITLE and LIST_TITLE can both apply: one sets the
		// sub-title bar and the other the list title.
		String topBarTitle = intent.getStringExtra(INTENT_TITLE);
		if (topBarTitle != null) {
			getSubTitleBarView().setText(topBarTitle);
		}

		String listTitle = intent.getStringExtra(INTENT_ARG_LIST_TITLE);
		if (listTitle != null) {
			displayTitleText(listTitle);
		}

		super.initializeOnCreate();
	}

	@Override
	public int getCount() {
		// This is the page size requested from the server.
		return 500;
	}

	@Override
	protected void performGetItems(String keywords, final int pageNumber) {
		ApiCaller<List<Business>> caller = new ApiCaller<List<Business>>(
				getActivity(), "Get Items", "Getting items...", "") {
			@Override
			protected List<Business> callApi(Object... args)
					throws ResponseException {
				List<Business> listBusinesses = ServerApi.getItemsInTopic(
						(Integer) args[0], getCount(), pageNumber);
				Collections.sort(listBusinesses, new Item.ItemTimingsComparator());
				return listBusinesses;
			}

			@Override
			protected void onCallback(List<Business> result, Object... args) {
				// Goes through updateListPicker rather than updateList; with no picker it only
				// forwards to updateList.
				updateListPicker(result, pageNumber);
			}

			@Override
			protected void onUserCancelation() {
				super.onUserCancelation();
				getBaseActivity().finish();
			}
		};

		caller.doCall(topicId, keywords);
	}

	@Override
	protected ListAdapter createAdapter(Context context,
			List<Business> listBusiness) {
		return new ItemWithTimingsAdapter(context, listBusiness);
	}

	public static Intent createIntent(final Context context, String title,
			final int callerResourceId, final int topicId, String listTitle) {
		Intent intent = WelreTorActivity.createIntent(context,
				ItemsWithTimingFragment.class, callerResourceId);
		// Stored as a string because initializeOnCreate reads ARGS with getStringExtra and parses
		// it, so topic 12 goes in as "12".
		intent.putExtra(INTENT_ARGS, String.valueOf(topicId));
		intent.putExtra(INTENT_TITLE, title);
		intent.putExtra(INTENT_ARG_LIST_TITLE, listTitle);

		return intent;
	}

	private class ItemWithTimingsAdapter extends ItemSectionAdapter {

		public ItemWithTimingsAdapter(Context context, List<Business> listItem) {
			super(context, listItem);
		}

		@Override
		protected String getObjectText(Business item) {
			String sectionText;

			// Items without timings get an empty header; the others use the start of their first
			// timing, formatted in the device's date format.
			if (item.hasItemTimings()) {
				Date startDate = ((ItemTiming) item.getItemTimings().get(0)).getStartTime();
				Log.d("ItemsWithTimingsActivity", "Start date " + startDate);
				sectionText = DateFormat.getDateFormat(
						getContext()).format(startDate);
			} else {
				sectionText = "";
			}
			return sectionText;
		}
	}
}

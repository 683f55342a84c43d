/*
 * Lists the businesses in one topic, with each row showing its HTML description.
 * initializeOnCreate reads the topic id, the ordering flag and the titles from the launching
 * intent, then hands over to the base setup. performGetItems fetches a page, passes it through the
 * filterBusiness hook and, when ordering is on, sorts it by name. createAdapter then adds section
 * headers built from each name's first letter.
 */
package me.welretor.ui.itemlists;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import me.welretor.action.ApiCaller;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Business;
import me.welretor.api.services.ResponseException;
import me.welretor.util.GoogleAnalyticsSessionManager;
import me.welretor.util.ImageDownloader;

public class ItemsWithDescriptionFragment extends ItemsBaseFragment {
	/**
	 * Defaults to true and is read from the HAS_ORDER extra; it decides both whether fetched items
	 * are sorted and which adapter is built.
	 */
	private boolean hasOrder = true;
	private static final String INTENT_ARGS = "ARGS";
	private static final String INTENT_ARG_HAS_ORDER = "HAS_ORDER";
	private static final String INTENT_ARG_LIST_TITLE = "LIST_TITLE";
	private static final String INTENT_TITLE = "TITLE";

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	private int topicId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false);
		GoogleAnalyticsSessionManager.getInstance(getActivity(),
				getActivity().getApplication()).trackPageView("/Items-Desc");
	}

	@Override
	protected void initializeOnCreate() {
		Intent intent = getIntent();

		String args = getIntent().getStringExtra(INTENT_ARGS);
		// Without the ARGS extra there is no topic to load, so the screen closes and base
		// initialization is skipped.
		if (args == null) {
			Toast.makeText(getActivity(), "Error: Bad screen configuration!",
					Toast.LENGTH_SHORT).show();
			getActivity().finish();
			return;
		}

		// The topic id arrives as a string, so a non-numeric value makes parseInt throw
		// NumberFormatException.
		topicId = Integer.parseInt(args);

		hasOrder = intent.getBooleanExtra(INTENT_ARG_HAS_ORDER, true);

		// The TITLE extra wins over LIST_TITLE; if neither is present, the sub-title bar keeps its
		// current text.
		String topBarTitle = intent.getStringExtra(INTENT_TITLE);
		if (topBarTitle != null) {
			getSubTitleBarView().setText(topBarTitle);
		} else {
			String listTitle = intent.getStringExtra(INTENT_ARG_LIST_TITLE);
			if (listTitle != null) {
				getSubTitleBarView().setText(listTitle);
			}
		}

		super.initializeOnCreate();
	}

	@Override
	protected void performGetItems(String keywords, final int pageNumber) {
		ApiCaller<List<Business>> caller = new ApiCaller<List<Business>>(
				getActivity(), "Get Items", "Getting items...", "") {

			@Override
			protected List<Business> callApi(Object... args)
					throws ResponseException {
				// args[0] is the topicId passed to doCall; keywords arrive as args[1] but are not
				// used here. Up to getCount() items are requested for the given page.
				List<Business> listBusiness = ServerApi.getItemsInTopic(
						(Integer) args[0], getCount(), pageNumber);
				listBusiness = filterBusiness(listBusiness);
				if (hasOrder) {
					Business.sortByName(listBusiness);
				}
				return listBusiness;
			}

			@Override
			protected void onCallback(List<Business> result, Object... args) {
				updateList(result, pageNumber);

			}

			@Override
			protected void onUserCancelation() {
				super.onUserCancelation();
				getActivity().finish();
			}
		};

		caller.doCall(topicId, keywords);
	}

	@Override
	protected ListAdapter createAdapter(Context context,
			List<Business> listBusiness) {

		return hasOrder ? new ItemSectionAdapter(context,
				listBusiness) {
			@Override
			protected String getObjectText(Business object) {
				// The section key is the first character of the name, for example "Bakery" gives
				// "B", which lines up with the name sort in performGetItems.
				return String.valueOf(object.getName().charAt(0));
			};
		} : super.createAdapter(context, listBusiness);
	}

	@Override
	public int getCount() {
		return 500;
	}

	@Override
	protected void fillViewCache(ViewCache viewCache, Business item,
			BaseAdapter adapter, int position, ImageDownloader imageDownloader) {

		super.fillViewCache(viewCache, item, adapter, position, imageDownloader);

		TextView description = viewCache.getInfoView();
		// The description is parsed as HTML, so its markup is rendered rather than shown as text.
		description.setText(Html.fromHtml(item.getDescription()));
		description.setVisibility(View.VISIBLE);
	}

	/**
	 * This hook is applied to each fetched page before sorting; this version returns the list
	 * unchanged, and subclasses narrow it.
	 */
	protected List<Business> filterBusiness(List<Business> listBusiness) {
		return listBusiness;
	}

}

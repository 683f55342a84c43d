/*
 * Lists the items of one topic from DDProvider, sorted by name and grouped into name sections, and
 * opens an item's detail on click for logged-in users. getIntentArgs derives topicId either from
 * the third segment of a search data URI or from the ARGS extra. That id drives the content URI,
 * the search bundle, the new-item screen and the sync request. Syncs go to DDService with the
 * status fragment's receiver and record a timestamp kept per class and per topic, which
 * shouldUpdate compares against a five-minute window.
 */
package me.dd.cache.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.dd.cache.service.DDService;
import me.welretor.NewItemActivity;
import me.welretor.R;
import me.welretor.StateManager;
import me.welretor.api.model.Settings;
import me.welretor.provider.DDProvider;
import me.welretor.ui.BaseFragmentActivity;
import me.welretor.util.CloudConfigFileManager;
import me.welretor.util.DateUtils;

import org.apache.commons.lang.StringUtils;

public class CItemBaseListFragment extends AbstractListView  implements UtilCursor.IItemsQuery{
	
	private static final String INTENT_ARGS = "ARGS";
	private static final int ITEM_LIST_FRAGMENT_IDENTIFIER = 1;
	/**
	 * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
	 */
	private static final long TIME_LAST_UPDATE = 5 * 60 * 1000;

	private String topicId;

	@Override
	protected void onItemSelection(ListView l, View v, int position, long id) {
		// Clicks are ignored when no user is logged in.
		if (StateManager.isLoggedIn(getActivity())) {
			startItemOnClickActivity(l, v, position, id);
		}
	}
	
	@Override	
	protected void getViewImpl(View view, Context context, Cursor cursor) {
		
		TextView descTextView = ((TextView) view.findViewById(R.id.places_list_item_description));
		descTextView.setVisibility(View.VISIBLE);
		((TextView) view.findViewById(R.id.places_list_item_text)).setText(cursor.getString(NAME));

		// Rows with timings show either the period or a friendly time, rows without timings show
		// the description if one is present, and otherwise the description line is hidden.
		if(UtilCursor.hasTimigs(cursor)) {

			Date endDate = new Date(cursor.getLong(ITEM_END_TIME));
			Date startDate = new Date(cursor.getLong(ITEM_START_TIME));
			// While the end time is not yet past, the start-to-end period is shown in the dark
			// colour; once it is past, a friendly form of the end time is shown in the normal
			// colour.
			boolean isValid = DateUtils.isInPast(endDate);
			if(!isValid){
				descTextView.setTextColor(getResources().getColor(R.color.dark_text_color));
				descTextView.setTextColor(getResources().getColor(R.color.dark_text_color));

				descTextView.setText(DateUtils.getPeriod(startDate, endDate));

			}
			else {
				descTextView.setText(DateUtils.getFriendlyTime(endDate));
				descTextView.setTextColor(getResources().getColor(R.color.text_color));
			}

		}
		else if(UtilCursor.hasDescription(cursor)){
			// Each "&amp;" becomes " &" before the HTML is parsed.
			descTextView.setText(Html.fromHtml(cursor.getString(DESCRIPTION).replaceAll("&amp;", " &")));
		}
		else{
			descTextView.setVisibility(View.GONE);
		}
			
		final ImageView imageView = ((ImageView) view.findViewById(R.id.places_list_item_icon));
		final String uri = cursor.getString(IMAGE_URL);

		// Rows without an image URL get the error icon directly; the shared fetcher loads the
		// rest.
		if (StringUtils.isEmpty(uri)) {
			imageView.setImageDrawable(getErrorIcon());
		}
		else {
			getImageFetcher().loadImage(uri, imageView);
		}

	}
	
	@Override
	protected boolean getCanAdd() {
		Log.d("DD","Inside get can add");
		boolean disableItemAddition = false;
		// Only bundled apps consult the cloud settings; every other app gets false.
		boolean isBundledApp = StateManager.isBundledApp(getActivity());

		if(isBundledApp) {
			List<Settings> listSettings = CloudConfigFileManager.getEventConfig(getActivity()).getConfiguration().getSettings();

			for(Settings settings : listSettings) {
				// The first setting named DisableItemAdditions, compared ignoring case, decides
				// the result. The method returns true only when that setting's value is "false",
				// and the loop stops there.
				if(settings.getName().equalsIgnoreCase("DisableItemAdditions")) {
					Log.d("DD","Inside item additions");
					if(settings.getValue().equalsIgnoreCase("false")) {
						disableItemAddition = true;
					}
					break;
				}
			}
		}

		return disableItemAddition;
	}
	
	@Override
	protected void addNewItem() {

		if(topicId == null) {
			Toast.makeText(getActivity(),"Error: Bad screen configuration!", Toast.LENGTH_SHORT).show();
			getActivity().finish();
		}

		Intent intent = new Intent(getActivity(), NewItemActivity.class);
		intent.putExtra("topicId", topicId);
		startActivity(intent);
	}
	
	@Override
	protected CursorLoader createCursorLoader(int id, Bundle args) {
		CursorLoader mCursorLoader;

		// Both queries use the shared projection and sort by name ignoring case; the search query
		// takes its URI straight from the intent.
		if(!isSearch()){ 
			Uri itemsUri = DDProvider.BusinessTable.buildGetByTopicUri(topicId);
			mCursorLoader = new CursorLoader(getActivity(), itemsUri, getProjections(), null, null,
				"name COLLATE NOCASE");
		}
		else {			
			Uri itemsUri = getIntent().getData();
			mCursorLoader = new CursorLoader(getActivity(), itemsUri, getProjections(), null, null,
					"name COLLATE NOCASE");
		}
		
		return mCursorLoader;
		
	}
	
	
	protected void startItemOnClickActivity(ListView l, View v, int position, long id) {
		
		// The item id is read as a string from the clicked row and turned into a detail URI for a
		// view intent.
		String businessId = ((Cursor) getAbstractAdapter().getItem(position)).getString(ITEM_ID);
		
		Uri businessDetailsUri = DDProvider.BusinessTable.buildItemUri(businessId);
		Intent intent = new Intent(Intent.ACTION_VIEW, businessDetailsUri);
		
		((BaseFragmentActivity)getActivity()).openActivityOrFragment(intent);
	}
	
	private String[] getProjections() {
		return UtilCursor.IItemsQuery.PROJECTION;
	}
	
	
	@Override
	protected int getLoaderIndentifier() {		
		return ITEM_LIST_FRAGMENT_IDENTIFIER;
	}
	
	@Override
	protected void triggerDataSync(SyncStatusUpdaterFragment mSyncStatusUpdaterFragment) {

		// The timestamp is saved before the service starts, under the same class-name-plus-topic
		// key that shouldUpdate reads.
		StateManager.setSyncTime(getActivity(), getClass().getSimpleName() + topicId);

		Intent intent = new Intent(Intent.ACTION_SYNC, null, getActivity(), DDService.class);
		intent.putExtra("me.dd.cache.service", mSyncStatusUpdaterFragment.mReceiver);
		intent.putExtra("method_name","getItemsInTopic");
		// Parameters are the topic id as an Integer when present, then 500 and 1. For example,
		// topicId "42" gives [42, 500, 1], and a null or empty id gives [500, 1]; a non-numeric id
		// makes Integer.valueOf throw NumberFormatException.
		ArrayList<Object> paramsSync = new ArrayList<Object>();
		if(topicId !=null && !"".equals(topicId)){
			paramsSync.add(Integer.valueOf(topicId));
		}
		paramsSync.add(Integer.valueOf(500));
		paramsSync.add(Integer.valueOf(1));
		intent.putExtra("method_param",paramsSync);
		getActivity().startService(intent);
	}

		
	@Override
	protected void getIntentArgs() {
		if(isSearch()){
			Uri uri = getIntent().getData(); 
		    // Search URIs carry the topic id in their third path segment, index 2.
		    topicId = uri.getPathSegments().get(2);
		}
		else {
			String arguments = getIntent().getStringExtra(INTENT_ARGS);

			if(arguments == null)
			{
				Toast.makeText(getActivity(),"Error: Bad screen configuration!", Toast.LENGTH_SHORT).show();
				getActivity().finish();
			}
			topicId = arguments;	
		}
	}
	
	@Override
	protected boolean isSearch() {
		boolean isSearch = false;
		// Without an intent or a data URI, the screen counts as a plain topic list.
		if(getIntent()!=null){
			Uri uri = getIntent().getData();
			if(uri!=null){
				isSearch = DDProvider.BusinessTable.isBusinessSearch(uri);
			}
		}
		return isSearch;
	}
	
	@Override
	protected void goSearch(){
		Bundle bundle = createSearchBundle();
		getActivity().startSearch(null, false, bundle, false);
	}

	protected Bundle createSearchBundle() {
		Bundle bundle = new Bundle();
		// The search URI is built for the current topic with a null second argument and passed
		// under "URI"; subclasses add extra keys to this bundle.
		bundle.putString("URI", DDProvider.BusinessTable.buildSearchUri(topicId,null).toString());
		return bundle;
	}
		
	@Override
	protected boolean shouldUpdate() {
		
		long lastUpdatedtime = StateManager.getSyncTime(getActivity(), getClass().getSimpleName()+topicId);
		
		// Against the 300000 ms window, a sync 240000 ms ago gives false and one 360000 ms ago
		// gives true.
		return System.currentTimeMillis() - lastUpdatedtime > TIME_LAST_UPDATE;
	}
	
	@Override
	protected int getGroupColumn() {
		// Sections group on the name, the same column shown as the row title.
		return NAME;	

	}
	
	@Override
	protected int getHeaderLayout() {
		// Separator layout handed to the section adapter for each group header.
		return R.layout.list_section_separator;
	}
}

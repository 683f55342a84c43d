/*
 * Shows a paged feed of check-ins in a list. onCreate installs the layout and finds the list, and
 * each onResume loads page 1 or reloads the adapter's current page. performGetActivity runs the
 * abstract getActivity through an ApiCaller, asking for 20 items per page, and the callback passes
 * the page to updateList. updateList creates the ContinuousArrayAdapter on its first call, and
 * that adapter's appendData calls performGetActivity again for later pages, which closes the loop.
 * Cancelling a load finishes the activity.
 */
package me.welretor.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import me.welretor.R;
import me.welretor.action.ApiCaller;
import me.welretor.api.model.CheckInAssociation;
import me.welretor.api.model.Checkin;
import me.welretor.api.services.ResponseException;
import me.welretor.views.ActivityListAdapter;
import me.welretor.views.ContinuousArrayAdapter;

public abstract class CheckInFeedActivity extends WelreTorActivity {
	
	/**
	 * Null until the first page arrives, then kept for the activity's life; its page number
	 * decides which page onResume reloads.
	 */
	private ContinuousArrayAdapter<Checkin> activityListAdapter;
	private ListView	activityListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeLayout();
		// Has to run after initializeLayout, because getListView looks the list up in the content
		// view that call installs.
		activityListView = getListView();
	}

	protected void initializeLayout() {
		setContentView(R.layout.check_in_feed);
		getTopBarView().createTopBar();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// On the first resume there is no adapter yet, so page 1 is loaded; later resumes reload
		// the adapter's current page.
		if (activityListAdapter == null) {
			refresh(1);
		} else {
			refresh(activityListAdapter.getPageNumber());
		}
	}
	
	protected void refresh(int pageNumber) {
		performGetActivity(pageNumber);
	}
	
	protected ArrayAdapter<Checkin> createAdapter(List<Checkin> checkIns) {
		return new ActivityListAdapter(this, R.layout.activity_list_item, checkIns);
	}
	
	protected void updateList(List<Checkin> list, int pageNumber) {
		try {
			for (Checkin checkIn : list) {
				try {
					// Debug logging only: an empty association list lands in the inner catch, and
					// the outer catch keeps any other failure here from stopping the update.
					Log.d("DD", ((CheckInAssociation) checkIn.getCheckInAssociations().get(0)).getName());
				} catch (Exception ex) {
					Log.d("DD", "No association present");
				}
			}
		} catch (Exception ex) {
			
		}
		System.out.println("CheckInFeedActivity.updateList() " + pageNumber);
		if (activityListAdapter == null) {
			ArrayAdapter<Checkin> adapter = createAdapter(new ArrayList<Checkin>());
			// Wraps the subclass's adapter with a page size of 20 and a "more" row layout; when
			// more rows are needed, appendData requests the given page.
			activityListAdapter = new ContinuousArrayAdapter<Checkin>(adapter, 20, R.layout.places_list_more) {
				@Override
				protected void appendData(int pageNumber) {
					performGetActivity(pageNumber);
				}
			};
			activityListView.setAdapter(activityListAdapter);
		}
		activityListAdapter.appendMoreData(list, pageNumber);
	}
	
	protected void performGetActivity(int thePageNumber) {
		final ApiCaller<List<Checkin>>	apiCaller = new ApiCaller<List<Checkin>>(this, "GET CHECKINS ", R.string.loading) {
			@Override
			protected List<Checkin> callApi(Object... params) throws ResponseException {
				return getActivity((Integer)params[0], (Integer)params[1]);
			}
			@Override
			protected void onCallback(List<Checkin> result, Object... params) {
				updateList(result, (Integer)params[1]);
			}
			
			@Override
			protected void onUserCancelation() {
				super.onUserCancelation();
				finish();
			}
		};
		// Reaches callApi as params: index 0 is the page size of 20 passed to getActivity, and
		// index 1 is the page number used by both the request and updateList.
		apiCaller.doCall(20, thePageNumber);
	}
	
	protected ListView getListView() {
		ListView result = (ListView)findViewById(R.id.check_in_feed_activityList);
		result.setItemsCanFocus(true);
		return result;
	}
	
	protected abstract List<Checkin> getActivity(int pageSize, int pageNumber) throws ResponseException;
	
}

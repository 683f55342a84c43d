/*
 * Provides the same paged check-in feed for a tab host. onResume loads page 1, or the adapter's
 * current page once an adapter exists. performGetActivity fetches 20 check-ins through ApiCaller
 * and passes them to updateList. updateList wraps createAdapter's result in a
 * ContinuousArrayAdapter whose appendData fetches later pages through performGetActivity.
 * Cancelling a load finishes the activity.
 */
package me.welretor.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import me.welretor.R;
import me.welretor.action.ApiCaller;
import me.welretor.api.model.Checkin;
import me.welretor.api.services.ResponseException;
import me.welretor.views.ContinuousArrayAdapter;

public abstract class CheckInFeedTabActivity extends WelreTorTabActivity {
    
    /**
     * Stays null until the first callback reaches updateList; after that, its page number drives
     * each reload in onResume.
     */
    private ContinuousArrayAdapter<Checkin> activityListAdapter;
    private ListView    activityListView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeLayout();
        // Depends on initializeLayout having set the content view, since the list is looked up by
        // id inside it.
        activityListView = getListView();
    }

    protected void initializeLayout() {
        setContentView(R.layout.check_in_feed);
        getTopBarView().createTopBar();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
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
        // Returns null here; updateList passes whatever this method returns as the inner adapter
        // of the ContinuousArrayAdapter.
        return null;
    }
    
    protected void updateList(List<Checkin> list, int pageNumber) {
        System.out.println("CheckInFeedActivity.updateList() " + pageNumber);
        if (activityListAdapter == null) {
            ArrayAdapter<Checkin> adapter = createAdapter(new ArrayList<Checkin>());
            activityListAdapter = new ContinuousArrayAdapter<Checkin>(adapter, 20, R.layout.places_list_more) {
                @Override
                protected void appendData(int pageNumber) {
                    performGetActivity(pageNumber);
                }
            };
            activityListView.setAdapter(activityListAdapter);
        }
        // Runs on every callback, including the first, so page 1 goes through the same append path
        // as every later page.
        activityListAdapter.appendMoreData(list, pageNumber);
    }
    
    protected void performGetActivity(int thePageNumber) {
        final ApiCaller<List<Checkin>>  apiCaller = new ApiCaller<List<Checkin>>(this, "GET CHECKINS ", R.string.loading) {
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
        // Index 0 (20) is the page size and index 1 is the page number; both callApi and
        // onCallback read these positions.
        apiCaller.doCall(20, thePageNumber);
    }
    
    protected ListView getListView() {
        ListView result = (ListView)findViewById(R.id.check_in_feed_activityList);
        result.setItemsCanFocus(true);
        return result;
    }
    
    protected abstract List<Checkin> getActivity(int pageSize, int pageNumber) throws ResponseException;
    
}

/*
 * Lists businesses near the device's location, fetching them page by page from the server and
 * handing each page to updateList in the list-search base. Loading starts in initializeOnCreate.
 * It reads a topic id from the ARGS extra, then either shows a location alert or starts the
 * locator and requests page 1. Every request goes through performGetNearByBusiness, which runs the
 * server call in an ApiCaller and carries the page number through to the callback. The locator is
 * stopped in onDestroy.
 */
package me.welretor.ui.itemlists;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import me.welretor.WelreTorApplication;
import me.welretor.R;
import me.welretor.action.ApiCaller;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Business;
import me.welretor.api.services.ResponseException;
import me.welretor.util.BusinessHelper;
import me.welretor.util.GoogleAnalyticsSessionManager;
import me.welretor.util.ImageDownloader;
import me.welretor.util.LocalLocationListener;

public class PlacesFragment extends ItemsBaseFragment {

	/**
	 * Intent extra holding the topic id as a string; it is parsed into topicId and sent with every
	 * nearby request.
	 */
	private static final String INTENT_ARGS = "ARGS";
    //Integer field
    int topicId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing true shows the search bar, so text typed there reaches performGetSearchItems
        // below.
        super.onCreate(savedInstanceState, true);

        displayTitleText(R.string.places_near_by);
        // Enables the add-place row, which updateList shows only when the application returns a
        // user.
        setAllowAdd(true);
        GoogleAnalyticsSessionManager.getInstance(getActivity(), getActivity().getApplication()).trackPageView("/Places");
    }

    protected void initializeOnCreate() {
        //Getting ARGS from the intent
        Intent intent = this.getIntent();
        String topicIdString = getIntent().getStringExtra(INTENT_ARGS);
        if(topicIdString != null) {
	        // A non-numeric extra leaves topicId unchanged (0 on first load), and the exception is
	        // dropped.
	        try {
                topicId = Integer.parseInt(topicIdString);
            }
	        catch(Exception e) {}
        }

	    // With location off, only the alert is shown and no request is made; the refresh menu runs
	    // this method again.
	    if(!((WelreTorApplication)getActivity().getApplication()).isLocationEnabled(getActivity())) {
	    	createLocationAlert();
	    }
	    else {
	    	((WelreTorApplication)getActivity().getApplication()).activateLocator(getActivity(), new LocalLocationListener() {
	            // Each location fix reloads page 1 for the current search text, which replaces the
	            // list.
	            public void onLocationChanged(Location loc) {
	                performGetItems(loc);
	            }
			});
	    	getSubTitleBarView().setVisibility(View.GONE);

	        // Requests page 1 at once from the last known location, before any fix arrives.
	        super.initializeOnCreate();
	    }
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
		((WelreTorApplication)getActivity().getApplication()).deactivateLocator();
    }

    /**
     * Paging and refresh requests use the application's last known location, not the fix passed to
     * the locator callback.
     */
    protected void performGetItems(String keywords, int pageNumber) {
    	performGetNearByBusiness(
    			((WelreTorApplication)getActivity().getApplication()).getLastKnownLocation(),
    			keywords,
    			pageNumber);
    }

    protected void performGetItems(Location location) {
    	performGetNearByBusiness(location, getSearchText(), 1);
	}

    /**
     * Unlike the base method, which re-displays the cached list, a search change always fetches
     * page 1 from the server.
     */
    protected void performGetSearchItems(String keywords) {
    	performGetItems(keywords, 1);
	}

	/**
     * Do async business retrieval given location. Once completed,
     * {@code updateList()} is called.
     * 
     * @param location Location data
     * @param search Search text filter
     */
    protected void performGetNearByBusiness(
    		Location location,
    		String search,
    		final int pageNumber){

        ApiCaller<List<Business>> businessCaller =
                new ApiCaller<List<Business>>(
                        getActivity(),
                        "Get Places",
                        R.string.places_getting_near_by_places,
                        R.string.places_getting_successful){

            @Override
            protected List<Business> callApi(Object... params)
                    throws ResponseException{

                // Params follow the order of doCall: location first, then the search text twice.
                // topicId and pageNumber come from the field and the captured final argument.
                Location loc = (Location)params[0];
                return ServerApi.getNearByBusiness(
                        loc.getLatitude(),
                        loc.getLongitude(),
                         WelreTorApplication.calcLocationRadius(loc)
                        , (String)params[1],
                        (String)params[2],
                        "",
                        getCount(),
                        pageNumber,
                        topicId);
            }
            @Override
            protected void onCallback(List<Business> result, Object... params) {
                // Page 1 replaces the list, while a higher page is appended to the cached items by
                // updateList.
                updateList(result, pageNumber);
            }

            @Override
            protected void onUserCancelation() {
                super.onUserCancelation();
                // Cancelling the progress closes the whole screen, not just the request.
                getActivity().finish();
            }
        };

        businessCaller.doCall(
        		location,
        		search,
        		search,
        		topicId);
    }

    protected void fillViewCache(
            ViewCache cache,
            Business business,
            BaseAdapter adapter,
            int position,
            ImageDownloader imageDownloader) {

        super.fillViewCache(cache, business, adapter, position, imageDownloader);

        //Override info view
        TextView textView = cache.getInfoView();
        // Rows are recycled through ViewCache, so both branches set visibility. A negative
        // distance hides any distance text left by an earlier row.
        if (business.getDistance() >= 0){
            String distance =
                    BusinessHelper.getDisplayDistance(
                            getActivity(),
                            business.getDistance());
            textView.setText(distance);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    private void createLocationAlert(){
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle("Location");
        alert.setMessage("This feature requires either GPS location or Network location to be enabled");

        alert.setPositiveButton("Enable", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // Opens the system location settings; nothing in this class restarts loading when
                // the user returns.
                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(myIntent);
            }});
        alert.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int whichButton) {
                        dialog.cancel();
                    }
                });
       AlertDialog alertCreate = alert.create();
       alertCreate.show();
    }
}

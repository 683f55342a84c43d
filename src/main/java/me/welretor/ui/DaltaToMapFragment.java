/*
 * Shows an indoor-location map inside this fragment and turns business regions on it into links.
 * onCreate switches on the application's localizer and keeps the wrapper and launch arguments, so
 * it must run before onCreateView, which needs both. onCreateView builds the location view from
 * the wrapper, sends region taps to business detail screens, centres on a region when "ARGS" holds
 * an item id, and adds the map to the layout container. onDestroy switches the localizer off
 * again.
 */
package me.welretor.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.daltato.indoorlocation.IndoorLocationView;
import com.daltato.indoorlocation.Region;
import com.daltato.indoorlocation.RegionMoreInfoListener;

import me.welretor.WelreTorApplication;
import me.welretor.R;
import me.welretor.provider.DDProvider;
import me.welretor.util.GoogleAnalyticsSessionManager;
import me.welretor.util.IndoorLocationManagerWrapper;

import org.apache.commons.lang.StringUtils;

public class DaltaToMapFragment extends BaseFragment {

    private View mView;
    private IndoorLocationView mIndoorLocationView;
    private IndoorLocationManagerWrapper mIndoorLocationManagerWrapper;
    private WelreTorApplication mWelreTorApplication;
    Intent intent;
    LinearLayout mapContainer;
    View mapView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleAnalyticsSessionManager.getInstance(getActivity(), getActivity().getApplication()).trackPageView("/Venue Map");
        mWelreTorApplication = (WelreTorApplication) getActivity().getApplication();
        mWelreTorApplication.activateLocalizer();
        mIndoorLocationManagerWrapper = mWelreTorApplication.getIndoorLocationWrapper();
        // The launch arguments are rebuilt as an Intent here so that onCreateView can read "ARGS"
        // from it.
        intent = BaseFragmentActivity.fragmentArgumentsToIntent(getArguments());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
            // Get the indoorLocationView and map in.
            mView = inflater.inflate(R.layout.daltato_map_container, container, false);
            mIndoorLocationView = mIndoorLocationManagerWrapper.createLocationView(getActivity());
            mapView = mIndoorLocationView.getView();
            // 0 is the default when "ARGS" is absent and means there is no item to centre on; the
            // check below relies on this.
            int itemId=intent.getIntExtra("ARGS", 0);
            Log.d("DD", "item id "+itemId);
            // Open business details if region tapped.
            mIndoorLocationView.enableRegionInfo(new RegionMoreInfoListener() {
				
				@Override
				public void onMoreInfoTap(Region regionName) {
					// The region name is used as the business id. An empty name or "0" shows a
					// toast instead of opening anything; a name such as "42" opens the item URI
					// built from "42".
					if(!StringUtils.isEmpty(regionName.getName())&& !regionName.getName().equalsIgnoreCase("0")){
	                    Uri uri = DDProvider.BusinessTable.buildItemUri(String.valueOf(regionName.getName()));
	                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	                    ((BaseFragmentActivity)getActivity()).openActivityOrFragment(intent);						
					}else{
						Toast.makeText(getActivity(), "No info available for this booth", Toast.LENGTH_SHORT).show();
					}

				}
			});
            if(itemId!=0){
            	
            	// Regions are looked up by name as a string, so item id 17 is turned into "17",
            	// the same form that region taps pass on.
            	mIndoorLocationView.centerOnRegion(String.valueOf(itemId));
            }
            mapContainer = (LinearLayout) mView.findViewById(R.id.mapcontainer);
           
            // The map is added inside the container of the inflated layout, and the layout root
            // rather than the map itself is returned.
            mapContainer.addView(mapView);
            return mView;

    }   
           
    @Override
    public void onDestroy() {
    	super.onDestroy();
        // Deactivate the localizer.
        WelreTorApplication welreTorApplication = (WelreTorApplication) getActivity().getApplication();    	
        // This matches activateLocalizer in onCreate, so every created fragment turns the
        // localizer off once.
        welreTorApplication.deactivateLocalizer();
    }
    
   
}

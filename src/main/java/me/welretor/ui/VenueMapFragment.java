/*
 * Shows a venue map web page in the web view of BaseCustomWebFragment. getUrltoLoad builds the map
 * URL, adds itemid when "ARGS" is set, and signs it. The injected setClickHandler script sends
 * taps on the page back through MapJsi to open business details. When the string resource enables
 * indoor location, onCreateView registers a listener that pushes scaled floorplan positions into
 * the page, and onDestroy stops both the locator and the localizer. onCreate sets
 * isIndoorLocationEnabled, so it must run before onCreateView and onDestroy.
 */
package me.welretor.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltato.indoorlocation.IndoorLocation;

import me.welretor.WelreTorApplication;
import me.welretor.R;
import me.welretor.api.ServerApi;
import me.welretor.provider.DDProvider;
import me.welretor.util.GoogleAnalyticsSessionManager;
import me.welretor.util.LocalIndoorLocationListner;

public class VenueMapFragment extends BaseCustomWebFragment {
    private static final boolean OAUTH_SIGN = true;
    private static final String TAG = "VenueMap";
    /**
     * A system property "web.map_url" replaces this default page address.
     */
    private final String MAP_URL = System.getProperty("web.map_url", "http://app.welretor.me/templates/map.aspx");
    private String url;
	private boolean isIndoorLocationEnabled=false;

    /**
     * Interface exposed to the map page's JavaScript; click receives the id of the tapped item.
     */
    interface MapJsi {
        void click(int itemId);
    }
    
    /**
     * The page calls this through the AndroidMapHandler name. It turns the item id into a business
     * URI and opens it, the same way a tapped region does.
     */
    private MapJsi mMapJsiImpl = new MapJsi() {
        @Override
        public void click(int itemId) {
            Uri uri = DDProvider.BusinessTable.buildItemUri(String.valueOf(itemId));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            ((BaseFragmentActivity)getActivity()).openActivityOrFragment(intent);
        }
    };
   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleAnalyticsSessionManager.getInstance(getActivity(), getActivity().getApplication()).trackPageView("/Venue Map");
        // Only the text "true", in any letter case, turns the feature on; any other value leaves
        // it off.
        if(getResources().getString(R.string.indoor_location_enabled).equalsIgnoreCase("true")){
        		isIndoorLocationEnabled=true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    		if(isIndoorLocationEnabled){
	    		WelreTorApplication welreTorApplication = (WelreTorApplication) getActivity().getApplication();
	    		welreTorApplication.activateIndoorLocator(getActivity(), new LocalIndoorLocationListner(){
				@Override
				public void onLocationChanged(IndoorLocation mIndoorLocation) {
					// Floorplan coordinates are divided by 4.096 before they go to the page. For
					// example, X 409.6 becomes 100.0.
					double relativeX = mIndoorLocation.getFloorplanX()/4.096;
					double relativeY = mIndoorLocation.getFloorplanY()/4.096;
					// A fix with NaN in either coordinate is dropped, so the page never receives
					// NaN.
					if(!Double.isNaN(relativeY) && !Double.isNaN(relativeX)){
						Log.d("IndoorLocation", "Relative X "+relativeX+"Relative Y "+relativeY);
						// The numbers are written into a script call such as
						// setUserPosition(100.0,50.0) and run in the current page.
						getWebView().loadUrl("javascript:setUserPosition(" + relativeX + "," + relativeY + ");");
					}
				}
	    		});
	    		welreTorApplication.activateLocalizer();
    		}
        // The listener is registered before super builds the web view. getWebView is reached only
        // later, when a location update arrives.
        return super.onCreateView(inflater, container, savedInstanceState);
    
    
    }

    @Override
    protected String getUrltoLoad(){
    	url=MAP_URL;
    	Intent mIntent=BaseFragmentActivity.fragmentArgumentsToIntent(getArguments());
    	// A non-zero "ARGS" adds a query parameter: 25 gives "…/map.aspx?itemid=25". Signing
    	// happens after this, so the parameter is signed along with the URL.
    	if(mIntent.getIntExtra  ("ARGS", 0)!=0)
    		url= url+"?itemid="+mIntent.getIntExtra  ("ARGS", 0);
        if(OAUTH_SIGN){
        	url=ServerApi.signWithOauth(url);
    	}
        return url;
    }

    @Override
    protected String getJavaScriptFunctionToLoad() {
        // The script routes the page's item id to the interface name returned below, so both must
        // be changed together.
        return "javascript:setClickHandler(function(itemId) { " + getJavaScriptInterfaceName() + ".click(itemId); });";
    }

    @Override
    protected Object getJavascriptInterFace() {
        return mMapJsiImpl;
    }

    @Override
    protected String getJavaScriptInterfaceName() {
        return "AndroidMapHandler";
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Teardown runs only when setup ran, since both use the same flag.
		if(isIndoorLocationEnabled){
			WelreTorApplication welreTorApplication = (WelreTorApplication) getActivity().getApplication();
			welreTorApplication.deactivateLocalizer();
			welreTorApplication.deactivateIndoorLocator();
		}
	}
	
}

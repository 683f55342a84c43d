/*
 * Opens a web page through WebSiteActivity, adding the device's latitude and longitude as an "ll"
 * query parameter when a location is known. onCreate starts the application's locator with a
 * listener that keeps the newest fix in a field and seeds that field from the last known location,
 * and onDestroy stops the locator.
 */
package me.welretor;

import android.location.Location;
import android.os.Bundle;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import me.welretor.util.LocalLocationListener;

/**
 * This activity shows up a website by packaging the URL
 * with location information
 */
public class GeoWebSiteActivity extends WebSiteActivity {

    /**
     * Null until a fix arrives or a last known location exists; formatUrl then leaves the URL
     * unchanged.
     */
    private Location location;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((WelreTorApplication)getApplication()).activateLocator(this, new LocalLocationListener() {
            @Override
            public void onLocationChanged(Location newLocation) {
                // Each new fix replaces the previous one, so the next formatUrl call uses it.
                location = newLocation;
            }
        });
        location = ((WelreTorApplication)getApplication()).getLastKnownLocation();
    }


    @Override
    protected String formatUrl(String url) {
        if (location == null) {
            return url;
        }
        // Up to six decimals with '.' as separator whatever the locale; latitude 48.8583701 and
        // longitude 2.2944813 give "?ll=48.85837,2.294481".
        DecimalFormat fmt = new DecimalFormat("#.######");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        fmt.setDecimalFormatSymbols(symbols);
        String s = url+"?ll="+fmt.format(location.getLatitude())+","+fmt.format(location.getLongitude());
        System.out.println("GeoWebSiteActivity.formatUrl() "+s);
        return s;
    }




    @Override
    protected void onDestroy() {
        // Stops the locator started in onCreate.
        super.onDestroy();
        ((WelreTorApplication) getApplication()).deactivateLocator();
    }
}

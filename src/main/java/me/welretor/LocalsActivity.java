/*
 * Shows a check-in feed of places near the device. onCreate either prompts the user to enable
 * location services or starts the application's locator, which keeps the latest fix in
 * lastKnownLocation. getActivity reads that fix to ask the server for nearby check-ins one page at
 * a time, and onDestroy stops the locator.
 */
package me.welretor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import me.welretor.activity.CheckInFeedActivity;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Checkin;
import me.welretor.api.services.ResponseException;
import me.welretor.util.LocalLocationListener;

public class LocalsActivity extends CheckInFeedActivity {

    /**
     * Volatile so a fix written by the locator callback is visible to getActivity on whatever
     * thread reads it.
     */
    private volatile Location lastKnownLocation;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTopBarView().createTopBar(R.string.locals);
        if (!((WelreTorApplication) getApplication()).isLocationEnabled(this)) {
            createLocationAlert();
        } else {
            ((WelreTorApplication) getApplication()).activateLocator(this, new LocalLocationListener() {

                public void onLocationChanged(final Location location) {
                    lastKnownLocation = location;
                }
            });
            // Seeded with the application's last known fix so a feed request before the first
            // callback can still use a location.
            lastKnownLocation = ((WelreTorApplication) getApplication()).getLastKnownLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((WelreTorApplication) getApplication()).deactivateLocator();
    }

    @Override
    protected List<Checkin> getActivity(int count, int pageNumber) throws ResponseException {
        // Copied to a local so the null check and the coordinate reads use the same fix.
        Location location = lastKnownLocation;
        if (location == null) {
            // With no fix yet, an empty page is returned instead of calling the server.
            return new ArrayList<Checkin>();
        }
        // The search radius is derived from the location by the application before the nearby
        // query.
        double r = WelreTorApplication.calcLocationRadius(location);
        List<Checkin> checkins = ServerApi.getCheckinsNearBy(location.getLatitude(), location.getLongitude(), r, "", count, pageNumber);
        return checkins;
    }

    /**
     * Enable opens the system location settings and Cancel only dismisses; on this path no locator
     * is started, so lastKnownLocation stays null.
     */
    private void createLocationAlert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Location");
        alert.setMessage("This feature requires either GPS location or Network location to be enabled");

        alert.setPositiveButton("Enable", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(myIntent);
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        AlertDialog alertCreate = alert.create();
        alertCreate.show();
    }
}

/*
 * Shows the check-in feed for the whole application by reusing CheckInFeedActivity with its own
 * top-bar title, supplying pages of check-ins by count and page number from
 * getCheckinsInApplication.
 */
package me.welretor;

import android.os.Bundle;

import java.util.List;

import me.welretor.activity.CheckInFeedActivity;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Checkin;
import me.welretor.api.services.ResponseException;

public class ApplicationActivity extends CheckInFeedActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTopBarView().setTopBarTitle(R.string.application_feed);
	}
	
	protected List<Checkin> getActivity(int count, int pageNumber) throws ResponseException {
		return ServerApi.getCheckinsInApplication(count, pageNumber);
	}
	
}

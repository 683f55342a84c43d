/*
 * Shows one business's details (image, name, location text, average rating and review count) with
 * a check-in feed for that business nested below them. The business comes from the fragment
 * arguments, turned into an intent. It arrives either as a ready bundle under "Data" or as a data
 * URI whose last path segment is the numeric id, which starts a server fetch. Both paths end in
 * initializeWithBusiness, which fills the views. The check-in button opens the update screen and
 * the info button opens the information screen, and each logs an analytics event first.
 */
package me.welretor.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;

import me.welretor.WelreTorApplication;
import me.welretor.R;
import me.welretor.StateManager;
import me.welretor.action.ApiCaller;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Business;
import me.welretor.api.services.ResponseException;
import me.welretor.provider.DDProvider;
import me.welretor.ui.phone.HyveFragmentActivity;
import me.welretor.ui.phone.PlaceDetailsFragmentActivity;
import me.welretor.util.BusinessHelper;
import me.welretor.util.GoogleAnalyticsSessionManager;

public class PlaceDetailsFragment extends BaseFragment {
	private static final String TOPIC_ARGS = "TOPIC_ARGS";
	private static final String INTENT_ARG = "ARGS";
	private static final String INTENT_ARG_SUBJECT_ID = "SUBJECT_ID";

	private View root;
	private ImageView imgBusiness;
	private TextView txtName, txtLocation, txtComments;
	private RatingBar ratingBar;
	private Button btnCheckin, btnInfo;
	private FragmentActivity fActivity;
	private Intent intent;
	private Bundle bundle;
	private Business business;
	private int businessId;
	protected Hashtable<String, View> tabView = new Hashtable<String, View>();
	
	
	/**
	 * Puts no "Data" extra on the intent, only a data URI built from the item id, so initialize
	 * takes the URI branch for intents made here.
	 */
	public static final Intent createIntent(Context caller, Business bId) {
        Intent intent = new Intent(caller, PlaceDetailsFragmentActivity.class);
        intent.setData(BusinessHelper.createUri(bId.getItemId()));

        return intent;
    }
	
	@Override
	public void  onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// All later reads of extras (Data, ARGS, SUBJECT_ID) go through this intent, not through
		// getArguments directly.
		intent = BaseFragmentActivity.fragmentArgumentsToIntent(getArguments());
		fActivity = getActivity();
		GoogleAnalyticsSessionManager.getInstance(getActivity(), getActivity().getApplication()).trackPageView("/Item Details");
		setHasOptionsMenu(true);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.fActivity = getActivity();
		root = inflater.inflate(R.layout.place_details, container, false);
		
		imgBusiness = (ImageView)root.findViewById(R.id.details_placeImage);
		txtName = (TextView)root.findViewById(R.id.details_nameText);
		txtLocation = (TextView)root.findViewById(R.id.details_nameLocation);
		ratingBar = (RatingBar)root.findViewById(R.id.details_ratingBar);
		txtComments = (TextView)root.findViewById(R.id.details_ratingText);
		btnCheckin = (Button)root.findViewById(R.id.details_checkinBtn);
		btnInfo = (Button)root.findViewById(R.id.details_infoButton);
		
		btnCheckin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoogleAnalyticsSessionManager.getInstance(getActivity(), getActivity().getApplication()).trackEvent("Item Details Page", "Click", "Checkin Button", 0);
				launchUpdateActivity();
			}
		});
		
		btnInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoogleAnalyticsSessionManager.getInstance(getActivity(), getActivity().getApplication()).trackEvent("Item Details Page", "Click", "Information Button", 0);
				launchInformationActivity();
			}
		});
		
		
		// Must run before setupActivityView, because the check-in list is built from the
		// businessId field set here.
		businessId = initialize();
		setupActivityView();
		return root;
	}
	
	private void setupActivityView(){
		FrameLayout fragmentContainer = new FrameLayout(getActivity());
		fragmentContainer.setId(R.id.checkin_list);
		fragmentContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		((ViewGroup)root.findViewById(R.id.activityContainer)).addView(fragmentContainer);
		
		FragmentManager fm = getFragmentManager();
		// If the fragment manager already holds a list under the tag "checkinList", for example
		// one restored with the activity, no second list is added.
		CheckinFeedListFragment mCheckinListFragment = (CheckinFeedListFragment) fm.findFragmentByTag("checkinList");
		if(mCheckinListFragment==null){
			// The query name "getCheckinsByItem" gets a parameter list holding the id as a Long,
			// then the integer 20.
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(Long.valueOf(businessId));
			params.add(Integer.valueOf(20));
			mCheckinListFragment = CheckinFeedListFragment.newInstance(businessId, DDProvider.CheckinsTable.buildCheckinsByItemId(String.valueOf(businessId)), "getCheckinsByItem", params);
			fm.beginTransaction().add(R.id.checkin_list, mCheckinListFragment, "checkinList").commit();
		}
	}
	
	protected int initialize(){
		int businessId;
		// A "Data" bundle wins over a data URI when both are present. An intent with neither fails
		// with IllegalArgumentException.
		if(intent.hasExtra("Data")){
			Log.d(getClass().getName(), "Invoked with bundle data");
			businessId = initializeWithBundle();
		}
		else if (intent.getData()!=null){
			Log.d(getClass().getName(), "Invoked with uri");
			businessId = initializeWithUrl();
		}
		else{
			throw new IllegalArgumentException(getClass().getName() + " must receive data uri or bundle with info.");
		}
		
		return businessId;
	}
	
	protected int initializeWithBundle(){
		bundle = intent.getBundleExtra("Data");
		business = BusinessHelper.createBusinessFromBundle(bundle);
		// The businessId field is set before initializeWithBusiness runs, because the checked-in
		// comparison there reads this field.
		businessId = business.getItemId();
		initializeWithBusiness(business);
		return businessId;
	}
	
	protected int initializeWithUrl(){
		Uri uri = intent.getData();
		// Throws NumberFormatException if the last path segment is not an integer.
		int businessId = Integer.parseInt(uri.getLastPathSegment());
		
		ApiCaller<Business> caller = new ApiCaller<Business>(fActivity, "Get Business", "Getting business info...", "") {
			@Override
			protected Business callApi(Object... params) throws ResponseException {
				return ServerApi.getBusinessById((Integer)params[0]);
			}
			
			@Override
			protected void onCallback(Business result, Object... params){
				// Views are filled only while the activity is still alive. The fetched business is
				// also kept as a bundle.
				if (!fActivity.isFinishing()){
					bundle = BusinessHelper.createBundle(result);
					initializeWithBusiness(result);
				}
			}
			
			@Override
			protected void onUserCancelation(){
				super.onUserCancelation();
				// Cancelling the fetch leaves nothing to show, so the hosting activity is closed.
				// A failed fetch is handled the same way below.
				fActivity.finish();
			}
			
			@Override
			protected void onError(ResponseException exception) {
				super.onError(exception);
				fActivity.finish();
			}
		};
		
		// The id returned here comes from the URI, not from the fetched business. The fields
		// business and bundle are set only in onCallback.
		caller.doCall(businessId);
		
		return businessId;
	}
	
	protected void initializeWithBusiness(Business business){
		this.business = business;
		// The check-in button is disabled when this business id equals the id StateManager holds
		// as checked in. For example, with both equal to 42, canCheckedIn is false.
		boolean isCheckedIn = businessId == StateManager.getCheckedInId(fActivity),
				canCheckedIn = !isCheckedIn;
		
		txtName.setText(Html.fromHtml(business.getName()));
		ratingBar.setRating(business.getAverageRatingRate());
		
		txtComments.setText(getString(R.string.details_reviews, business.getAverageRatingComments()));
		
		// When buildBusinessInfo returns null, the location row is hidden entirely instead of
		// showing empty text.
		String businessInfo = BusinessHelper.buildBusinessInfo(business);
		if (businessInfo!=null){
			txtLocation.setVisibility(View.VISIBLE);
			txtLocation.setText(Html.fromHtml(businessInfo));
		}else{
			txtLocation.setVisibility(View.GONE);
		}
		
		WelreTorApplication.loadImage(fActivity, business, imgBusiness, null);
		
		btnCheckin.setEnabled(canCheckedIn);
		
		// An ARGS extra of "true", in any letter case, opens the information screen right after
		// the views are filled.
		String showInfoOnLaunch = intent.getStringExtra(INTENT_ARG);
		if (showInfoOnLaunch!=null && showInfoOnLaunch.equalsIgnoreCase("true")){
			launchInformationActivity();
		}
	}
	
	protected void launchUpdateActivity(){
		Intent intent = new Intent(fActivity, HyveFragmentActivity.class);
		Log.d("DD", getClass().getSimpleName() + " topic id " + business.getTopicId());
		intent.putExtra(TOPIC_ARGS, business);
		// The subject id is copied from the launching intent and is 0 when that extra is absent.
		// The outer intent is reached through this.intent because the local variable shadows the
		// field.
		intent.putExtra(INTENT_ARG_SUBJECT_ID, this.intent.getIntExtra(INTENT_ARG_SUBJECT_ID, 0));
		startActivity(intent);
	}
	
	@Override
	public void startUpdateActivity(){
		GoogleAnalyticsSessionManager.getInstance(getActivity(), getActivity().getApplication()).trackEvent("Action Bar", "Click", "Checkin Button", 0);
		launchUpdateActivity();
	}

	private void launchInformationActivity(){
		// Reads the business field, which the URI path sets only once the fetch callback has run.
		Intent intent = PlaceInformationActivity.createPlaceInformationIntent(business, getActivity());
		startActivity(intent); 
	}
}

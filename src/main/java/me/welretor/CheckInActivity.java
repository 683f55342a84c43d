/*
 * Check-in screen for one business, taken from the last path segment of the launching intent's
 * data URI. initialize fetches the user's favorites and the business in one ApiCaller call, and
 * its callback fills the header views and the schedule button. A plain check-in, a shout and a
 * photo each end in performCheckin, which passes the item id, message, optional photo URI and
 * social toggle states to CheckedInActivity and then finishes this screen. The photo URI and item
 * id are saved in the instance state, so a camera result can still be used after the activity is
 * recreated.
 */
package me.welretor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.welretor.action.ApiCaller;
import me.welretor.action.Shouter;
import me.welretor.activity.WelreTorActivity;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Business;
import me.welretor.api.model.CheckInAssociation;
import me.welretor.api.model.UserFavorite;
import me.welretor.api.services.ResponseException;
import me.welretor.ui.phone.PlaceDetailsFragmentActivity;
import me.welretor.util.BusinessHelper;

public class CheckInActivity extends WelreTorActivity {
	
	/**
	 * Request code that onActivityResult matches to recognise the camera result.
	 */
	private static final int TAKE_PICTURE = 1;

	private ImageView imgBusiness;
	private TextView txtName;
	private TextView txtLocation;
	private TextView txtDescription;
	private ToggleButton btnFacebook;
	private ToggleButton btnTwitter;
	/**
	 * File the camera app writes to. It is kept across recreation through onSaveInstanceState.
	 */
	private Uri outputFileUri;
	private View scheduleLayout;
	private Button btnSchedule;
	/**
	 * Read by updateScheduleButton and replaced by the add and remove callbacks.
	 */
	private List<UserFavorite> userFavorites;
	private Business business;
	/**
	 * Taken from the fetched business, not from the URI. It is used for the check-in, the schedule
	 * calls, the photo file name and the details screen.
	 */
	private int itemId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored before anything else so that a camera result arriving after recreation still
		// finds its file URI.
		if (savedInstanceState != null) {
			outputFileUri = savedInstanceState.getParcelable("outputFileUri");
			itemId = savedInstanceState.getInt("itemId");
		}
		setContentView(R.layout.checkin);
		getTopBarView().createTopBarWithTextButton(R.string.back, R.string.checkin,
				R.string.checkin_details, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						launchDetailsActivity();
					}
				});

		// Business info
		imgBusiness = (ImageView) findViewById(R.id.checkin_placeImage);
		txtName = (TextView) findViewById(R.id.checkin_nameText);
		txtLocation = (TextView) findViewById(R.id.checkin_nameLocation);
		txtDescription = (TextView) findViewById(R.id.checkin_description);
		
		// Facebook button
		btnFacebook = (ToggleButton) findViewById(R.id.place_social_buttons_facebookBtn);
		// Twitter button
		btnTwitter = (ToggleButton) findViewById(R.id.place_social_buttons_twitterBtn);

		// "Check In" button.
		Button btnCheckin = (Button) findViewById(R.id.checkin_checkinButton);
		btnCheckin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A plain check-in sends an empty message and no photo.
				performCheckin("", null);
			}
		});

		// "Shout" button.
		Button btnShout = (Button) findViewById(R.id.place_actions_shoutBtn);
		btnShout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				launchShout();
			}
		});

		// "Photo" button.
		Button btnPhoto = (Button) findViewById(R.id.place_actions_photoBtn);
		btnPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				launchPhoto();
			}
		});

		// Schedule button.
		scheduleLayout = findViewById(R.id.checkin_scheduleLayout);
		btnSchedule = (Button) findViewById(R.id.checkin_scheduleBtn);
		btnSchedule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				performScheduleAction();
			}
		});

		WelreTorApplication app = (WelreTorApplication) getApplication();
		btnFacebook
				.setVisibility(app.isToPushToFacebook() ? View.VISIBLE : View.GONE);
		btnTwitter
				.setVisibility(app.isToPushToTwitter() ? View.VISIBLE : View.GONE);

		initialize();
	}

	protected void initialize() {

		Intent intent = getIntent();
		Uri uri = intent.getData();
		// The last path segment must be numeric, or parseInt throws. For example, a URI ending in
		// /42 gives business id 42.
		final int businessId = Integer.parseInt(uri.getLastPathSegment());

		ApiCaller<Business> caller = new ApiCaller<Business>(this, "Get Business", R.string.checkin_getting_info) {

			@Override
			protected Business callApi(Object... args) throws ResponseException {
				// Favorites are stored in the field during the call, so they are already set when
				// the callback runs updateScheduleButton.
				userFavorites = ServerApi.getFavorites((Integer)args[0]);
				return ServerApi.getBusinessById((Integer)args[1]);
			}

			@Override
			protected void onCallback(Business result, Object... args) {
				initializeWithBusiness(result);
			}
			
			protected void onUserCancelation() {
				finish();
			}
			
			@Override
			protected void onError(ResponseException ex) {
				super.onError(ex);
				finish();
			}
			
		};
		// The user id goes first and the business id second, matching args[0] and args[1] in
		// callApi.
		caller.doCall(WelreTorApplication.getUser(getApplicationContext()).getUserId(),
				businessId);
	}

	protected void initializeWithBusiness(Business business) {
		itemId = business.getItemId();
		this.business = business;
		WelreTorApplication.loadImage(this, business, imgBusiness, null);
		txtName.setText(business.getName());
		String businessInfo = BusinessHelper.buildBusinessInfo(business);
		// The location line is hidden when BusinessHelper returns no info.
		if (businessInfo != null) {
			txtLocation.setVisibility(View.VISIBLE);
			txtLocation.setText(businessInfo);
		} else {
			txtLocation.setVisibility(View.GONE);
		}
		updateScheduleButton();
	}

	protected void performCheckin(String shoutMessage, Uri photoUri) {
		Intent intent = CheckedInActivity.createIntent(this, itemId, shoutMessage,
				photoUri, btnFacebook.isChecked(), btnTwitter.isChecked(),
				new ArrayList<CheckInAssociation>());
		startActivity(intent);
		// Finishing means Back from the next screen skips this one.
		finish();
	}

	protected void launchShout() {
		new Shouter(this) {

			@Override
			protected void performShout(String checkInId, String shoutMessage) {
				performCheckin(shoutMessage, null);
			}
		}.show(null);
	}

	protected void launchPhoto() {
		// The camera app writes the picture to this file.
		outputFileUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),  "checkin_" + itemId + "_photo_" + System.currentTimeMillis() + ".jpg"));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		Log.w(getClass().getName(), "Start take picture uri=" + outputFileUri.getPath());
		startActivityForResult(intent, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes and cancelled captures are ignored.
		if (requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK) {
			// Camera apps may return no data when an output file was given.
			if (data != null && data.getData() != null) {
				outputFileUri = data.getData();
			}

			// If the camera returned no URI, the file chosen in launchPhoto is used.
			performCheckin("", outputFileUri);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("outputFileUri", outputFileUri);
		outState.putInt("itemId", itemId);
	}

	protected void launchDetailsActivity() {
		Intent intent = new Intent(this, PlaceDetailsFragmentActivity.class);
		intent.setData(BusinessHelper.createUri(itemId));
		startActivity(intent);
		finish();
	}

	protected void performScheduleAction() {
		// The tag is set by updateScheduleButton, where true means the item is already in the
		// schedule. The button is only visible after that method has set it.
		boolean isInSchedule = (Boolean)btnSchedule.getTag();
		if(isInSchedule) {
			removeFromMySchedule();
		} else {
			addToMySchedule();
		}
	}

	protected void updateScheduleButton() {
		// The schedule row appears only for businesses with item timings. Its label and tag follow
		// whether the favorites contain this item.
		if (business.hasItemTimings()) {
			scheduleLayout.setVisibility(View.VISIBLE);
			if(UserFavorite.containsBusiness(userFavorites, itemId)) {
				btnSchedule.setText(R.string.checkin_removeFromMySchedule);
				btnSchedule.setTag(true);
			} else {
				btnSchedule.setText(R.string.checkin_addToMySchedule);
				btnSchedule.setTag(false);
			}
		} else {
			scheduleLayout.setVisibility(View.GONE);
		}
	}

	protected void addToMySchedule() {
		ApiCaller<List<UserFavorite>> caller = new ApiCaller<List<UserFavorite>>(this, "Create Favorite", "Adding To My Schedule", "") {

			@Override
			protected List<UserFavorite> callApi(Object... args) throws ResponseException {
				return ServerApi.createFavorite((Integer)args[0], (Integer)args[1]);
			}

			@Override
			protected void onCallback(List<UserFavorite> result, Object... args) {
				// The server returns the full updated favorites list, so the field is replaced and
				// the button recomputed from it.
				userFavorites = result;
				updateScheduleButton();
			}

			protected void onError(ResponseException ex) {
				super.onError(ex);
				// A failed schedule change closes the screen.
				finish();
			}
			
		};
		caller.doCall(
				StateManager.getUserId(getApplication()),
				itemId);
	}

	protected void removeFromMySchedule() {
		ApiCaller<List<UserFavorite>> caller = new ApiCaller<List<UserFavorite>>(this, "Create Favorite", "Removing From My Schedule", "") {

			@Override
			protected List<UserFavorite> callApi(Object... args) throws ResponseException {
				return ServerApi.deleteFavorite((Integer)args[0], (Integer)args[1]);
			}

			@Override
			protected void onCallback(List<UserFavorite> result, Object... args) {
				// As with adding, the returned list becomes the new favorites and the button flips
				// to the matching label.
				userFavorites = result;
				updateScheduleButton();
			}

			protected void onError(ResponseException ex) {
				super.onError(ex);
				finish();
			}
		};
		caller.doCall(
				WelreTorApplication.getUser(getApplicationContext()).getUserId(),
				itemId);
	}

}

/*
 * Lets the user rate and review a business item, optionally with a photo. onCreate wires the
 * buttons and restores the camera file URI, then initialize fetches the user's existing rating and
 * the business in one background call. updateView stores both and switches the labels between add
 * and update. The comment, post and photo actions each go through a Reviewer whose onItemRating
 * callback passes the saved rating back to updateView, so ratingId takes that rating's id. The
 * photo path writes a camera image to external storage, posts the review after a successful
 * capture, then uploads the photo against the returned rating id.
 */
package me.welretor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;

import me.welretor.action.ApiCaller;
import me.welretor.action.PhotoUploader;
import me.welretor.action.Reviewer;
import me.welretor.activity.WelreTorActivity;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Business;
import me.welretor.api.model.ItemRating;
import me.welretor.api.services.ResponseException;
import me.welretor.ui.phone.PlaceDetailsFragmentActivity;
import me.welretor.util.BusinessHelper;

public class AddReviewActivity extends WelreTorActivity {

	/**
	 * Intent extra key holding the item id; -1 is used when it is absent.
	 */
	public static final String ITEM_ID = "REVIEW_ITEM_ID";
	private static final int TAKE_PICTURE = 1;

	/**
	 * -1 means no rating exists yet; any other value makes the labels read "update".
	 */
	private int ratingId = -1;
	private RatingBar ratingBar;
	private ToggleButton btnFacebook;
	private ToggleButton btnTwitter;
	private Business business;
	private String userName;
	private ImageView imgBusiness;
	private TextView txtName;
	private TextView txtLocation;
	private Button btnAddReview;
	private Uri outputFileUri;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera app may cause this activity to be recreated before onActivityResult runs, so
		// the target file URI is kept here.
		outState.putParcelable("outputFileUri", outputFileUri);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			outputFileUri = savedInstanceState.getParcelable("outputFileUri");
		}
		setContentView(R.layout.add_review);

		userName = StateManager.getUserName(this);
		imgBusiness = ((ImageView) findViewById(R.id.add_review_placeImage));
		txtName = ((TextView) findViewById(R.id.add_review_nameText));
		txtLocation = ((TextView) findViewById(R.id.add_review_nameLocation));
		ratingBar = (RatingBar) findViewById(R.id.add_review_ratingBar);
		ratingBar.setRating(1.0f);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				if (fromUser) {
					// A user can't drag the rating down to 0: it snaps back to 1.0, so the rounded
					// rating sent is never below 1.
					ratingBar.setRating(rating == 0.0 ? 1.0f : rating);
				}

			}
		});
		btnFacebook = (ToggleButton) findViewById(R.id.place_social_buttons_facebookBtn);
		btnTwitter = (ToggleButton) findViewById(R.id.place_social_buttons_twitterBtn);
		Button reviewButton = (Button) findViewById(R.id.place_actions_reviewButton);
		reviewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performAddReviewComment();
			}
		});
		Button btnPhoto = (Button) findViewById(R.id.place_actions_photoBtn);
		btnPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchPhoto();
			}
		});
		btnAddReview = (Button) findViewById(R.id.add_review_button);
		btnAddReview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performAddReview();
			}
		});
		
		getTopBarView().createTopBarWithTextButton(R.string.add_review, R.string.add_review_done, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchDetailsActivity();
			}
		});

		WelreTorApplication app = (WelreTorApplication) getApplication();
		btnFacebook.setVisibility(app.isToPushToFacebook() ? View.VISIBLE : View.GONE);
		btnTwitter.setVisibility(app.isToPushToTwitter() ? View.VISIBLE : View.GONE);
		
		// A missing extra passes -1 to the lookup.
		int itemId = getIntent().getIntExtra(ITEM_ID, -1);
		initialize(itemId);
	}

	protected void initialize(int itemId) {
		ApiCaller<Business> caller = new ApiCaller<Business>(this, "Get Business", getResources().getString(R.string.loading), "") {

			// Carries the rating found in the background callApi over to onCallback, since callApi
			// can return only the Business.
			private ItemRating itemRating;

			@Override
			protected Business callApi(Object... args) throws ResponseException {
				int itemId = ((Integer) args[0]).intValue();

				// A failed rating lookup doesn't stop the business load; codes 701 to 712 are
				// logged at info level, others as warnings with a stack trace, and itemRating
				// stays null.
				try {
					ItemRating itemRating = ServerApi.getItemRating(itemId, StateManager.getUserId(AddReviewActivity.this));
					if (itemRating != null) {
						this.itemRating = itemRating;
					}
				} catch (ResponseException e) {
					if(e.getErrorCode()<701 || e.getErrorCode()>712)
					{
						Log.w("AddReviewActivity",e.getMessage());
						e.printStackTrace();
					}
					else {
						Log.i("AddReviewActivity",e.getMessage());
					}
				}

				return ServerApi.getBusinessById(((Integer) args[0]).intValue());
			}

			@Override
			protected void onCallback(Business result, Object... args) {
				AddReviewActivity.this.updateView(itemRating, result);
			}

			@Override
			protected void onError(me.welretor.api.services.ResponseException exception) {
				super.onError(exception);
				// If the business can't be loaded, the screen closes after the base error
				// handling.
				AddReviewActivity.this.finish();
			};
		};
		caller.doCall(itemId);
	}

	protected void updateView(ItemRating itemRating, Business business) {
		this.business = business;

		this.ratingId = itemRating != null ? itemRating.getRatingId() : -1;
		if (ratingId == -1) {
			getTopBarView().setTopBarTitle(R.string.add_review);
			btnAddReview.setText(R.string.add_review);
		} else {
			getTopBarView().setTopBarTitle(R.string.add_review_update);
			btnAddReview.setText(R.string.add_review_update);
		}
		
		// An existing rating replaces the 1.0 default set in onCreate.
		if (itemRating != null) {
			ratingBar.setRating(itemRating.getRating());
		}

		WelreTorApplication.loadImage(this, business, imgBusiness, null);
		txtName.setText(business.getName());
		txtLocation.setText(business.getCity() + ", " + business.getState());
	}

	protected void performAddReviewComment() {
		Reviewer reviewer = new Reviewer(this) {

			@Override
			protected void onItemRating(ItemRating itemRating) {
				updateView(itemRating, business);
			}

		};
		// Math.round turns the bar's float into a whole rating, for example 3.5 becomes 4.
		reviewer.show(ratingId, business.getItemId(), userName, Math.round(ratingBar.getRating()), btnFacebook.isChecked(), btnTwitter.isChecked());
	}

	protected void performAddReview() {
		Reviewer reviewer = new Reviewer(this) {

			@Override
			protected void onItemRating(ItemRating itemRating) {
				updateView(itemRating, business);
			}

		};
		reviewer.postReview(ratingId, business.getItemId(), userName, Math.round(ratingBar.getRating()), btnFacebook.isChecked(), btnTwitter.isChecked());
	}

	protected void launchPhoto() {
		
		// Names the file from the item id and the current milliseconds, for example
		// review_42_photo_<millis>.jpg, so each capture gets its own file. Needs business to be
		// loaded already.
		outputFileUri = Uri
				.fromFile(new File(Environment.getExternalStorageDirectory(),
						"review_" + business.getItemId() + "_photo_" + System.currentTimeMillis() + ".jpg"));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		Log.w(getClass().getName(), "Start take picture uri="+outputFileUri.getPath());
		startActivityForResult(intent, TAKE_PICTURE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a successful capture posts the review; a cancelled camera does nothing.
		if (requestCode == TAKE_PICTURE)
		{
			if (resultCode == RESULT_OK)
			{
		    	Reviewer reviewer = new Reviewer(this) {

					@Override
					protected void onItemRating(ItemRating itemRating) {
						super.onItemRating(itemRating);
						// Runs after the review is posted, so the photo is tied to the rating id
						// that was just returned.
						PhotoUploader.uploadRatingPhoto(AddReviewActivity.this, itemRating.getRatingId(), outputFileUri);		
						updateView(itemRating, business);
					}

		    	};
		    	reviewer.postReview(ratingId, business.getItemId(), userName, Math.round(ratingBar.getRating()), btnFacebook.isChecked(), btnTwitter.isChecked());			
			}			
		}
	}
	
	protected void launchDetailsActivity() {
		Intent intent = new Intent(this,PlaceDetailsFragmentActivity.class);
		intent.setData(BusinessHelper.createUri(business.getItemId()));
		startActivity(intent);
		// Finishing means Back from the details screen doesn't return here.
		finish();
	}
}

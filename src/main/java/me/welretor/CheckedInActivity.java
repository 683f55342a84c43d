/*
 * Shows the result of a check-in and the actions that follow it. The intent carries the business
 * id, shout text, optional photo Uri, sharing flags and associations, and on first creation the
 * activity sends the check-in through CheckIner. The callback fills the summary, ranking rows and
 * unlocked stickers through updateView, and uploads the passed photo under the new check-in id.
 * updateView also stores the check-in id that the shout button and the camera result use later.
 * onSaveInstanceState keeps that result and the pending camera Uri, so a recreated activity
 * redraws without checking in again; the leaderboard, feed and review actions each start another
 * screen and finish this one.
 */
package me.welretor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.welretor.action.CheckIner;
import me.welretor.action.PhotoUploader;
import me.welretor.action.Shouter;
import me.welretor.activity.WelreTorActivity;
import me.welretor.api.model.CheckInAssociation;
import me.welretor.api.model.Checkin;
import me.welretor.api.model.Sticker;
import me.welretor.api.model.UserPoint;
import me.welretor.views.DDLinkify;

public class CheckedInActivity extends WelreTorActivity {

	public static final String ITEM_ID = "CHECKIN_ITEM_ID";
	public static final String SHOUT = "CHECKIN_SHOUT";
	public static final String PHOTO_URI = "CHECKIN_PHOTO_URI";
	public static final String TO_FACEBOOK = "CHECKIN_TO_FACEBOOK";
	public static final String TO_TWITTER = "CHECKIN_TO_TWITTER";
	public static final String CHECKIN_ASSOCIATIONS = "CHECKIN_ASSOCIATIONS";

	/**
	 * Starts as the ITEM_ID extra (-1 when absent) and is replaced by the business id of the
	 * returned check-in in updateView; it names the photo file and goes to the review screen.
	 */
	private int businessId;
	/**
	 * Set only in updateView; both the shout button and the camera result pass it on.
	 */
	private String checkinId;

	private static final int TAKE_PICTURE = 1;
	/**
	 * File the camera app writes to, set in launchPhoto and kept in the saved state so
	 * onActivityResult can still find it if the activity was recreated while the camera ran.
	 */
	private Uri outputFileUri;

	private static final String STATE_OUTPUT_URI = "STATE_OUTPUT_URI";
	private static final String STATE_CHECKIN = "STATE_CHECKIN";
	/**
	 * Last check-in drawn, saved so a recreated activity can redraw it instead of sending another
	 * check-in.
	 */
	private Checkin checkinResult;

	/**
	 * The photo Uri is passed as a string rather than a Uri. A null association list becomes an
	 * empty list, so the extra is always set.
	 */
	public static final Intent createIntent(Context caller, int businessId, String checkinShoutMessage, Uri checkinPhotoUri, boolean checkinToFacebook, boolean checkinToTwitter, ArrayList<CheckInAssociation> checkinAssociations) {
		Intent intent = createIntent(caller, CheckedInActivity.class, R.string.back);

		intent.putExtra(ITEM_ID, businessId);
		intent.putExtra(SHOUT, checkinShoutMessage);
		// The whole Uri is kept as a string. onCreate rebuilds it with Uri.parse, so the scheme and
		// authority of the original Uri are carried over.
		intent.putExtra(PHOTO_URI, (checkinPhotoUri != null) ? checkinPhotoUri.toString() : null);
		intent.putExtra(TO_FACEBOOK, checkinToFacebook);
		intent.putExtra(TO_TWITTER, checkinToTwitter);
		intent.putExtra(CHECKIN_ASSOCIATIONS, (checkinAssociations == null) ? new ArrayList<CheckInAssociation>() : checkinAssociations);

		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checked_in);
		getTopBarView().createTopBarWithTextButton(R.string.checked_in, R.string.checked_in_done, new OnClickListener() {
			@Override
			public void onClick(View v) {
				launchFeedActivity();
			}
		});

		// Listen for clicks on the leaderboard link
		Button btnLeaderboard = (Button) findViewById(R.id.checkedin_fullLeaderboardBtn);
		btnLeaderboard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				launchLeaderboardActivity();
			}
		});

		// Listen for shout
		final Button btnShout = (Button) findViewById(R.id.place_actions_shoutBtn);
		btnShout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final Shouter shouter = new Shouter(CheckedInActivity.this);
				shouter.show(checkinId);
			}
		});
		
		Button btnPhoto = (Button) findViewById(R.id.place_actions_photoBtn);
		btnPhoto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				launchPhoto();
			}
		});

		final Button btnRate = (Button) findViewById(R.id.place_actions_rateButton);
		btnRate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				launchAddReviewActivity();
			}
		});

		// Trigger handling of incoming intent parameters
		Intent intent = getIntent();
		String checkinShoutMessage = intent.getStringExtra(SHOUT);
		// A non-empty shout was already sent with the check-in, so the separate shout button is
		// disabled.
		if (!checkinShoutMessage.equalsIgnoreCase("")) {
			btnShout.setEnabled(false);
		}

		String checkinPhotoUri = intent.getStringExtra(PHOTO_URI);
		businessId = intent.getIntExtra(ITEM_ID, -1);
		// -1 is the default when ITEM_ID is missing; with no known business there is nothing to
		// rate.
		if (businessId == -1) {
			btnRate.setEnabled(false);
		}

		boolean checkinToFacebook = intent.getBooleanExtra(TO_FACEBOOK, false);
		boolean checkinToTwitter = intent.getBooleanExtra(TO_TWITTER, false);

		// The cast is unchecked because getSerializableExtra returns a plain Serializable;
		// createIntent always stores an ArrayList here.
		@SuppressWarnings("unchecked")
		ArrayList<CheckInAssociation> checkinAssociations = (ArrayList<CheckInAssociation>) intent.getSerializableExtra(CHECKIN_ASSOCIATIONS);

		// The check-in is sent only on the first creation; a recreated activity restores its state.
		if (savedInstanceState == null) {
			// The photo string from the intent is turned back into a Uri, and a null stays null.
			performCheckin(checkinShoutMessage, (checkinPhotoUri != null) ? Uri.parse(checkinPhotoUri) : null, checkinToFacebook, checkinToTwitter, checkinAssociations);
		} else {
			// If the check-in had not returned before the activity was saved, the stored result is
			// null and the result views stay empty.
			outputFileUri = savedInstanceState.getParcelable(STATE_OUTPUT_URI);
			Checkin saved = (Checkin) savedInstanceState.getSerializable(STATE_CHECKIN);
			if (saved != null) {
				updateView(saved);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(STATE_OUTPUT_URI, outputFileUri);
		outState.putSerializable(STATE_CHECKIN, checkinResult);
	}

	/**
	 * Sends the check-in as the logged-in user for businessId. The photo is uploaded only inside
	 * the success callback, because the upload needs the check-in id the server returns;
	 * cancelling the check-in closes the screen.
	 */
	protected void performCheckin(String checkinShoutMessage, final Uri checkinPhotoUri, boolean checkinToFacebook, boolean checkinToTwitter, ArrayList<CheckInAssociation> checkinAssociations) {
		int userId = StateManager.getUserId(this);

		CheckIner checkIner = new CheckIner(this) {
			@Override
			protected void onCallback(Checkin checkin, Object... extras) {
				super.onCallback(checkin, extras);

				updateView(checkin);

				// checkinPhotoUri is final so that this anonymous callback can read it.
				if (checkinPhotoUri != null) {
					PhotoUploader.uploadCheckinPhoto(CheckedInActivity.this, checkin.getCheckInId(), checkinPhotoUri);
				}
			}

			@Override
			protected void onUserCancelation() {
				finish();
			}
		};

		checkIner.performCheckin(userId, businessId, checkinShoutMessage, checkinToFacebook, checkinToTwitter, checkinAssociations);
	}

	protected void launchAddReviewActivity() {

		Intent intent = new Intent(this, AddReviewActivity.class);
		// The review screen reads the business id under this key; after updateView it is the id
		// from the server result rather than the intent.
		intent.putExtra("REVIEW_ITEM_ID", businessId);

		startActivity(intent);
		finish();
	}

	protected void launchFeedActivity() {
		Intent intent = new Intent(this, ApplicationActivity.class);
		startActivity(intent);
		finish();
	}

	protected void launchLeaderboardActivity() {
		Intent intent = LeaderBoardActivity.createIntent(this, R.string.back);
		startActivity(intent);
		finish();
	}

	/**
	 * Records the result and its ids for later actions, writes the summary, then appends one table
	 * row per UserPoint and one badge row per sticker to the existing layouts.
	 */
	protected void updateView(Checkin checkin) {
		checkinResult = checkin;
		businessId = checkin.getBusiness().getItemId();
		checkinId = checkin.getCheckInId();
		
		int pointsEarned = checkin.getPoints();
		int rank = checkin.getRankGlobal();

		TextView txtName = (TextView) findViewById(R.id.checkedin_summaryText);
		// The summary string takes points and global rank as its two arguments, for example 10 and
		// 3.
		txtName.setText(getString(R.string.checked_in_summary, pointsEarned, rank));

		// Show the specific rankList
		TableLayout tableLayout = (TableLayout) findViewById(R.id.checkedin_rank_table);
		List<UserPoint> lstRanking = checkin.getUserPoints();
		for (UserPoint userPoint : lstRanking) {
			TableRow tableRow = (TableRow) LayoutInflater.from(this).inflate(R.layout.checked_in_rank_list_item, null);
			TextView txtPositionText = (TextView) tableRow.findViewById(R.id.checkedin_positionText);
			// Ranks are shown with a trailing dot, so rank 3 reads "3.".
			txtPositionText.setText(userPoint.getRank() + ".");
			TextView txtNameText = (TextView) tableRow.findViewById(R.id.checkedin_nameText);
			DDLinkify.linkifyUser(this, txtNameText, userPoint.getFirstName(), userPoint.getLastName(), userPoint.getUserName(), userPoint.getUserId());
			TextView txtRankText = (TextView) tableRow.findViewById(R.id.checkedin_rankText);
			txtRankText.setText(String.valueOf(userPoint.getPoints()));
			tableLayout.addView(tableRow);
		}

		LinearLayout badgesLayout = (LinearLayout) findViewById(R.id.checkedin_badge_table);
		for (Sticker sticker : checkin.getStickers()) {
			LinearLayout badgeRow = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.checked_in_badge_list_item, null);
			ImageView stickerImage = (ImageView) badgeRow.findViewById(R.id.checkedin_badge_image);
			TextView stickerText = (TextView) badgeRow.findViewById(R.id.checkedin_badge_text);
			WelreTorApplication.loadImage(this, sticker.getImageUrl(), stickerImage, null);
			stickerText.setText(getString(R.string.checked_in_unlocked, sticker.getName()));
			badgesLayout.addView(badgeRow);
		}

	}
	
	protected void launchPhoto() {
		// The file sits in the external storage root, named from business and time; business 42 at
		// millisecond 1000 gives "checkedin_42_photo_1000.jpg".
		outputFileUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "checkedin_"+businessId+"_photo_" + System.currentTimeMillis() + ".jpg"));

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera writes the full image to this file instead of
		// returning it in the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		
		Log.w(getClass().getName(), "Start take picture uri="+outputFileUri.getPath());
		
		startActivityForResult(intent, TAKE_PICTURE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful capture for this request uploads; the result intent is ignored because
		// the image is already at outputFileUri.
		if (requestCode == TAKE_PICTURE && resultCode==RESULT_OK) {
			PhotoUploader.uploadCheckinPhoto(CheckedInActivity.this, checkinId, outputFileUri);
		}
	}	

}

/*
 * Shows the result screen after a check-in. It runs the check-in once from the intent extras, then
 * fills a ranking table, rows of unlocked stickers and an optional offer dialog from the returned
 * Checkin. createIntent packs the extras that reach this fragment as arguments; onCreate turns
 * them back into an Intent and restores saved state, so a recreated fragment redraws the stored
 * result instead of checking in again. Buttons open shout, camera, review or leaderboard screens,
 * and a captured photo is uploaded against the check-in id. The done menu item goes to the feed or
 * the main screen, depending on a resource flag.
 */
package me.welretor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.welretor.AddReviewActivity;
import me.welretor.WelreTorApplication;
import me.welretor.WelreTorMain;
import me.welretor.R;
import me.welretor.StateManager;
import me.welretor.action.CheckIner;
import me.welretor.action.PhotoUploader;
import me.welretor.action.Shouter;
import me.welretor.api.model.CheckInAssociation;
import me.welretor.api.model.Checkin;
import me.welretor.api.model.Sticker;
import me.welretor.api.model.UserPoint;
import me.welretor.provider.DDProvider;
import me.welretor.ui.phone.CheckedInFragmentActivity;
import me.welretor.ui.phone.CheckinFeedFragmentActivity;
import me.welretor.ui.phone.LeaderBoardFragmentActivity;
import me.welretor.util.GoogleAnalyticsSessionManager;
import me.welretor.views.DDLinkify;

public class CheckedInFragment extends BaseFragment {
	/**
	 * Request code that lets onActivityResult pick out the camera capture result.
	 */
	private static final int TAKE_PICTURE = 1;
	/**
	 * Extra keys written by createIntent and read back in onCreateView; both sides must use the
	 * same keys.
	 */
	public static final String ITEM_ID = "CHECKIN_ITEM_ID";
	public static final String SHOUT = "CHECKIN_SHOUT";
	public static final String PHOTO_URI = "CHECKIN_PHOTO_URI";
	public static final String TO_FACEBOOK = "CHECKIN_TO_FACEBOOK";
	public static final String TO_TWITTER = "CHECKIN_TO_TWITTER";
	public static final String CHECKIN_ASSOCIATIONS = "CHECKIN_ASSOCIATIONS";
	/**
	 * Bundle keys used by onSaveInstanceState and read back by onCreate.
	 */
	private static final String STATE_CHECKIN_PERFORMED = "STATE_CHECKIN_PERFORMED";
	private static final String STATE_OUTPUT_FILE_URI = "STATE_OUTPUT_FILE_URI";
	private static final String STATE_CHECKIN = "STATE_CHECKIN";

	/**
	 * Rebuilt from the fragment arguments in onCreate; onCreateView reads every check-in extra
	 * from it.
	 */
	private Intent intent;
	private int businessId;
	/**
	 * Set only by updateView, so it stays null until a check-in result arrives; the shout button
	 * and photo upload use whatever value it holds at that moment.
	 */
	private String checkinId;
	private Uri outputFileUri;
	/**
	 * Saved across recreation so the check-in request is sent only once per screen.
	 */
	private boolean checkinPerformed;
	private Checkin checkinResult;

	private View root;
	/**
	 * Leaderboard visibility flag, obtained in onCreateView and read again in updateView, so
	 * updateView needs onCreateView to have run first.
	 */
	TypedArray typedArray;

	/**
	 * An empty photo list is stored as null, so later null checks skip the upload. Null
	 * associations become an empty list, which means the extra is never missing.
	 */
	public static final Intent createIntent(Context caller, int businessId, String shoutMessage, ArrayList<Uri> photoUris, boolean toFacebook, boolean toTwitter, ArrayList<CheckInAssociation> associations) {
		Intent intent = new Intent(caller, CheckedInFragmentActivity.class);
		intent.putExtra(ITEM_ID, businessId);
		intent.putExtra(SHOUT, shoutMessage);
		intent.putExtra(PHOTO_URI, photoUris.isEmpty() ? null : photoUris);
		intent.putExtra(TO_FACEBOOK, toFacebook);
		intent.putExtra(TO_TWITTER, toTwitter);
		intent.putExtra(CHECKIN_ASSOCIATIONS,(associations == null) ? new ArrayList<CheckInAssociation>() : associations);

		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
		// Arguments are converted back into an Intent so the extras written by createIntent can be
		// read with the usual getters.
		intent = BaseFragmentActivity.fragmentArgumentsToIntent(getArguments());
		// State exists only after recreation; on first creation all three fields keep their
		// defaults (false, null, null).
		if(savedInstanceState != null) {
			checkinPerformed = savedInstanceState.getBoolean(STATE_CHECKIN_PERFORMED, false);
			outputFileUri = savedInstanceState.getParcelable(STATE_OUTPUT_FILE_URI);
			checkinResult = (Checkin) savedInstanceState.getSerializable(STATE_CHECKIN);
		}
		GoogleAnalyticsSessionManager.getInstance(getActivity(), getActivity().getApplication()).trackPageView("/Checked-In");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(STATE_CHECKIN_PERFORMED, checkinPerformed);
		outState.putParcelable(STATE_OUTPUT_FILE_URI, outputFileUri);
		outState.putSerializable(STATE_CHECKIN, checkinResult);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.checked_in, container, false);

		typedArray = getResources().obtainTypedArray(R.array.leaderboard_after_checkin_visible);
		Button btnLeaderboard = (Button) root.findViewById(R.id.checkedin_fullLeaderboardBtn);
		// Index 0 holds the flag; getBoolean falls back to true when that entry has no value, so
		// the button shows by default.
		if(!typedArray.getBoolean(0, true)) {
			btnLeaderboard.setVisibility(View.GONE);
		} else {
			btnLeaderboard.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					launchLeaderboardActivity();
				}
			});
		}

		Button btnShout = (Button) root.findViewById(R.id.place_actions_shoutBtn);
		btnShout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Shouter shouter = new Shouter(getActivity());
				shouter.show(checkinId);
			}
		});

		Button btnPhoto = (Button) root.findViewById(R.id.place_actions_photoBtn);
		btnPhoto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				launchPhoto();
			}
		});

		Button btnRate = (Button) root.findViewById(R.id.place_actions_rateButton);
		// The rate button is hidden by the same kind of flag, but it still gets a listener so it
		// works if made visible.
		if(!getResources().obtainTypedArray(R.array.ratings_visible).getBoolean(0, true)) {
			btnRate.setVisibility(View.GONE);
		}
		btnRate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				launchAddReviewActivity();
			}
		});

		String shoutMessage = intent.getStringExtra(SHOUT);
		// A non-empty shout was already sent with the check-in, so a second shout from this screen
		// is blocked.
		if(!shoutMessage.equalsIgnoreCase("")) {
			btnShout.setEnabled(false);
		}

		ArrayList<Uri> photoUris = intent.getParcelableArrayListExtra(PHOTO_URI);

		// -1 is the default when no business id was passed, and reviewing then makes no sense, so
		// rating is disabled.
		businessId = intent.getIntExtra(ITEM_ID,-1);
		if(businessId == -1) {
			btnRate.setEnabled(false);
		}
		boolean toFacebook = intent.getBooleanExtra(TO_FACEBOOK, false);
		boolean toTwitter = intent.getBooleanExtra(TO_TWITTER, false);
		ArrayList<CheckInAssociation> associations = (ArrayList<CheckInAssociation>) intent.getSerializableExtra(CHECKIN_ASSOCIATIONS);
		
		// The first creation sends the check-in. A recreation that has a stored result redraws it.
		// A recreation while the request is still pending does neither and shows the bare layout.
		if(!checkinPerformed) {
			checkinPerformed = true;
			performCheckin(shoutMessage, photoUris, toFacebook, toTwitter, associations);
		} else if(checkinResult != null) {
			updateView(checkinResult);
		}

		return root;
	}

	/**
	 * Photos are uploaded only inside the callback, because they need the check-in id from the
	 * result. The callback does nothing if the activity is gone or finishing, so views of a dead
	 * screen are never touched. If the user cancels, the host activity is closed.
	 */
	protected void performCheckin(final String shoutMessage, final ArrayList<Uri> photoUris, final boolean toFacebook, final boolean toTwitter, ArrayList<CheckInAssociation> associations) {
		int userId = StateManager.getUserId(getActivity());
		CheckIner checkIner = new CheckIner(getActivity()) {
			@Override
			protected void onCallback(Checkin result, Object... args) {
				super.onCallback(result, args);

				Activity activity = CheckedInFragment.this.getActivity();
				if(activity != null && !activity.isFinishing()) {
					updateView(result);
					if(photoUris != null) {
						PhotoUploader.uploadCheckinPhoto(CheckedInFragment.this.getActivity(), result.getCheckInId(), photoUris);
					}
				}
			}

			@Override
			protected void onUserCancelation() {
				super.onUserCancelation();

				CheckedInFragment.this.getActivity().finish();
			}
		};
		checkIner.performCheckin(userId,businessId,shoutMessage,toFacebook,toTwitter,associations);

	}

	/**
	 * Opens the review screen for the checked-in business and closes this screen, so back does not
	 * return here.
	 */
	protected void launchAddReviewActivity() {
		Intent intent = new Intent(getActivity(), AddReviewActivity.class);
		intent.putExtra("REVIEW_ITEM_ID", businessId);
		startActivity(intent);
		getActivity().finish();
	}

	protected void launchFeedActivity() {
		Intent intent = new Intent(getActivity(), CheckinFeedFragmentActivity.class);
		// CLEAR_TOP reuses an existing feed instance in the task and drops the activities above
		// it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		getActivity().finish();
	}

	protected void launchLeaderboardActivity() {
		Intent intent = new Intent(getActivity(), LeaderBoardFragmentActivity.class);
		startActivity(intent);
		getActivity().finish();
	}

	/**
	 * Stores the result first so onSaveInstanceState can keep it. businessId is overwritten with
	 * the id from the server result, which also replaces a -1 passed in the extras.
	 */
	protected void updateView(Checkin checkin) {
		checkinResult = checkin;
		businessId = checkin.getBusiness().getItemId();
		checkinId = checkin.getCheckInId();

		int points = checkin.getPoints();
		int rank = checkin.getRankGlobal();
		TableLayout tableLayout = (TableLayout) root.findViewById(R.id.checkedin_rank_table);
		// The leaderboard flag hides the whole ranking table, including the summary text.
		if(!typedArray.getBoolean(0, true)) {
			tableLayout.setVisibility(View.GONE);
		} else {
			TextView txtName = (TextView) root.findViewById(R.id.checkedin_summaryText);
			txtName.setText(getString(R.string.checked_in_summary, points, rank));

			List<UserPoint> lstRanking = checkin.getUserPoints();
			for (UserPoint userPoint : lstRanking) {
				TableRow tableRow = (TableRow) LayoutInflater.from(getActivity()).inflate(R.layout.checked_in_rank_list_item, null);
				TextView txtPositionText = (TextView) tableRow.findViewById(R.id.checkedin_positionText);
				// Shows the rank followed by a dot, so rank 3 reads "3.".
				txtPositionText.setText(userPoint.getRank() + ".");

				TextView txtNameText = (TextView) tableRow.findViewById(R.id.checkedin_nameText);
				DDLinkify.linkifyUser(getActivity(), txtNameText, userPoint.getFirstName(), userPoint.getLastName(), userPoint.getUserName(), userPoint.getUserId());

				TextView txtRankText = (TextView) tableRow.findViewById(R.id.checkedin_rankText);
				txtRankText.setText(String.valueOf(userPoint.getPoints()));

				tableLayout.addView(tableRow);
			}
		}

		LinearLayout badgesLayout = (LinearLayout) root.findViewById(R.id.checkedin_badge_table);
		// Each unlocked sticker becomes one row with its image loaded from the sticker's URL and a
		// formatted "unlocked" text.
		for (Sticker sticker : checkin.getStickers()) {
			LinearLayout badgeRow = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.checked_in_badge_list_item, null);
			ImageView stickerImage = (ImageView) badgeRow.findViewById(R.id.checkedin_badge_image);
			TextView stickerText = (TextView) badgeRow.findViewById(R.id.checkedin_badge_text);
			WelreTorApplication.loadImage(getActivity(), sticker.getImageUrl(), stickerImage, null);
			stickerText.setText(getString(R.string.checked_in_unlocked, sticker.getName()));

			badgesLayout.addView(badgeRow);
		}

		// An offer with id 0 counts as no offer, so the dialog appears only for a real offer id.
		if(checkin.getOffer() != null && checkin.getOffer().getOfferId() != 0) {
			showOfferDialog(checkin);
		}
	}

	/**
	 * The dialog uses the business name as its title and renders the offer summary as HTML in a
	 * WebView. A null summary loads an empty page.
	 */
	private void showOfferDialog(Checkin checkin) {
		String businessName = checkin.getBusiness().getName();
		Context mContext = getActivity();
		Dialog dialog = new Dialog(mContext);
		dialog.setContentView(R.layout.offer_dialog);
		dialog.setTitle(businessName);

		WebView wv = (WebView)dialog.findViewById(R.id.offer_desc);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setPluginsEnabled(true);
		wv.getSettings().setDomStorageEnabled(true);

		wv.loadDataWithBaseURL(null, (checkin.getOffer().getSummary()!=null?formatDesc(checkin.getOffer().getSummary()):""), "text/html", "UTF-8", null);

		dialog.show();
	}

	private static String formatDesc(String desc) {
		if (desc.contains(".pdf")) {
			String googleDocLink = "http://docs.google.com/gview?embedded=true&url=";
			// For text like <a href="x.pdf">, the viewer link is inserted after the "href=\"" that
			// comes before the ".pdf"; without one the text stays as it is.
			int startHref = desc.lastIndexOf("href", desc.indexOf(".pdf"));
			if (startHref >= 0) {
				// Adding 6 skips the four letters of href plus the = and the quote. For <a
				// href="menu.pdf">, href starts at 3, so the viewer link goes in at 9, right
				// before menu.pdf.
				startHref += 6;
				desc = desc.substring(0, startHref) + googleDocLink + desc.substring(startHref);
				Log.d("DD",desc);
			}
		}
		if (desc.contains("tt://item")) {
			Pattern p = Pattern.compile("tt://item/\\d+/0");
			Matcher m = p.matcher(desc);
			while (m.find()) {
				Matcher itemIdMatcher = Pattern.compile("\\d+").matcher(m.group());
				if (itemIdMatcher.find()) {
					desc = desc.replace(m.group(), DDProvider.BusinessTable.buildItemUri(itemIdMatcher.group()).toString());
					System.out.println(itemIdMatcher.group());
				}
			}
		}
		// Copies the text one char at a time, swapping each listed char for a numeric HTML entity
		// and keeping every other char as it is.
		StringBuilder buf = new StringBuilder();
		int len = desc.length();
		for (int i = 0; i < len; i++) {
			char chr = desc.charAt(i);
			switch (chr) {
				// case '%':
				case (char) 0x0025:
					buf.append("&#37;");
					break;
	
				case (char) 0x00AA:
					buf.append("&#8482;");
					break;
				case (char) 0x00D1:
					buf.append("&#8211;");
					break;
	
				case (char) 0x00D2:
					buf.append("&#8220;");
					break;
				case (char) 0x00D3:
					buf.append("&#8221;");
					break;
				case (char) 0x00D4:
					buf.append("&#8216;");
					break;
				case (char) 0x00D5:
					buf.append("&#8217;");
					break;
	
				case (char) 0x00DB:
					buf.append("&#8364;");
					break;
	
				default:
					buf.append(chr);
				}
		}
		// Runs after the entity pass, so it also touches any "&amp;" already present in the input.
		String newDesc = buf.toString().replaceAll("&amp;", " &");
		return newDesc;
	}
	/**
	 * The file name holds the business id and the current time, so repeated captures do not
	 * overwrite each other. The URI is kept in a saved field because the camera app may cause this
	 * fragment to be recreated before the result returns.
	 */
	protected void launchPhoto() {
		String fileName = "checkedin_" + businessId + "_photo_" + System.currentTimeMillis() + ".jpg";
		this.outputFileUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		Log.w(getClass().getName(), "Start take picture uri=" + outputFileUri.getPath());
		startActivityForResult(intent, TAKE_PICTURE);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Only a successful capture is uploaded; a cancelled capture leaves the file URI unused.
		if (requestCode == TAKE_PICTURE){
			getActivity();
			if (resultCode == Activity.RESULT_OK){
				PhotoUploader.uploadCheckinPhoto(getActivity(), checkinId, outputFileUri);
			}
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.done_menu_items, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The feed flag works like the others: when it is missing or true, done opens the
			// feed; otherwise it opens the main screen.
			case R.id.menu_done:
				if(getResources().obtainTypedArray(R.array.feed_after_checkin_visible).getBoolean(0, true)) {
					launchFeedActivity();
				} else {
					launchMainGridActivity();
				}
				break;
		}
		
		// Returns the superclass result even when done was handled here.
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Opens the main screen as a new activity and closes this one.
	 */
	private void launchMainGridActivity() {
		Intent intent = new Intent(getActivity(), WelreTorMain.class);
		startActivity(intent);
		getActivity().finish();
	}
}

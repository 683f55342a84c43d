/*
 * Builds a compose screen where the user picks update objects (places or topic items), writes a
 * message, attaches photos and can switch on Facebook or Twitter sharing before posting a
 * check-in. Object buttons come either from a bundled event configuration or from parallel
 * resource arrays. Each button launches a picker activity whose result is matched back by request
 * code and stored in an ordered item-to-button map. Every map change goes through
 * performPostButtonCheck, which redraws the selected-item stickers and toggles the post action.
 * Photos from the camera or gallery collect in a URI list shown in a thumbnail gallery, and
 * posting hands the selection, message and photos to CheckedInFragment.
 */
package me.welretor.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.welretor.WelreTorApplication;
import me.welretor.R;
import me.welretor.StateManager;
import me.welretor.action.ApiCaller;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Admin;
import me.welretor.api.model.CheckInAssociation;
import me.welretor.api.model.Item;
import me.welretor.api.model.Settings;
import me.welretor.api.model.UpdateObjects;
import me.welretor.api.model.User;
import me.welretor.api.services.IUsersService;
import me.welretor.api.services.ResponseException;
import me.welretor.ui.phone.HyveFragmentActivity;
import me.welretor.ui.phone.HyveItemsWithTimingsFragmentActivity;
import me.welretor.ui.phone.HyvePlacesFragmentActivity;
import me.welretor.ui.phone.WebOAuthFragmentActivity;
import me.welretor.util.CloudConfigFileManager;
import me.welretor.util.GoogleAnalyticsSessionManager;
import me.welretor.views.GalleryImageAdapter;

public class HyveFragment extends BaseFragment {

	/**
	 * Request codes for startActivityForResult; object buttons use index+2 as their code, which
	 * keeps them clear of SELECT_PLACE (0) and TAKE_PICTURE (1).
	 */
	private static final int FACEBOOK_AUTHORIZATION = 201;

	private static final int TWITTER_AUTHORIZATION = 200;

	/**
	 * Intent extra keys; TOPIC_ARGS and SUBJECT_ID are read from this fragment's own arguments,
	 * the rest are written for launched activities.
	 */
	private static final String IS_INTENT_UPDATE = "isUpdate";

	private static final String INTENT_ARG_SUBJECT_ID = "SUBJECT_ID";

	private static final String INTENT_TITLE = "TITLE";

	private static final String INTENT_ARGS = "ARGS";

	private static final String TOPIC_ARGS = "TOPIC_ARGS";

	private static final int SELECT_IMAGE = 202;

	private static final int TAKE_PICTURE = 1;

	private static final int SELECT_PLACE = 0;

	/**
	 * texts, images, imagesPresent, objectArgs and activity are parallel resource arrays indexed
	 * by object position, loaded only when the app is not bundled.
	 */
	private TypedArray texts;

	private Context context;

	private HyveFragmentActivity mFragmentActivity;

	/**
	 * Number of update objects, from the event config list or an integer resource; bounds every
	 * index loop over objects.
	 */
	private int count;

	private ToggleButton btnFacebook;

	private ToggleButton btnTwitter;

	private Intent intent;

	private ViewGroup root;

	private LinearLayout hyveSelectedlinearLayout;

	private boolean showSocialButtons;

	/**
	 * Selected items in insertion order, each mapped to the object button that picked it; the
	 * first key becomes the check-in target in performPost.
	 */
	private LinkedHashMap<Item, Button> map;

	private User user;

	private TypedArray images;

	private TypedArray imagesPresent;

	private TypedArray objectArgs;

	private EditText hyfeEditText;

	private Gallery thumbNailGallery;

	private Button btnPhoto;

	/**
	 * File URI the camera is asked to write to; kept in saved state so the TAKE_PICTURE result can
	 * still find the file.
	 */
	private Uri outputFileUri;

	private GalleryImageAdapter imageAdapter;

	/**
	 * Backing list of the gallery adapter; it is changed in place and followed by
	 * notifyDataSetChanged so the thumbnails stay in sync.
	 */
	private ArrayList<Uri> attachedImagesUri = new ArrayList<Uri>();

	/**
	 * Mirrors whether map is non-empty; gates both the menu item and performPost.
	 */
	private boolean isPostEnabled = false;

	private TextView subTitleBar;

	private boolean isPhoto = false;

	private TypedArray activity;

	private List<UpdateObjects> updateObjects;

	private boolean isBundledApp = false;

	private Admin eventConfig;

	/**
	 * Index of the object button findButton already created, which initializeHyveObject then
	 * skips; until set, its initial value lies outside the index range of the configured object
	 * lists.
	 */
	private int topicButtonId = 1243556;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The host activity can be recreated while the camera app is open, so the target file URI
		// must survive in the bundle.
		outState.putParcelable("outputFileUri", outputFileUri);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the camera target before onActivityResult reads it.
			outputFileUri = savedInstanceState.getParcelable("outputFileUri");
		}
		// Fragment arguments are turned into an Intent so getIntent() can read TOPIC_ARGS and
		// SUBJECT_ID like activity extras.
		setIntent(BaseFragmentActivity
				.fragmentArgumentsToIntent(getArguments()));
		setContext(getActivity().getBaseContext());
		mFragmentActivity = (HyveFragmentActivity) getActivity();
		GoogleAnalyticsSessionManager.getInstance(getActivity(),
				getActivity().getApplication()).trackPageView("/Update ");
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.hyve_main,
				container, false);
		mFragmentActivity = (HyveFragmentActivity) getActivity();
		setContext(getActivity().getBaseContext());
		this.root = root;

		user = StateManager.getUser(getActivity());

		Resources res = getResources();
		// Default comes from a string resource; a bundled config can override it below.
		showSocialButtons = Boolean.parseBoolean(res
				.getString(R.string.show_social_buttons));
		map = new LinkedHashMap<Item, Button>();
		// Bundled apps build buttons from the event config's update objects instead of resource
		// arrays, and isBundledApp steers every later lookup.
		if (StateManager.isBundledApp(getActivity())) {
			eventConfig = CloudConfigFileManager.getEventConfig(getActivity());
			updateObjects = eventConfig.getConfiguration().getUpdateObjects();
			count = updateObjects.size();
			isBundledApp = true;
			List<Settings> mSettings = eventConfig.getConfiguration()
					.getSettings();
			if (mSettings.size() != 0) {
				for (Settings settings : mSettings) {
					if (settings.getName() != null) {
						if (settings.getName().equalsIgnoreCase(
								"SocialNetworks")) {
							// A "SocialNetworks" setting with any non-null value shows the
							// buttons, a null value hides them; without such a setting the
							// resource default stands.
							if (settings.getValue() == null)
								showSocialButtons = false;
							else
								showSocialButtons = true;
						}
					}
				}
			}
		} else {
			count = res.getInteger(R.integer.hyve_objects);
			texts = res.obtainTypedArray(R.array.hyve_objects);
			images = res.obtainTypedArray(R.array.hyve_object_image);
			imagesPresent = res
					.obtainTypedArray(R.array.hyve_object_image_present);
			objectArgs = res.obtainTypedArray(R.array.hyve_topic_args);
			activity = res.obtainTypedArray(R.array.hyve_button_activity);
		}

		btnFacebook = (ToggleButton) root
				.findViewById(R.id.place_social_buttons_facebookBtn);
		btnTwitter = (ToggleButton) root
				.findViewById(R.id.place_social_buttons_twitterBtn);
		hyfeEditText = (EditText) root.findViewById(R.id.editText_hyfe);
		// When launched by a share intent the shared text is rendered as HTML into the message; a
		// missing action or text extra throws inside the try and leaves the field empty.
		try {
			if (getActivity().getIntent().getAction()
					.equals(Intent.ACTION_SEND)) {
				String value = getActivity().getIntent().getExtras()
						.get(Intent.EXTRA_TEXT).toString();
				hyfeEditText.setText(Html.fromHtml(value));
			}
		} catch (Exception e) {
		}

		// A preselected topic item is placed into the map at once, so the screen opens with it
		// already selected.
		if (getIntent().hasExtra(TOPIC_ARGS)) {
			Item item = (Item) getIntent().getExtras().getSerializable(
					TOPIC_ARGS);
			// A non-zero SUBJECT_ID extra takes priority over the item's own topic id when
			// choosing which object button to match.
			long testId = 0;
			if (getIntent().getIntExtra(INTENT_ARG_SUBJECT_ID, 0) != 0)
				testId = getIntent().getIntExtra(INTENT_ARG_SUBJECT_ID, 0);
			else
				testId = item.getTopicId();

			if (item.getTopicId() != 0) {
				// findButton must run before initializeHyveObject so topicButtonId is set and the
				// matched button is not added a second time.
				Button button = findButton(testId);
				if (button != null) {
					map.put(item, button);
					performPostButtonCheck(map);
				}
			}
		}

		btnPhoto = (Button) root.findViewById(R.id.place_actions_photoBtn);
		btnPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap opens the same context menu a long press would, offering select or take
				// photo.
				getActivity().openContextMenu(btnPhoto);
			}
		});

		registerForContextMenu(btnPhoto);

		thumbNailGallery = (Gallery) root.findViewById(R.id.update_photos);
		// The adapter gets the same list instance, so later adds and removes show up after
		// notifyDataSetChanged.
		imageAdapter = new GalleryImageAdapter(getContext(), attachedImagesUri);
		thumbNailGallery.setAdapter(imageAdapter);
		thumbNailGallery
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {

						AlertDialog.Builder alert = new AlertDialog.Builder(
								getActivity());

						alert.setTitle("Remove Photo");
						alert.setMessage("Do you want to remove this photo ?");

						alert.setPositiveButton("Remove",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// position is captured when the thumbnail is tapped, so
										// the removal targets the photo shown at that slot.
										attachedImagesUri.remove(position);
										imageAdapter.notifyDataSetChanged();
									}
								});

						alert.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.cancel();
									}
								});
						AlertDialog alertCreate = alert.create();
						alertCreate.show();					}
				});

		initializeHyveObject();

		final WelreTorApplication application = (WelreTorApplication) mFragmentActivity
				.getApplication();

		// Only show social buttons if they are configured (per event)
		btnFacebook.setVisibility(showSocialButtons ? View.VISIBLE : View.GONE);
		btnFacebook
				.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							launchOAuthFacebook();
					}
				});

		// Only show social buttons if they are configured (per event)
		btnTwitter.setVisibility(showSocialButtons ? View.VISIBLE : View.GONE);
		btnTwitter
				.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							launchOAuthTwitter();
					}
				});
		// Sets the post state even when no preselected item was added, so the action starts
		// disabled on an empty map.
		performPostButtonCheck(map);
		return root;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TAKE_PICTURE) {

			if (resultCode == mFragmentActivity.RESULT_OK) {
				if (!thumbNailGallery.isShown())
					thumbNailGallery.setVisibility(View.VISIBLE);

				InputStream inputStream = null;
				try {
					Log.d("DD", this.getClass()
							.getSimpleName() + outputFileUri);
					// If the camera wrote the requested file it opens and that file URI is
					// attached.
					inputStream = new FileInputStream(new File(
							outputFileUri.getPath()));
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (inputStream != null) {
					attachedImagesUri.add(outputFileUri);
					imageAdapter.notifyDataSetChanged();

				} else {
					// The camera did not write to the requested file; use the returned URI
					Uri selectedImage = data.getData();
					getPhotoUri(selectedImage);
				}
			}

		} else if (requestCode == SELECT_IMAGE) {

			if (resultCode == mFragmentActivity.RESULT_OK) {
				if (!thumbNailGallery.isShown())
					thumbNailGallery.setVisibility(View.VISIBLE);

				Uri selectedImage = data.getData();
				getPhotoUri(selectedImage);
			}

		} else if (requestCode == SELECT_PLACE) {
			if (resultCode == mFragmentActivity.RESULT_OK) {
				// Place buttons set their id to 0 when clicked, so id SELECT_PLACE finds the place
				// button that started this pick.
				Button button = (Button) root.findViewById(SELECT_PLACE);
				// Re-adding an equal item key keeps its original position in the map and only
				// replaces the button.
				map.put((Item) data.getSerializableExtra("item"),
						button);
				performPostButtonCheck(map);
			}
		} else if (requestCode == FACEBOOK_AUTHORIZATION) {
			if (resultCode == mFragmentActivity.RESULT_OK) {
				String token = data.getStringExtra("TOKEN");
				String partnerUserId = data.getStringExtra("USER_ID");
				Log.d("DD",
						"Facebook partnerUserId=" + partnerUserId);

				// Both partner connects go through updateToken; a cancelled or failed
				// authorization unchecks the toggle instead.
				connectWithFacebook(token, partnerUserId);
			} else {
				btnFacebook.setChecked(false);
				Log.w("DD", "Facebook not ok");
			}
		} else if (requestCode == TWITTER_AUTHORIZATION) {
			if (resultCode == mFragmentActivity.RESULT_OK) {
				String token = data.getStringExtra("TOKEN");
				String secret = data.getStringExtra("SECRET");
				String partnerUserId = data.getStringExtra("USER_ID");
				Log.d("OAuth", "Twitter partnerUserId="
						+ partnerUserId);

				connectWithTwitter(token, secret, partnerUserId);
			} else {
				btnTwitter.setChecked(false);
				Log.w("DD", "Twitter not ok");
			}
		} else {
			// Remaining codes come from object buttons: e.g. object 3 launched with code 5 and set
			// its id to 5, so findViewById(5) returns that button.
			if (resultCode == mFragmentActivity.RESULT_OK) {
				Button button = (Button) root.findViewById(requestCode);
				map.put((Item) data.getSerializableExtra("item"),
						button);
				performPostButtonCheck(map);

			}
		}
	}

	/**
	 * Adds one button per object index to the objects layout, skipping only the index findButton
	 * already placed.
	 */
	protected void initializeHyveObject() {

		LinearLayout linearLayoutObj = (LinearLayout) root
				.findViewById(R.id.LinearLayout_hyve_objects);

		for (int i = 0; i < count; i++) {

			// If the Update object button already exists.DO not add it again

			if (i != topicButtonId) {
				Button button = createObjectButton(i);
				linearLayoutObj.addView(button);
			}
		}
	}

	/**
	 * Creates a styled button for object i with its text and left icon, wiring a click that either
	 * opens the place picker or launches the object's activity.
	 */
	protected Button createObjectButton(final int i) {

		final Button button = new Button(mFragmentActivity);
		setButtonEffects(button);

		if (isBundledApp) {

			button.setText(updateObjects.get(i).getDescription());
			Drawable buttonDrawable;
			try {
				buttonDrawable = CloudConfigFileManager.readImageFromAssetsZip(
						updateObjects.get(i).getIcon(), getActivity(),
						CloudConfigFileManager.ImageType.UPDATE);
			} catch (Exception e) {
				// An icon that cannot be read from the config zip falls back to the default places
				// drawable.
				buttonDrawable = getActivity().getResources().getDrawable(
						R.drawable.hyve_places);
			}
			button.setCompoundDrawablesWithIntrinsicBounds(buttonDrawable,
					null, null, null);

		} else {
			button.setText(texts.getString(i));
			// The icon is set only when the matching imagesPresent entry is the string "true",
			// case-insensitive.
			if (imagesPresent.getString(i).equalsIgnoreCase("true")) {

				Log.d("DD", "Image drawable present");

				button.setCompoundDrawablesWithIntrinsicBounds(
						images.getDrawable(i), null, null, null);
			}

		}
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Bundled objects carry an isPlace flag; resource-based objects count as places
				// when their topic argument is "Places".
				boolean isPlace;
				if (isBundledApp)
					isPlace = updateObjects.get(i).isPlace();
				else
					isPlace = objectArgs.getString(i).equalsIgnoreCase(
							"Places");
				if (isPlace) {
					LocationManager lm = (LocationManager) getContext()
							.getSystemService(Context.LOCATION_SERVICE);
					boolean networkEnabled = lm
							.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
					boolean gpsEnabled = lm
							.isProviderEnabled(LocationManager.GPS_PROVIDER);
					// With neither GPS nor network location enabled, the user is sent to location
					// settings and must tap the button again afterwards.
					if (!gpsEnabled && !networkEnabled)
						createLocationAlert();
					else
					{	launchPlacesActivity(i);
					// Id 0 lets the SELECT_PLACE result locate this button via root.findViewById.
					button.setId(0);
					}
				} else {
					launchActivity(i+2,i);
					// The id matches the request code so onActivityResult's fallback branch can
					// find this button again.
					button.setId(i+2);
				}

			}
		});

		return button;

	}

	/**
	 * Resolves the controller class, argument, title and icon for object index, then starts it for
	 * a result with the given request code.
	 */
	private void launchActivity(int requestCode,int index) {

		String controller = null;
		String argument;
		String mTitle;
		int resId;
		if (isBundledApp) {
			argument = updateObjects.get(index).getTopicId();
			mTitle = updateObjects.get(index).getDescription();
			// The controller string is matched by substring: "Topics" and "Subjects" each select
			// one activity, any other value leaves controller null and reaches the catch below.
			if (updateObjects.get(index).getController()
					.contains("Topics"))
				controller = "me.welretor.ui.phone.HyveItemsWithTimingsFragmentActivity";
			else if (updateObjects.get(index).getController()
					.contains("Subjects"))
				controller = "me.welretor.ui.phone.SubjectListFragmentActivity";
			resId = R.drawable.icon;
		} else {

			// Resource mode uses the class name from the activity array when one is present.
			if (activity.getString(index) != null)
				controller = activity.getString(index);
			else
				controller = "me.welretor.ui.phone.HyveItemsWithTimingFragmentActivity";

			argument = objectArgs.getString(index);
			mTitle = texts.getString(index);
			resId = images.getResourceId(index, 0);
		}
		Intent intent;
		// If the configured class name is missing or cannot be loaded, the items-with-timings
		// activity is used instead.
		try {
			Class<?> intentClass = Class.forName(controller);
			intent = new Intent(getContext(), intentClass);
		} catch (Exception e) {
			e.printStackTrace();
			intent = new Intent(getContext(),
					HyveItemsWithTimingsFragmentActivity.class);
		}

		// The launched activity reads INTENT_ARGS as the topic argument and IS_INTENT_UPDATE to
		// know it was opened from this screen.
		intent.putExtra(INTENT_ARGS, argument);
		intent.putExtra("ICON", resId);
		if (mTitle != null)
			intent.putExtra(INTENT_TITLE, mTitle);

		intent.putExtra(IS_INTENT_UPDATE, true);
		this.startActivityForResult(intent, requestCode);

	}

	/**
	 * Opens the place picker titled after object i; its result returns under SELECT_PLACE.
	 */
	private void launchPlacesActivity(int i) {
		Intent intent = new Intent(getContext(),
				HyvePlacesFragmentActivity.class);
		String mTitle = isBundledApp ? updateObjects.get(i).getDescription()
				: texts.getString(i);
		intent.putExtra(INTENT_TITLE, mTitle);
		startActivityForResult(intent, SELECT_PLACE);
	}

	/**
	 * Rebuilds the selected stickers from the map and enables posting only when at least one item
	 * is selected.
	 */
	protected void performPostButtonCheck(
			LinkedHashMap<Item, Button> map) {
		hyveSelectedlinearLayout = (LinearLayout) root
				.findViewById(R.id.LinearLayout_hyve_selected_objects);
		// Views are cleared first so each call redraws the whole selection rather than appending
		// duplicates.
		hyveSelectedlinearLayout.removeAllViews();

		if (map.isEmpty()) {
			isPostEnabled = false;
		} else {
			isPostEnabled = true;
			performSelectedObjectButton(map);
			hyveSelectedlinearLayout.setVisibility(View.VISIBLE);
		}
		// Keeps the activity's post button in step with the options menu state.
		mFragmentActivity.getActivityHelper().setPostButtonState(isPostEnabled);
	}

	/**
	 * Adds one sticker button per selected item and hides each source object button while its item
	 * stays selected.
	 */
	protected void performSelectedObjectButton(
			LinkedHashMap<Item, Button> hyveObj) {

		// The first sticker is drawn at 18sp with 4px left padding; every later sticker uses 15sp
		// and 24px, so the check-in target stands out.
		int textSize = 18;
		int padLeft = 4;
		boolean firstSticker = true;

		for (Map.Entry<Item, Button> entry : hyveObj.entrySet()) {

			final Item item = (Item) entry.getKey();
			final Button button = new Button(getContext());

			setButtonEffects(button);
			button.setText(Html.fromHtml(item.getName()));

			final Button objectButton = entry.getValue();
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final Dialog dialog = new Dialog(mFragmentActivity);
					dialog.setContentView(R.layout.hyve_dialog);
					dialog.setCancelable(true);
					dialog.setTitle(R.string.hyve_dialog_title);
					dialog.setCanceledOnTouchOutside(true);
					Button deleteButton = (Button) dialog
							.findViewById(R.id.btn_delete);
					deleteButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Deleting hides the sticker, shows the source button again and drops
							// the item from the map.
							button.setVisibility(View.GONE);
							objectButton.setVisibility(View.VISIBLE);
							performRemoveFromMap(item.getItemId());
							dialog.dismiss();

						}
					});

					Button cancelButton = (Button) dialog
							.findViewById(R.id.btn_cancel);
					cancelButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					dialog.show();
				}
			});

			button.setTextSize(textSize);
			button.setPadding(padLeft, 8, 0, 8);
			button.setBackgroundResource(R.drawable.grid_button_colored_state);
			if (firstSticker) {
				padLeft += 20;
				textSize -= 3;
				firstSticker = false;
			}
			// The sticker copies the source button's left icon when it has one.
			if (objectButton.getCompoundDrawables()[0] != null)
				button.setCompoundDrawablesWithIntrinsicBounds(objectButton
						.getCompoundDrawables()[0], null, null, null);

			hyveSelectedlinearLayout.addView(button);
			objectButton.setVisibility(View.GONE);
		}

	}

	/**
	 * Posts a check-in from the current selection, message, photos and sharing toggles, then
	 * finishes the host activity.
	 */
	protected void performPost() {

		ArrayList<CheckInAssociation> associations = new ArrayList<CheckInAssociation>();

		// The first selected item is the check-in target, the rest are associations
		boolean isFirst = true;
		int placeId = 0;
		// LinkedHashMap keeps insertion order: for selected items with ids 7, 9 and 12, 7 becomes
		// placeId and 9 and 12 become associations.
		for (Map.Entry<Item, Button> entry : map.entrySet()) {
			if (isFirst) {
				placeId = entry.getKey().getItemId();
				isFirst = false;
			}else{
				Log.d("DD", "Associations"+entry.getKey().getItemId() );
				CheckInAssociation association = new CheckInAssociation();
				association.setItemId( entry.getKey().getItemId());
				associations.add( association );}
		}

		String shoutMessage = hyfeEditText.getText().toString();
		Intent intent = CheckedInFragment.createIntent(getContext()
				.getApplicationContext(), placeId, shoutMessage,
				attachedImagesUri, btnFacebook.isChecked(),
				btnTwitter.isChecked(), associations);
		startActivity(intent);	
		// The activity is finished so back navigation does not return to the filled-in form.
		mFragmentActivity.finish();
	}

	/**
	 * Common styling for object and sticker buttons; stickers then override text size, padding and
	 * background.
	 */
	protected void setButtonEffects(Button button) {
		TableRow.LayoutParams layoutParam = new TableRow.LayoutParams(
				TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
		layoutParam.setMargins(6, 1, 1, 1);
		button.setCompoundDrawablePadding(10);
		button.setLayoutParams(layoutParam);
		button.setGravity(Gravity.LEFT);
		button.setBackgroundResource(R.drawable.hyve_button_colored_state);
		button.setTextColor(getContext().getResources().getColor(
				R.color.hyve_text_color));
		button.setTextSize(16);
	}

	/**
	 * Rebuilds the map without every entry whose item id equals iD, then redraws through
	 * performPostButtonCheck.
	 */
	protected void performRemoveFromMap(int iD) {

		LinkedHashMap<Item, Button> tempMap = new LinkedHashMap<Item, Button>();

		for (Map.Entry<Item, Button> entry : map.entrySet()) {

			if (entry.getKey().getItemId() == iD) {
				final Item item = entry.getKey();
			} else {
				tempMap.put(entry.getKey(), entry.getValue());
			}

		}

		// Replacing the field keeps later lookups and performPost on the filtered selection.
		map = tempMap;
		performPostButtonCheck(map);
	}

	/**
	 * Starts the web authorization only when the user is not connected yet; otherwise the toggle
	 * stays checked with no further action.
	 */
	protected void launchOAuthFacebook() {
		if (!user.isOAuthConnectedToFacebook()) {
			Intent intent = new Intent(getContext(),
					WebOAuthFragmentActivity.class);
			// The MODE extra tells WebOAuthFragmentActivity which partner flow to run; Twitter
			// uses a different value.
			intent.putExtra("MODE", 2);
			startActivityForResult(intent, FACEBOOK_AUTHORIZATION);
		}
	}

	protected void launchOAuthTwitter() {
		if (!user.isOAuthConnectedToTwitter()) {
			Intent intent = new Intent(getContext(),
					WebOAuthFragmentActivity.class);
			intent.putExtra("MODE", 1);
			startActivityForResult(intent, TWITTER_AUTHORIZATION);
		}
	}

	protected void connectWithTwitter(String token, String secret,
			String partnerUserId) {
		WelreTorApplication application = (WelreTorApplication) mFragmentActivity
				.getApplication();
		// Mode.valueOf needs the configured app type string to match a Mode constant name exactly,
		// otherwise it throws IllegalArgumentException.
		updateToken(IUsersService.Partner.twitter, IUsersService.Mode.valueOf(application
				.getTwitterAppType()), partnerUserId, token, secret);
	}

	protected void connectWithFacebook(String token, String partnerUserId) {
		WelreTorApplication application = (WelreTorApplication) mFragmentActivity
				.getApplication();
		updateToken(IUsersService.Partner.facebook, IUsersService.Mode.valueOf(application
				.getFacebookAppType()), partnerUserId, token, null);
	}

	/**
	 * Sends the partner token to the server and refreshes the user, with ApiCaller showing the
	 * progress and success messages.
	 */
	protected void updateToken(IUsersService.Partner partner, IUsersService.Mode mode, String partnerUserId,
			String token, String secret) {
		ApiCaller<User> caller = new ApiCaller<User>(mFragmentActivity,
				"Login with partner",
				R.string.login_logging_in, R.string.login_successful) {
			// args arrive in doCall order (partner, mode, partnerUserId, token, secret), so the
			// casts here depend on that order.
			@Override
			protected User callApi(Object... args) throws ResponseException {
				// Authenticate the user with partner
				ServerApi.updateUserOAuthToken(HyveFragment.this.user.getUserId(),
						(IUsersService.Partner) args[0], (IUsersService.Mode) args[1], (String) args[2],
						(String) args[3], (String) args[4]);

				// Get user after update oauth token
				User user = ServerApi.getUserById(HyveFragment.this.user
						.getUserId());
				return user;
			}

			@Override
			protected void onCallback(User result, Object... args) {
				super.onCallback(result, args);
				// args[2] is the partner user id, passed on as the password parameter.
				performUpdateOAuthCallback(result, (String) args[2],
						(IUsersService.Partner) args[0]);
			}
		};
		caller.doCall(partner, mode, partnerUserId, token, secret);
	}

	/**
	 * Stores the refreshed user in the application and here, so later isOAuthConnected checks see
	 * the new connection.
	 */
	protected void performUpdateOAuthCallback(User user, String password,
			IUsersService.Partner partner) {
		WelreTorApplication application = (WelreTorApplication) mFragmentActivity
				.getApplication();
		application.updateUser(user);
		this.user = user;
	}

	/**
	 * Offers to open system location settings when neither location provider is enabled.
	 */
	private void createLocationAlert() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

		alert.setTitle("Location");
		alert.setMessage("This feature requires either GPS location or Network location to be enabled");

		alert.setPositiveButton("Enable",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						Intent myIntent = new Intent(
								android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(myIntent);
					}
				});

		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});

		AlertDialog alertCreate = alert.create();
		alertCreate.show();
	}

	/**
	 * Returns the base context set in onCreate and onCreateView; used for intents, system services
	 * and resources throughout.
	 */
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		inflater.inflate(R.menu.post_menu_items, menu);
		Log.d("DD", this.getClass().getSimpleName() 
				+ " isPostEnabled" + isPostEnabled);
		// The first item of post_menu_items is the post action, enabled only when something is
		// selected.
		menu.getItem(0).setEnabled(isPostEnabled);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The post item is ignored while nothing is selected; every selection still reaches super.
		if (item.getItemId() == R.id.menu_post && isPostEnabled) {

			performPost();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Creates and adds the object button whose topic id equals testId, recording its index in
	 * topicButtonId; without a match it uses the last place object index, or index 0 if none is a
	 * place.
	 */
	private Button findButton(long testId) {
		Button button;
		int placesId = 0;
		if (isBundledApp) {
			for (int i = 0; i < count; i++) {
				// Non-place entries have their topic argument parsed as an integer for comparison
				// with testId.
				if (updateObjects.get(i).isPlace())
					placesId = i;
				else if (Integer.parseInt(updateObjects.get(i).getTopicId()) == testId) {
					button = createObjectButton(i);
					LinearLayout linearLayoutObj = (LinearLayout) root
							.findViewById(R.id.LinearLayout_hyve_objects);
					linearLayoutObj.addView(button);
					topicButtonId = i;
					return button;
				}
			}
			// Fallback when the loop finds no matching topic.
			button = createObjectButton(placesId);
			LinearLayout linearLayoutObj = (LinearLayout) root
					.findViewById(R.id.LinearLayout_hyve_objects);
			linearLayoutObj.addView(button);
			topicButtonId = placesId;
		} else {
			for (int i = 0; i < count; i++) {
				if (objectArgs.getString(i).equalsIgnoreCase("places"))
					placesId = i;
				else if (Integer.parseInt(objectArgs.getString(i)) == testId) {
					button = createObjectButton(i);
					LinearLayout linearLayoutObj = (LinearLayout) root
							.findViewById(R.id.LinearLayout_hyve_objects);
					linearLayoutObj.addView(button);
					topicButtonId = i;
					return button;
				}
			}
			button = createObjectButton(placesId);
			LinearLayout linearLayoutObj = (LinearLayout) root
					.findViewById(R.id.LinearLayout_hyve_objects);
			linearLayoutObj.addView(button);
			topicButtonId = placesId;
		}

		return button;
	}

	/**
	 * Starts the camera with a timestamped file on external storage as output, so each capture
	 * gets its own file name.
	 */
	protected void launchPhoto() {
		isPhoto = true;
		// We define the file with the proper path and name.
		outputFileUri = Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), "checkin_"
				+ R.string.app_name + "_photo_"
				+ System.currentTimeMillis() + ".jpg"));

		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);

		takePictureIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION,
				1);
		// Passing EXTRA_OUTPUT makes the camera write to outputFileUri, which the TAKE_PICTURE
		// result then tries to open.
		takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		Log.w("DD", "Start take picture uri="
				+ outputFileUri.getPath());
		startActivityForResult(takePictureIntent, TAKE_PICTURE);
	}

	/**
	 * The SELECT_IMAGE result returns a content URI that getPhotoUri resolves to a file path.
	 */
	protected void launchSelectPhoto() {
		isPhoto = true;
		// Picks from the external-storage image collection.
		startActivityForResult(new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI), SELECT_IMAGE);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Only the photo button gets the image menu; other views keep the default menu.
		if (v.getId() == btnPhoto.getId()) {
			MenuInflater inflater = getActivity().getMenuInflater();
			inflater.inflate(R.menu.image_context_menu_items, menu);
			menu.setHeaderTitle(getString(R.string.hyve_menu_image));
		}
	}

	/**
	 * Looks up the media DATA column for a content URI and attaches the file path as a URI; an
	 * empty result shows a toast instead.
	 */
	private void getPhotoUri(Uri selectedImage) {
		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		Cursor cursor = getActivity().getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);

		if (cursor.moveToFirst()) {
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			// Uri.parse on a plain file path gives a URI with no scheme, unlike the file URI the
			// camera branch adds.
			attachedImagesUri.add(Uri.parse(picturePath));
			imageAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(getActivity(), "Could not retrieve photo!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.profile_menu_image_select) {
			launchSelectPhoto();

		} else if (item.getItemId() == R.id.profile_menu_image_take) {
			launchPhoto();

		} else {
			return super.onContextItemSelected(item);
		}
		// Returning true marks the two photo choices as handled.
		return true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
}

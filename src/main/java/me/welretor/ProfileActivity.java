/*
 * Profile screen for the user returned by StateManager, built on a check-in feed base class that
 * pages its list through getActivity. getListView inflates the details header and adds it to the
 * list, and onCreate then wires the name, image and buttons found in that header. When the
 * profile's id equals the signed-in id, the image opens a context menu to pick a gallery photo or
 * take a camera one. onActivityResult turns either result into a URI, uploads it, and swaps in the
 * user the server returns.
 */
package me.welretor;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import me.welretor.action.PhotoUploader;
import me.welretor.activity.CheckInFeedActivity;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Checkin;
import me.welretor.api.model.User;
import me.welretor.api.services.ResponseException;
import me.welretor.ui.phone.BadgesFragmentActivity;
import me.welretor.util.GoogleAnalyticsSessionManager;
import me.welretor.util.ImageDownloader;
import me.welretor.util.UserHelper;
import me.welretor.views.ActivityInfoView;
import me.welretor.views.ActivityListAdapter;
import me.welretor.views.DDLinkify;

/**
 * Activity for showing the current user's profile information and check-ins.
 */
public class ProfileActivity extends CheckInFeedActivity {

	/**
	 * Request codes that tell onActivityResult whether a result came from the gallery pick or from
	 * the camera.
	 */
	private static final int SELECT_IMAGE = 1;
	private static final int TAKE_PICTURE = 2;

    private User user;
    private View detailsView;
    private ImageView profileImage;
    /**
     * Target file for the camera shot. It is saved in instance state because the activity may be
     * recreated while the camera app is in front.
     */
    private Uri outputFileUri;

    public static final String INTENT_ARG_USER_ID = "USER_ID";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same key that onCreate reads back.
		outState.putParcelable("outputFileUri", outputFileUri);
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			outputFileUri = savedInstanceState.getParcelable("outputFileUri");
		}

        // detailsView is assigned only in getListView, so the base class setup must have called
        // getListView before this line runs.
        profileImage = (ImageView)detailsView.findViewById(R.id.profile_image);

        GoogleAnalyticsSessionManager.getInstance(this.getBaseContext(), getApplication()).trackPageView("/external profile");

        Button btnBack = (Button)findViewById(R.id.profile_backButton);
        btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
        	
        });
        
        Button btnBadges = (Button)detailsView.findViewById(R.id.profile_badgesButton);
        btnBadges.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                GoogleAnalyticsSessionManager.getInstance(getBaseContext(), getApplication()).trackEvent("Profile", "Click", "Badges Button", 0);
				launchBadgesActivity();
			}
        	
        });

        Button btnFriends = (Button)detailsView.findViewById(R.id.profile_friendsButton);
        btnFriends.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                GoogleAnalyticsSessionManager.getInstance(getBaseContext(), getApplication()).trackEvent("Profile", "Click", "Friends Button", 0);
                launchFriendsActivity();
            }

        });

        initialize();
		
	}
	
	public User getProfileUser() {
		
		return this.user;
	}
	
	/**
	 * The header is inflated without a parent and added before the list is returned, so it becomes
	 * the first row and detailsView is ready for the lookups in onCreate.
	 */
	protected ListView getListView() {
		ListView listView = (ListView)findViewById(R.id.profile_activity_list);
		listView.setItemsCanFocus(true);


        detailsView = LayoutInflater.from(this).inflate(R.layout.profile_details, null);
        listView.addHeaderView(detailsView);
        
		return listView;
	}
	
	protected void initialize() {
		
        // The profile shown always comes from StateManager, not from an intent extra.
        User user = StateManager.getUser(this);
        initializeWithUser(user);
	}

    protected void updateUser(final User user) {

        this.user = user;
        TextView txtName = (TextView)detailsView.findViewById(R.id.profile_nameText);
        TextView txtTitle = (TextView)detailsView.findViewById(R.id.profile_titleText);
        TextView txtCompany = (TextView)detailsView.findViewById(R.id.profile_companyText);
        
        txtName.setText(UserHelper.createUserFullName(user));
        txtTitle.setText(user.getTitle());
        txtCompany.setText(user.getCompany());

        WelreTorApplication.loadImage(this, user.getImageUrl(), profileImage, null);
    }

    protected void initializeWithUser(User user) {

        this.updateUser(user);

        // Only one's own profile gets the change-photo hint, the tap listener and the context
        // menu.
        if (user.getUserId() == StateManager.getUserId(this)) {
            Toast.makeText(this, R.string.profile_image_change_message, Toast.LENGTH_SHORT).show();
            profileImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A plain tap opens the same context menu that registerForContextMenu enables
                    // for a long press.
                    ProfileActivity.this.openContextMenu(profileImage);
                }

            });

            registerForContextMenu(profileImage);
        }

        // Only the first page is requested here; refresh below does nothing, so the feed is not
        // reloaded from there.
        this.performGetActivity(1);
    }

    @Override
    protected void refresh(int pageNumber) {}


	protected void launchBadgesActivity() {

		Intent newIntent = new Intent(this, BadgesFragmentActivity.class);
        newIntent.putExtra("USER_ID", user.getUserId());
		startActivity(newIntent);
		
	}

    protected void launchFriendsActivity() {

        Intent intent = new Intent(this, FriendsActivity.class);
        intent.putExtra("USER_ID", user.getUserId());
        startActivity(intent);

    }

    protected void launchPhoto() {
    	
        // Determine Uri of camera image to  save.
    	outputFileUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"user_photo_" + System.currentTimeMillis() + ".jpg"));

    	Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
    	Log.w(this.getClass().getName(), "Start take picture uri=" + outputFileUri.getPath());
    	startActivityForResult(intent, TAKE_PICTURE );
    }
    
    protected void launchSelectPhoto() {
    	// Picks from external images; the result comes back under SELECT_IMAGE.
    	startActivityForResult(new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), SELECT_IMAGE);
    }

	/**
	 * Given an activity response, requests the upload of a new photo and
	 * updates the current user icon and picture
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Uri imageUri = null;
		if (requestCode == SELECT_IMAGE) {
			
			if (resultCode == RESULT_OK) {

			    // The gallery returns a content URI, so its DATA column is queried for a file
			    // path, which is then parsed into the URI to upload.
			    Uri selectedImage = data.getData();
			    String[] filePathColumn = {MediaStore.Images.Media.DATA};

			    Cursor cursor = getContentResolver().query(selectedImage,
			            filePathColumn, null, null, null);

			    if (cursor.moveToFirst()) {
				    
			    	int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				    String filePath = cursor.getString(columnIndex);
				    cursor.close();
				    
				    imageUri = Uri.parse(filePath);
				}
				else {
					// An empty cursor leaves imageUri null, so nothing is uploaded.
					Toast.makeText(this, "Could not retrieve photo!", Toast.LENGTH_SHORT).show();
				}
			}
		}
		else if (requestCode == TAKE_PICTURE) {

			if (resultCode == RESULT_OK) {
				// The camera writes to the file named by outputFileUri, so that saved URI is used
				// and the result intent is not read.
				imageUri = this.outputFileUri;
			}
		}

		// Cancelled results and unknown request codes leave imageUri null and skip the upload.
		if (imageUri != null) {
	    	
			// The cached image for the old URL is invalidated before uploading, so the next load
			// fetches fresh data instead of the stale picture.
			WelreTorApplication.invalidateImage(this.profileImage, this.user.getImageUrl());
	    	PhotoUploader.uploadUserPhoto(this, this.user.getUserId(), imageUri, new PhotoUploader.ImageLoad() {

				public void imageLoaded(Object result) {

					// The upload result is the updated User, which replaces both this screen's
					// copy and the application's copy.
					ProfileActivity.this.user = (User)result;
					
					((WelreTorApplication)getApplication()).updateUser(ProfileActivity.this.user);
		            WelreTorApplication.loadImage(ProfileActivity.this, ProfileActivity.this.user.getImageUrl(), ProfileActivity.this.profileImage, null);
		            
				}

				public void error() {
		            // On failure the current URL is loaded again, refilling the view emptied by
		            // the invalidation above.
		            WelreTorApplication.loadImage(ProfileActivity.this, ProfileActivity.this.user.getImageUrl(), ProfileActivity.this.profileImage, null);
				}
				
			});
		}
	}
	
	@Override
	protected List<Checkin> getActivity(int pageSize, int pageNumber) throws ResponseException {
		// Feed pages are fetched for the profile user's id with the size and page number given by
		// the base class.
		return ServerApi.getCheckinsByUser(this.user.getUserId(), pageSize, pageNumber);
	}

	@Override
	protected ArrayAdapter<Checkin> createAdapter(List<Checkin> list) {
		return new ActivityListAdapter(this, R.layout.activity_list_item, list) {
			
			@Override
			protected void updateInfo(View listItemView, ActivityInfoView infoView, Checkin checkin, ImageDownloader imageDownloader) {
				// Each row links the business name and loads the business image, then refreshes
				// likes and comments for that check-in.
				Spannable text = DDLinkify.linkifyBusiness(getContext(), checkin.getBusiness().getName(), checkin.getBusiness().getItemId());
				infoView.setInfo(text, checkin.getNotes(), checkin.getCreated(), checkin.getImages());
				WelreTorApplication.loadImage(getContext(), checkin.getBusiness(), infoView.getImageView(), this);

				updateLikes(listItemView, checkin);
		    	updateComments(listItemView, checkin);
			}
		};
	}
	
	/**
	 * Helper function to show only the context menu for the profile image
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);

		// The image menu is added only for the profile image; other views get just what the
		// superclass adds.
		if (v.getId() == profileImage.getId()) {

			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.image_context_menu_items, menu);
			menu.setHeaderTitle(getString(R.string.profile_menu_image));
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Selecting photo or camera counts as handled and returns true; any other item is passed
		// to the superclass.
		boolean returnValue = true;

		if (item.getItemId() == R.id.profile_menu_image_select) {
			launchSelectPhoto();
		}
        else if(item.getItemId() == R.id.profile_menu_image_take) {
        	launchPhoto();
        }
        else {
            returnValue = super.onContextItemSelected(item);
        }

		return returnValue;
	}

	@Override
	protected void initializeLayout() {
		// Supplies the layout the base class sets; getListView and onCreate look up the list and
		// back button inside it.
		setContentView(R.layout.profile);
	}
}

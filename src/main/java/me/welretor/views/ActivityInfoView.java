/*
 * Compound row view for one check-in. The constructor inflates the activity_info layout into
 * itself, caches its child views and appends hidden association rows whose count comes from the
 * event configuration. Callers then fill it through one of the setInfo overloads, which set the
 * user name, an HTML comment, a shifted timestamp and up to three image thumbnails. The overload
 * taking an ImageResizer also stores it in mImageworker, which stays set for later calls, and
 * fills the association rows. The hosting context must be an Activity, since the layout inflater
 * is taken from it.
 */
package me.welretor.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import me.welretor.R;
import me.welretor.api.model.Admin;
import me.welretor.api.model.CheckInAssociation;
import me.welretor.api.model.Image;
import me.welretor.image.ImageResizer;
import me.welretor.ui.phone.ImageDetailsActivity;
import me.welretor.util.CloudConfigFileManager;
import me.welretor.util.DateUtils;

public class ActivityInfoView extends LinearLayout {
    /**
     * Holds the association TextViews; createAssociationViews treats every child from index 1
     * onward as an association row.
     */
    private LinearLayout checkinItemsLayoutView;
    private TextView userNameTextView;
    private TextView userCommentTextView;
    private TextView placeNameText;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    /**
     * Set only by the setInfo overload that takes an ImageResizer and not cleared afterwards, so
     * later four-argument setInfo calls reuse it.
     */
    private ImageResizer mImageworker;
    private Admin eventConfig;
    /**
     * Number of association rows created in the constructor, one fewer than the configured update
     * objects.
     */
    private int countAssociationObj;
    private Button mComments;
    private Button mLikes;

    public ActivityInfoView(Context context) {
        this(context, null);
    }

    public ActivityInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, true, false);
    }

    /**
     * showPlace controls the place line and showLikesAndComments the two count buttons.
     * getContext() is cast to Activity, so a non-Activity context throws ClassCastException here.
     */
    public ActivityInfoView(Context context, AttributeSet attrs, boolean showPlace, boolean showLikesAndComments) {
        super(context, attrs);

        ((Activity) getContext()).getLayoutInflater().inflate(R.layout.activity_info, this, true);

        userNameTextView = (TextView) findViewById(R.id.activity_info_userNameTxt);
        userNameTextView.setMovementMethod(new LinkMovementMethod());
        userCommentTextView = (TextView) findViewById(R.id.activity_info_userComment);
        placeNameText = (TextView) findViewById(R.id.activity_info_placeNameTxt);
        placeNameText.setVisibility(showPlace ? VISIBLE : GONE);
        placeNameText.setMovementMethod(new LinkMovementMethod());
        image1 = (ImageView) findViewById(R.id.imageView1);
        image2 = (ImageView) findViewById(R.id.imageView2);
        image3 = (ImageView) findViewById(R.id.imageView3);
        mComments = (Button) findViewById(R.id.activity_info_nComments);
        mLikes = (Button) findViewById(R.id.activity_info_nLikes);

        eventConfig = CloudConfigFileManager.getEventConfig(context);
        // Rows equal update objects minus one: 4 configured objects give 3 hidden association
        // rows, while 0 objects give -1 and the loop below adds none.
        countAssociationObj = eventConfig.getConfiguration().getUpdateObjects().size();
        countAssociationObj = countAssociationObj - 1;
        // New rows are appended after the layout's existing children; createAssociationViews later
        // skips child 0 when filling them.
        checkinItemsLayoutView = (LinearLayout) findViewById(R.id.activity_info_infoLayout1);
        for (int icount = 0; icount < countAssociationObj; icount++) {
            createAssociationRows(checkinItemsLayoutView);
        }

        if (showLikesAndComments) {
            mComments.setVisibility(VISIBLE);
            mLikes.setVisibility(VISIBLE);
        } else {
            mComments.setVisibility(GONE);
            mLikes.setVisibility(GONE);
        }
    }

    /**
     * Opens ImageDetailsActivity on tap, passing the tapped index together with the whole image
     * list.
     */
    class ImageClickListner implements OnClickListener {
        int mIndex;
        ArrayList<Image> mImages;

        public ImageClickListner(List<Image> images, int index) {
            this.mIndex = index;
            // Copies the list into a new ArrayList when the listener is created, so later changes
            // to the caller's list do not reach the intent.
            this.mImages = new ArrayList<Image>(images);

        }

        @Override
        public void onClick(View v) {
            Intent i = ImageDetailsActivity.createImageIntent(getContext(), mIndex,
                    mImages);
            getContext().startActivity(i);

        }

    }

    /**
     * Adds one TextView styled by the associationTextView attribute, kept hidden until
     * createAssociationViews gives it text.
     */
    private void createAssociationRows(LinearLayout associaTableView2) {
        TextView associateTextview = new TextView(getContext(), null, R.attr.associationTextView);
        associateTextview.setMovementMethod(new LinkMovementMethod());
        associateTextview.setVisibility(GONE);
        associaTableView2.addView(associateTextview);
    }

    /**
     * A null userName clears the name, a null comment hides the comment line, and a non-null
     * comment is rendered as HTML. date must be non-null, since its epoch time is read for the
     * time zone offset.
     */
    public void setInfo(Spannable userName, String comment, Date date, List<Image> imageList) {

        if (userName != null) {

            userNameTextView.setText(userName);
        } else {
            userNameTextView.setText("");
        }

        if (comment == null) {
            userCommentTextView.setVisibility(GONE);
        } else {
            userCommentTextView.setVisibility(VISIBLE);
            SpannableString commentSpannableString = new SpannableString(Html.fromHtml(comment));
            userCommentTextView.setText(commentSpannableString);
        }

        TextView dateTextView = (TextView) findViewById(R.id.activity_info_dateTxt);
        Calendar laDate = new GregorianCalendar();
        TimeZone laTimeZone = TimeZone.getTimeZone("America/Los_Angeles");
        // The time is shifted forward by the Los Angeles offset in effect on that date before
        // formatting, so 10:00 is passed on as 17:00 in daylight time and 18:00 in standard time.
        int offset = -laTimeZone.getOffset(date.getTime()) / (60 * 60 * 1000);
        laDate.setTime(date);
        laDate.add(Calendar.HOUR_OF_DAY, offset);
        dateTextView.setText(DateUtils.getFriendlyTime(laDate.getTime()));
        // With no images all three slots are hidden; otherwise the slots are shown one by one, up
        // to the list size.
        if (imageList == null || imageList.size() == 0) {
            image1.setVisibility(GONE);
            image2.setVisibility(GONE);
            image3.setVisibility(GONE);
        } else {

            int i = 0;
            for (Image image : imageList) {

                // Rewrites the size token in the URL to ask for the 110x110 variant instead of
                // 320x480; a URL without that token is loaded unchanged.
                String imageUrlToLoad = image.getUrl().replace("S320x480", "S110x110");

                // Each case shows its own slot and hides the later ones, so a shorter list leaves
                // the trailing slots hidden. With two images, case 0 shows image1 and hides image2
                // and image3, then case 1 shows image2 and hides image3.
                switch (i) {
                    case 0:
                        image1.setVisibility(VISIBLE);
                        image2.setVisibility(GONE);
                        image3.setVisibility(GONE);
                        // mImageworker is assigned only by the setInfo overload that takes an
                        // ImageResizer; without it the slots are shown but not loaded.
                        if (mImageworker != null) mImageworker.loadImage(imageUrlToLoad, image1);
                        // The listener gets this image's position in the full list, in the order
                        // of imageList.
                        image1.setOnClickListener(new ImageClickListner(imageList, i));
                        break;
                    case 1:
                        image2.setVisibility(VISIBLE);
                        image3.setVisibility(GONE);
                        if (mImageworker != null) mImageworker.loadImage(imageUrlToLoad, image2);
                        image2.setOnClickListener(new ImageClickListner(imageList, i));
                        break;
                    case 2:
                        image3.setVisibility(VISIBLE);
                        if (mImageworker != null) mImageworker.loadImage(imageUrlToLoad, image3);
                        image3.setOnClickListener(new ImageClickListner(imageList, i));
                        break;
                }
                // only the first three images are shown
                if (++i > 2) {
                    break;
                }
            }
        }
    }

    /**
     * Sets the place text but leaves its visibility alone, so a view built with showPlace false
     * keeps the line hidden. Thumbnails load here only if an earlier call stored mImageworker.
     */
    public void setInfo(Spannable userName, String userComment, Date date, Spannable buzName, List<Image> imageList, String imageUrl) {

        setInfo(userName, userComment, date, imageList);
        placeNameText.setText(buzName);
    }

    public void setInfo(Spannable userName, String userComment, Date date, List<Image> imageList, ImageResizer imageResizer, List<CheckInAssociation> checkInAssociations) {

        // Stored before delegating so the four-argument setInfo can load thumbnails within this
        // same call.
        this.mImageworker = imageResizer;
        setInfo(userName, userComment, date, imageList);
        setcheckinAssocitions(checkInAssociations);
    }

    /**
     * Any exception while filling rows, such as one from a null list, is logged and dropped; rows
     * filled before the failure keep their new text.
     */
    public void setcheckinAssocitions(List<CheckInAssociation> checkInAssociations) {
        try {
            createAssociationViews(checkInAssociations, checkinItemsLayoutView);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DD", "Error in associationsz " + e.getMessage());

        }

    }

    private void createAssociationViews(List<CheckInAssociation> checkInAssociations, LinearLayout checkinAssociaLayout) {

        // Child 0 is not an association row, so rows are children 1 to count-1 and row idx shows
        // association idx-1. For example, with 4 children and 2 associations, rows 1 and 2 show
        // associations 0 and 1 and row 3 is hidden. Associations beyond the row count are not
        // shown.
        int maxAssociation = checkinAssociaLayout.getChildCount() - 1;
        int associatedObs = checkInAssociations.size();

        for (int idx = 1; idx <= maxAssociation; idx++) {

            // Every child from index 1 must be a TextView; otherwise the cast throws and
            // setcheckinAssocitions logs the error.
            TextView associatTextView = (TextView) checkinAssociaLayout.getChildAt(idx);

            if (associatedObs > 0) {
                associatTextView.setVisibility(VISIBLE);
                associatTextView.setMovementMethod(new LinkMovementMethod());
                Spannable objectName = DDLinkify.linkifyBusiness(getContext(), checkInAssociations.get(idx - 1).getName(), checkInAssociations.get(idx - 1).getItemId());
                associatTextView.setText(objectName);
                // Counting down hides every remaining row once the associations run out.
                associatedObs--;
            } else {
                associatTextView.setVisibility(GONE);
            }
        }

    }


    /*
     * ---------------------------------------------------------------------------------------
     * HELPER METHOD
     * ---------------------------------------------------------------------------------------
     */
    public void setPlaceName(Spannable placeName, String Imageurl) {
        // Forces the place line visible even when the constructor hid it through showPlace.
        placeNameText.setVisibility(VISIBLE);
        placeNameText.setText(placeName);
    }

    public void setImage(Drawable drawable) {
        // Looks up the user avatar view on every call instead of caching it.
        ImageView imageView = (ImageView) findViewById(R.id.activity_info_userImg);
        imageView.setImageDrawable(drawable);
    }

    /**
     * Returns the same avatar view that setImage writes to; ActivityListAdapter downloads the user
     * image into it.
     */
    public ImageView getImageView() {
        ImageView imageView = (ImageView) findViewById(R.id.activity_info_userImg);
        return imageView;
    }

    /**
     * Writes the bitmap as PNG to test.png in the external storage root, overwriting any earlier
     * file, then asks the system to view it through an ACTION_VIEW intent.
     */
    private void displayBitmap(Bitmap b) {
        try {
            File f = new File(Environment.getExternalStorageDirectory(),
                    "test.png");
            FileOutputStream fos = new FileOutputStream(f);
            b.compress(Bitmap.CompressFormat.PNG, 100, fos);

            fos.flush();
            fos.close();

            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(f), "image/png");
            getContext().startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT);
            e.printStackTrace();
        }
    }
}

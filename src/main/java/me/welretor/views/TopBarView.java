/*
 * Builds a three-part top bar from the top_bar layout: a back control on the left, a title or
 * image in the center, and an optional action button on the right. Each createTopBar overload
 * fills the missing arguments with 0 or null. It then forwards to one of the two five-argument
 * createTopBar methods, which run the left, center and right steps in that order. The host context
 * must be an Activity, because inflation, intent extras and both back actions cast it. After
 * creation, the setters change the text action button and the title.
 */
package me.welretor.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.welretor.WelreTorApplication;
import me.welretor.R;

public class TopBarView extends LinearLayout {
    public TopBarView(Context context) {
        super(context);
        initialize();
    }

    /**
     * Constructor used for XML inflation. Both constructors inflate the same layout, so the child
     * views exist before any create call.
     */
    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * Attaching with true makes the layout's views children of this bar. The findViewById lookups
     * in every create method depend on this.
     */
    private void initialize() {
        ((Activity)getContext()).getLayoutInflater().inflate(R.layout.top_bar, this, true);
    }

    public void createTopBar() {
        // With every id at 0, the left side shows the home image unless the intent carries a
        // caller id. The center shows the image unless a TITLE extra is present. The right buttons
        // keep their layout state.
        createTopBar(0, 0, 0, null, false);
    }

    public void createTopBar(String titleResource) {
        createTopBar(0, titleResource, 0, null, false);
    }

    public void createTopBar(int titleResourceId) {
        createTopBar(0, titleResourceId, 0, null, false);
    }

    public void createTopBar(int backResourceId, int titleResourceId) {
        createTopBar(backResourceId, titleResourceId, 0, null, false);
    }

    public void createTopBarWithTextButton(int backResourceId, int titleResourceId, int buttonTextResourceId, OnClickListener buttonListender) {
        createTopBar(backResourceId, titleResourceId, buttonTextResourceId, buttonListender, false);
    }

    public void createTopBarWithTextButton(int titleResourceId, int buttonTextResourceId, OnClickListener buttonListender) {
        createTopBar(0, titleResourceId, buttonTextResourceId, buttonListender, false);
    }

    public void createTopBarWithTextButton(int buttonTextResourceId, OnClickListener buttonListender) {
        createTopBar(0, 0, buttonTextResourceId, buttonListender, false);
    }

    public void createTopBarWithImageButton(int backResourceId, int titleResourceId, int buttonImageResourceId, OnClickListener buttonListender) {
        createTopBar(backResourceId, titleResourceId, buttonImageResourceId, buttonListender, true);
    }

    public void createTopBarWithImageButton(int titleResourceId, int buttonImageResourceId, OnClickListener buttonListender) {
        createTopBar(0, titleResourceId, buttonImageResourceId, buttonListender, true);
    }

    public void createTopBarWithImageButton(int buttonImageResourceId, OnClickListener buttonListender) {
        createTopBar(0, 0, buttonImageResourceId, buttonListender, true);
    }

    /**
     * An explicit text id wins. Otherwise the "CALLER" int extra of the launching intent supplies
     * the back label, and 0 means the extra is absent.
     */
    public void createTopBarLeft(int backButtonTextResource) {
        int calledId;
        if (backButtonTextResource != 0) {
            calledId = backButtonTextResource;
        } else {
            calledId = ((Activity)getContext()).getIntent().getIntExtra(INTENT_ARG_CALLER, 0);
        }

        Button backText = (Button) findViewById(R.id.top_bar_backTextButton);
        ImageButton backImage = (ImageButton)findViewById(R.id.top_bar_backImageButton);
        // A nonzero id shows a text back button that finishes the activity. With 0, the image
        // button is shown instead, and it calls WelreTorApplication.launchHomeActivity.
        if (calledId != 0) {
            backImage.setVisibility(GONE);
            backText.setVisibility(VISIBLE);
            backText.setText(calledId);
            backText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((Activity)getContext()).finish();
                }
            });
        } else {
            backText.setVisibility(GONE);
            backImage.setVisibility(VISIBLE);
            backImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    WelreTorApplication.launchHomeActivity((Activity)getContext());
                }
            });
        }
    }

    /**
     * Id 0 means no title and is passed on as null. The String overload then falls back to the
     * TITLE extra or, failing that, the center image.
     */
    public void createTopBarCenter(int titleResourceId) {
        if (titleResourceId == 0) {
            createTopBarCenter((String)null);
        } else {
            createTopBarCenter(getContext().getString(titleResourceId));
        }
    }

    public void createTopBarCenter(String titleResource) {
        // A non-null TITLE extra overrides any argument, including titles set later through
        // setTopBarTitle. Null or blank text shows the center image in place of text.
        String title = ((Activity)getContext()).getIntent().getStringExtra("TITLE");
        if (title != null) {
            titleResource = title;
        }

        ImageView centerImg = (ImageView)findViewById(R.id.top_bar_centerImg);
        TextView centerText = (TextView)findViewById(R.id.top_bar_centerText);
        if (titleResource != null && titleResource.trim().length() != 0) {
            centerImg.setVisibility(GONE);
            centerText.setVisibility(VISIBLE);
            centerText.setText(titleResource);
        } else {
            centerText.setVisibility(GONE);
            centerImg.setVisibility(VISIBLE);
        }
    }

    public void createTopRight(int buttonResourceId, OnClickListener buttonListener, boolean isImage) {
        ImageButton actionImage = (ImageButton)findViewById(R.id.top_bar_actionImageButton);
        Button actionText = (Button)findViewById(R.id.top_bar_actionTextButton);
        // Only positive ids change anything. With 0, both action buttons keep their existing
        // visibility and listeners. isImage decides whether the id is read as a drawable for the
        // image button or as a string for the text button.
        if (buttonResourceId > 0) {
            if (isImage) {
                actionText.setVisibility(GONE);
                actionImage.setVisibility(VISIBLE);
                actionImage.setImageResource(buttonResourceId);
                actionImage.setOnClickListener(buttonListener);
            } else {
                actionImage.setVisibility(GONE);
                actionText.setVisibility(VISIBLE);
                actionText.setText(buttonResourceId);
                actionText.setOnClickListener(buttonListener);
            }
        }
    }

    /**
     * Variant for a title given as a resource id. The String variant below differs only in which
     * center method it calls.
     */
    public void createTopBar(int backButtonTextResource, int titleResourceId, int buttonResourceId, OnClickListener buttonListener, boolean isImage) {
        createTopBarLeft(backButtonTextResource);
        createTopBarCenter(titleResourceId);
        createTopRight(buttonResourceId, buttonListener, isImage);
    }

    public void createTopBar(int backButtonTextResource, String titleResource, int buttonResourceId, OnClickListener buttonListender, boolean isImage) {
        createTopBarLeft(backButtonTextResource);
        createTopBarCenter(titleResource);
        createTopRight(buttonResourceId, buttonListender, isImage);
    }

    /**
     * Acts only on the text action button, whether or not it is currently visible.
     */
    public void setActionButtonText(int textResourceId) {
        Button actionText = (Button)findViewById(R.id.top_bar_actionTextButton);
        actionText.setText(textResourceId);
    }

    public void setActionButtonEnabled(boolean enabled) {
        Button actionText = (Button)findViewById(R.id.top_bar_actionTextButton);
        actionText.setEnabled(enabled);
    }

    public void setTopBarTitle(String text) {
        createTopBarCenter(text);
    }

    public void setTopBarTitle(int textResource) {
        createTopBarCenter(textResource);
    }

    /**
     * Key of the int intent extra that holds a string resource id for the back button label.
     */
    private static final String INTENT_ARG_CALLER="CALLER";
}

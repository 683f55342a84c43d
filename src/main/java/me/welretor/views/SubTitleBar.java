/*
 * A horizontal bar that inflates the subtitle_bar layout into itself and shows one centered title.
 * A "TITLE" extra on the hosting activity's intent overrides the title passed in, and a blank
 * title hides the text. The context must be an Activity, since every step casts it.
 */
package me.welretor.views;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.welretor.R;

public class SubTitleBar extends LinearLayout {
    public SubTitleBar(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        ((Activity)getContext()).getLayoutInflater().inflate(R.layout.subtitle_bar, this, true);
    }

    public void cretaeSubtitleBar(String titleResource) {
        String title = ((Activity)getContext()).getIntent().getStringExtra("TITLE");
        if (title != null) {
            titleResource = title;
        }

        TextView center = (TextView)findViewById(R.id.subtitle_bar_centerText);
        // The text must hold at least one non-space character to be shown. For example, with no
        // extra and "  " passed in, trim leaves length 0, so the view is set GONE instead of
        // showing blanks.
        if (titleResource != null && titleResource.trim().length() != 0) {
            center.setVisibility(VISIBLE);
            center.setText(titleResource);
        } else {
            center.setVisibility(GONE);
        }
    }
}

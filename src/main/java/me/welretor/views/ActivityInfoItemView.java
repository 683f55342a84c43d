/*
 * Activity row view that shows like and comment counts as buttons. Each setter looks up its button
 * and hides it for a zero count. For any other count it attaches the given click listener and a
 * singular or plural label.
 */
package me.welretor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import me.welretor.R;

public class ActivityInfoItemView extends ActivityInfoView {

    Context mContext;

    public ActivityInfoItemView(Context context) {
        this(context, null);
    }

    public ActivityInfoItemView(Context context, AttributeSet attrs) {
        // Passes showPlace false and showLikesAndComments true, so the place line starts hidden
        // and both count buttons start visible.
        super(context, attrs, false, true);
        mContext = context;
    }

    public void setLikes(int nLikes, View.OnClickListener listener) {
        Button nLikesBtn = (Button) findViewById(R.id.activity_info_nLikes);

        setLikesTextInfo(nLikesBtn, nLikes, listener);
    }

    public void setComments(int nComments, View.OnClickListener listener) {
        Button nCommentsBtn = (Button) findViewById(R.id.activity_info_nComments);

        setCommentsTextInfo(nCommentsBtn, nComments, listener);
    }

    private void setLikesTextInfo(Button btn, int nLikes,
                                  View.OnClickListener listener) {

        // A zero count hides the button and leaves its listener and text as they were; any other
        // count shows it.
        if (nLikes == 0) {
            btn.setVisibility(GONE);
        } else {
            btn.setOnClickListener(listener);

            // Exactly 1 picks the singular string and anything else the plural, with the count as
            // the format argument: 1 gives details_comments_person and 5 gives
            // details_comments_persons. A negative count also falls into the plural branch.
            if (nLikes == 1) {
                btn.setVisibility(VISIBLE);
                btn.setText(getContext().getString(
                        R.string.details_comments_person, nLikes));
            } else {
                btn.setVisibility(VISIBLE);
                btn.setText(getContext().getString(
                        R.string.details_comments_persons, nLikes));
            }
        }
    }

    private void setCommentsTextInfo(Button btn, int nComments,
                                     View.OnClickListener listener) {
        if (nComments == 0) {
            btn.setVisibility(GONE);
        } else {
            btn.setOnClickListener(listener);

            // Comments follow the same rule: 1 uses details_comments_comment, and 2 or more uses
            // details_comments_comments with the number filled in.
            if (nComments == 1) {
                btn.setVisibility(VISIBLE);
                btn.setText(getContext().getString(
                        R.string.details_comments_comment, nComments));
            } else {
                btn.setVisibility(VISIBLE);
                btn.setText(getContext().getString(
                        R.string.details_comments_comments, nComments));
            }
        }
    }
}

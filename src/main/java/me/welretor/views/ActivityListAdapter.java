/*
 * List adapter over check-ins that builds a new row for every position. Each row's
 * ActivityInfoView is filled with the user, notes, date, images and avatar, a table row is added
 * per association, and the like and comment counts become buttons that open the comments screen.
 * An empty list is shown as one placeholder row. handleCommentsClick opens a per-row action panel
 * with like and comment buttons, and lastToggledButton keeps at most one toggle checked.
 * performLike and performComment post through ApiCaller; their callbacks put the returned check-in
 * into listCheckins at the row's position and refresh that row's counts. listCheckins is the same
 * list handed to the ArrayAdapter, so getItem sees those replacements.
 */
package me.welretor.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.List;

import me.welretor.R;
import me.welretor.StateManager;
import me.welretor.action.ApiCaller;
import me.welretor.action.TextCollector;
import me.welretor.api.ServerApi;
import me.welretor.api.model.CheckInAssociation;
import me.welretor.api.model.Checkin;
import me.welretor.api.services.ResponseException;
import me.welretor.ui.CheckinCommentsFragment;
import me.welretor.util.ImageDownloader;

public class ActivityListAdapter extends ArrayAdapter<Checkin> {

    private Context context;
    private int resourceId;
    private LayoutInflater inflater;
    private List<Checkin> listCheckins;
    /**
     * The toggle whose action panel is open; keepButtonOn unchecks it before another toggle takes
     * its place.
     */
    private ToggleButton lastToggledButton;
    /**
     * Overwritten by every row that has associations, so it only refers to the last such row
     * built.
     */
    private TableLayout associaTableView;
    /**
     * One downloader shared by all rows for avatar images.
     */
    private ImageDownloader imageDownloader;

    public ActivityListAdapter(Context context, int resourceId,
                               List<Checkin> listCheckins) {
        super(context, resourceId, listCheckins);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.resourceId = resourceId;
        this.listCheckins = listCheckins;
        imageDownloader = new ImageDownloader();
    }

    @Override
    public int getCount() {
        // With no check-ins the count is raised to 1, so getView runs once and shows the
        // empty-list row.
        int count = super.getCount();

        // an empty list still shows one placeholder row
        if (count == 0) {
            count = 1;
        }

        return count;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The empty case is decided by list size, not position: when getCount reports 1 for an
        // empty list, position 0 has no item.
        int SizeCheckins = listCheckins.size();

        // The recycled view is dropped and a fresh row is inflated every time, so nothing set on
        // an earlier row carries over, such as a visible association table or an open action
        // panel.
        convertView = null;

        if (SizeCheckins == 0) {
            convertView = inflater.inflate(R.layout.activity_list_empty_item,
                    null);
        } else {
            convertView = inflater.inflate(resourceId, null);

            final View listItemView = convertView;
            final Checkin checkin = getItem(position);

            // A null item leaves the freshly inflated row as the layout defines it.
            if (checkin != null) {

                listItemView.setOnClickListener(new OnItemClickListener(checkin));

                // The layout's activity_list_item_info must be an ActivityInfoView; updateLikes
                // and updateComments further cast it to ActivityInfoItemView.
                ActivityInfoView infoView = (ActivityInfoView) convertView
                        .findViewById(R.id.activity_list_item_info);

                updateInfo(listItemView, infoView, checkin, imageDownloader);
                // Any exception here, for example from a null association list, is swallowed, and
                // the table keeps the layout's default state.
                try {

                    if (!checkin.getCheckInAssociations().isEmpty()) {

                        associaTableView = (TableLayout) convertView.findViewById(R.id.activity_list_item_associations);
                        associaTableView.setVisibility(View.VISIBLE);

                        createAssociationTableRows(checkin.getCheckInAssociations(), associaTableView);
                    }

                } catch (Exception e) {

                }
            }
        }

        return convertView;
    }

    /**
     * Adds one TableRow per association, inflating checkin_association into it and linking the
     * name by item id. The context must be an Activity for the inflater cast.
     */
    private void createAssociationTableRows(List<CheckInAssociation> checkInAssociations, TableLayout tableLayout) {

        for (CheckInAssociation association : checkInAssociations) {
            TableRow tr = new TableRow(getContext());
            ((Activity) getContext()).getLayoutInflater().inflate(R.layout.checkin_association, tr, true);
            TextView associateTextview = (TextView) tr.findViewById(R.id.activity_association_placeNameTxt);
            associateTextview.setMovementMethod(new LinkMovementMethod());
            Spannable objectName = DDLinkify.linkifyBusiness(getContext(), association.getName(), association.getItemId());
            associateTextview.setText(objectName);
            tableLayout.addView(tr);
        }
    }

    /**
     * Overridable fill step. It sets the name link, notes, date and images through the
     * four-argument setInfo, downloads the avatar into the info view's image, then refreshes the
     * like and comment counts.
     */
    protected void updateInfo(View listItemView, ActivityInfoView infoView,
                              Checkin checkin, ImageDownloader imageDownloader) {
        Spannable userName = DDLinkify.linkifyUser(getContext(), checkin.getUser().getFirstName(), checkin.getUser().getLastName(), checkin.getUser().getUserName(), checkin.getUser().getUserId());
        infoView.setInfo(userName, checkin.getNotes(),
                checkin.getCreated(), checkin.getImages());

        imageDownloader.download(checkin.getUser().getImageUrl(),
                infoView.getImageView());

        updateLikes(listItemView, checkin);
        updateComments(listItemView, checkin);
    }

    /**
     * Tapping the like count opens the same comments screen as the comment count. A zero count
     * passes a null listener, and setLikes then hides the button.
     */
    protected void updateLikes(View listItemView, final Checkin checkin) {
        ActivityInfoItemView infoView = (ActivityInfoItemView) listItemView
                .findViewById(R.id.activity_list_item_info);

        int nLikes = checkin.getNumOfLikes();

        if (nLikes > 0) {
            infoView.setLikes(nLikes, new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    handleCommentsCountClick(checkin);
                }
            });
        } else {
            infoView.setLikes(nLikes, null);
        }
    }

    /**
     * Comments follow the same pattern: a positive count gets a listener that opens the comments
     * screen, and zero hides the button.
     */
    protected void updateComments(View listItemView, final Checkin checkin) {
        ActivityInfoItemView infoView = (ActivityInfoItemView) listItemView
                .findViewById(R.id.activity_list_item_info);

        int nComments = checkin.getNumOfComments();

        if (nComments > 0) {
            infoView.setComments(nComments, new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    handleCommentsCountClick(checkin);
                }
            });
        } else {
            infoView.setComments(nComments, null);
        }
    }

    /**
     * Builds the comments intent from the check-in id and the check-in itself and launches it
     * through startCommentsActivity.
     */
    protected void handleCommentsCountClick(Checkin checkin) {
        Intent intent = CheckinCommentsFragment.createIntent(context,
                checkin.getCheckInId(), checkin);

        startCommentsActivity(intent);
    }

    /**
     * Single launch point for the comments screen; subclasses can override it to change how the
     * intent is started.
     */
    protected void startCommentsActivity(Intent intent) {
        getContext().startActivity(intent);
    }

    /**
     * On check, the previous toggle is unchecked, the action panel is shown, and its comment and
     * like buttons are wired to this row's position and check-in. On uncheck, the toggle is
     * forgotten and the panel is hidden if it exists.
     */
    protected void handleCommentsClick(final int position, final Checkin checkin,
                                       final View listItemView, final ToggleButton button,
                                       boolean isChecked) {

        if (isChecked) {
            keepButtonOn(button);

            ViewStub stub = (ViewStub) listItemView
                    .findViewById(R.id.activity_list_item_actionStub);

            // The stub exists only until it is first shown, which inflates it and removes the stub
            // from the hierarchy. Later calls find null here and show the view with id
            // activity_list_item_action instead.
            if (stub != null) {
                stub.setVisibility(View.VISIBLE);
            } else {
                View viewInflated = (View) listItemView
                        .findViewById(R.id.activity_list_item_action);
                viewInflated.setVisibility(View.VISIBLE);
            }

            Button btnComment = (Button) listItemView
                    .findViewById(R.id.activit_list_action_commentBtn);

            btnComment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Collects the comment text in a dialog; when text arrives, the base handler
                    // runs first, then the comment is posted for this row.
                    TextCollector collector = new TextCollector(getContext()) {

                        @Override
                        protected void onTextCollected(String text) {

                            super.onTextCollected(text);

                            performComment(position, checkin.getCheckInId(),
                                    text, listItemView);
                        }
                    };

                    collector.show(R.string.details_comments_title,
                            R.string.details_comments_done,
                            R.string.details_comments_cancel);
                }
            });

            Button btnLike = (Button) listItemView
                    .findViewById(R.id.activit_list_action_likeBtn);

            // The label reflects the check-in captured when the panel was opened.
            if (checkin.getCurrentUserLikesThis()) {
                btnLike.setText(R.string.comments_unlike);
            } else {
                btnLike.setText(R.string.comments_like);
            }

            btnLike.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    performLike(position, checkin.getCheckInId(),
                            listItemView, checkin.getCurrentUserLikesThis());
                }
            });
        } else {
            // Only forgets the toggle; the button itself is left as the caller set it.
            clearButton();
            View viewInflated = (View) listItemView
                    .findViewById(R.id.activity_list_item_action);

            if (viewInflated != null) {
                viewInflated.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unchecks the previously toggled button, if any, so at most one panel toggle stays checked.
     */
    protected void keepButtonOn(ToggleButton button) {
        if (lastToggledButton != null) {
            lastToggledButton.setChecked(false);
        }

        lastToggledButton = button;
    }

    protected void clearButton() {
        lastToggledButton = null;
    }

    /**
     * Called with the row view after each API result; it does nothing here.
     */
    protected void hideActions(View listItemView) {
    }

    /**
     * Replaces the item in the list backing this adapter; no change notification is sent from
     * here.
     */
    protected void updateList(int position, Checkin checkin) {
        listCheckins.set(position, checkin);
    }

    /**
     * The current like state picks both the call and the messages. If the user already likes the
     * check-in, deleteLike runs with the deleting and deleted strings; otherwise createLike runs
     * with the posting and posted strings.
     */
    protected void performLike(final int position, String checkinId,
                               final View listItemView, final boolean currentUserLikesThis) {
        int resBefore = R.string.details_comments_posting_like;

        if (currentUserLikesThis) {
            resBefore = R.string.details_comments_deleting_like;
        }

        int resWhenDone = currentUserLikesThis ? R.string.details_comments_deleted_like
                : R.string.details_comments_posted_like;

        ApiCaller<Checkin> caller = new ApiCaller<Checkin>(getContext(),
                "Like Activity", resBefore, resWhenDone) {

            @Override
            protected Checkin callApi(Object... args)
                    throws ResponseException {
                // args arrive in doCall order: [0] check-in id, [1] user id, [2] row view.
                return currentUserLikesThis ? ServerApi.deleteLike(
                        (String) args[0], (Integer) args[1])
                        : ServerApi.createLike((String) args[0],
                        (Integer) args[1]);
            }

            @Override
            protected void onCallback(Checkin result, Object... args) {

                super.onCallback(result, args);

                // The returned check-in replaces the list item, then the same row view gets its
                // like count refreshed from it without being rebuilt.
                updateList(position, result);

                hideActions((View) args[2]);
                updateLikes((View) args[2], result);
            }
        };

        // The row view travels as the third argument so the callback can reach it.
        caller.doCall(checkinId, StateManager.getUserId(getContext()),
                listItemView);
    }

    protected void performComment(final int position, String checkinId,
                                  String text, final View listItemView) {

        ApiCaller<Checkin> caller = new ApiCaller<Checkin>(getContext(),
                "Comment Activity", R.string.details_comments_posting_comment,
                R.string.details_comments_posted_comment) {

            @Override
            protected Checkin callApi(Object... args)
                    throws ResponseException {
                // args here: [0] check-in id, [1] user id, [2] comment text, [3] row view.
                return ServerApi.createComment((String) args[0],
                        (Integer) args[1], (String) args[2]);
            }

            @Override
            protected void onCallback(Checkin result, Object... args) {

                super.onCallback(result, args);

                updateList(position, result);

                // The row view is args[3] here because the comment text takes slot 2.
                hideActions((View) args[3]);
                updateComments((View) args[3], result);
            }
        };

        caller.doCall(checkinId, StateManager.getUserId(getContext()), text,
                listItemView);
    }

    /**
     * A tap on the row opens the same comments screen as the count buttons.
     */
    protected void handleListClick(Checkin checkin) {

        Intent intent = CheckinCommentsFragment.createIntent(context,
                checkin.getCheckInId(), checkin);

        startCommentsActivity(intent);
    }

    /**
     * Keeps the check-in object bound when the row was built, so a tap opens that object even if
     * updateList later replaces the list entry.
     */
    private class OnItemClickListener implements View.OnClickListener {

        private Checkin mCheckin;

        OnItemClickListener(Checkin checkin) {
            mCheckin = checkin;
        }

        @Override
        public void onClick(View v) {
            Log.d("DD", "checkin object " + mCheckin.getCheckInId());
            handleListClick(mCheckin);
        }
    }
}

/*
 * Binds check-in rows from a cursor into list item views. newView inflates the given layout;
 * bindView turns the current row into a Checkin, makes the item open the comments screen, and
 * fills the info view, like count and comment count. handleCommentsClick shows or hides an action
 * row, and lastToggledButton keeps one comment toggle on at a time. Likes and comments go through
 * ApiCaller tasks whose callbacks replace the cached Checkin and refresh that item's counts.
 */
package me.dd.cache.cursoradaptors;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.Spannable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ToggleButton;

import java.util.Date;
import java.util.List;

import me.dd.cache.view.UtilCursor;
import me.welretor.R;
import me.welretor.StateManager;
import me.welretor.action.ApiCaller;
import me.welretor.action.TextCollector;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Business;
import me.welretor.api.model.Checkin;
import me.welretor.api.model.User;
import me.welretor.api.services.ResponseException;
import me.welretor.image.ImageFetcher;
import me.welretor.provider.DDProvider;
import me.welretor.ui.CheckinCommentsFragment;
import me.welretor.util.UserHelper;
import me.welretor.views.ActivityInfoItemView;
import me.welretor.views.ActivityInfoView;
import me.welretor.views.DDLinkify;

public class ActivityCursorAdaptor extends CursorAdapter {
    private Context context;

    private LayoutInflater inflater;
    private int resourceId;

    /**
     * The cursor starts as null and is supplied later through the CursorAdapter API; flags 0 asks
     * for neither auto-requery nor a content observer.
     */
    public ActivityCursorAdaptor(Context context, int resourceId) { super(context, null, 0);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.resourceId = resourceId;
    }

    /**
     * Chains to the other constructor for context, inflater and layout, then keeps the image
     * fetcher; without it mImageWorker stays null and updateInfo skips the avatar load.
     */
    public ActivityCursorAdaptor(Context context, int resourceId, ImageFetcher mImageFetcher) { this(context, resourceId);
        mImageWorker = mImageFetcher;
    }

    /**
     * Image worker used to load the images of each item.
     */
    private ImageFetcher mImageWorker;
    private List<Checkin> listCheckins;

    @Override public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false, so the parent supplies layout params while the list itself
        // attaches the row.
        return inflater.inflate(this.resourceId, parent, false);
    }

    @Override public void bindView(View view, Context context, Cursor cursor) {
        View v = view;
        final Checkin activity = createCheckinObject(cursor);

        // createCheckinObject returns what getListImageFromCsv gives back, so a null there leaves
        // the row unbound.
        if (activity != null) {
            v.setOnClickListener(new OnItemClickListener(activity));
            // Retrieve the info view wrapper
            ActivityInfoView info = (ActivityInfoView) view.findViewById(R.id.activity_list_item_info);

            updateInfo(v, info, activity, mImageWorker);
        }

    }

    /**
     * Holds the Checkin built for one bind; each bind sets a new listener, so a recycled view
     * opens the row it now shows.
     */
    private class OnItemClickListener implements View.OnClickListener { private Checkin mCheckin;

        OnItemClickListener(Checkin mCheckin) { this.mCheckin = mCheckin;
        }

        @Override public void onClick(View v) {
            handleListClick(mCheckin);
        }
    }

    /**
     * Reads columns by the ICheckinQuery indexes from the row the cursor is on, which
     * CursorAdapter moves to before bindView, and logs the build time in milliseconds.
     */
    private Checkin createCheckinObject(Cursor cursor) {
        long bindstartTime = System.currentTimeMillis();
        Checkin activity = new Checkin();
        Business b = new Business();
        b.setItemId(cursor.getInt(UtilCursor.ICheckinQuery.ITEM_ID));
        b.setName(cursor.getString(UtilCursor.ICheckinQuery.NAME));
        activity.setBusiness(b);
        activity.setCheckinId(cursor.getString(UtilCursor.ICheckinQuery.CHECKIN_ID));
        // The created column holds epoch milliseconds.
        activity.setCreated(new Date(cursor.getLong(UtilCursor.ICheckinQuery.CREATED)));
        activity.setCurrentUserLikesThis(UtilCursor.getBoolanFromInt(cursor.getInt(UtilCursor.ICheckinQuery.CURRENTUSERLIKETHIS)));
        activity.setNotes(cursor.getString(UtilCursor.ICheckinQuery.NOTES));
        activity.setNumOfComments(cursor.getInt(UtilCursor.ICheckinQuery.NUMOFCOMMENTS));
        activity.setNumOfLikes(cursor.getInt(UtilCursor.ICheckinQuery.NUMOFLIKES));

        User user = new User();
        user.setFirstName(cursor.getString(UtilCursor.ICheckinQuery.FIRST_NAME));
        user.setLastName(cursor.getString(UtilCursor.ICheckinQuery.LAST_NAME));
        user.setUserName(cursor.getString(UtilCursor.ICheckinQuery.USER_NAME));
        user.setUserId(cursor.getInt(UtilCursor.ICheckinQuery.USER_ID));
        user.setImageUrl(cursor.getString(UtilCursor.ICheckinQuery.USER_IMAGE_URL));
        activity.setUser(user);

        // Associations are stored as one CSV string in the row and parsed by DDProvider.
        activity.setCheckInAssociations(DDProvider.getListAssociationFromCsv(cursor.getString(UtilCursor.ICheckinQuery.CHECKIN_ASSOCIATION)));

        // DDProvider applies the images CSV, and the Checkin it returns replaces activity.
        activity = DDProvider.getListImageFromCsv(cursor.getString(UtilCursor.ICheckinQuery.CHECKIN_IMAGES), activity);
        long bindendTime = System.currentTimeMillis();
        Log.d("DD", "Checkin Object creation took   " + (bindendTime - bindstartTime));
        return activity;
    }

    /**
     * The user's name is linkified from first, last and user name plus id; the avatar loads only
     * when an ImageFetcher was given, and likes and comments are then refreshed in the same item
     * view.
     */
    protected void updateInfo(View userViewWrapper, ActivityInfoView info, Checkin checkin, ImageFetcher worker) {
        Spannable userNameFormatted = DDLinkify
                                              .linkifyUser(this.context, checkin.getUser().getFirstName(), checkin.getUser().getLastName(),
                                                      checkin.getUser().getUserName(), checkin.getUser().getUserId());
        info.setInfo(userNameFormatted, checkin.getNotes(), checkin.getCreated(), checkin.getImages(), worker,
        checkin.getCheckInAssociations());
        if (worker != null) worker.loadImage(checkin.getUser().getImageUrl(), info.getImageView());
        updateLikes(userViewWrapper, checkin);
        updateComments(userViewWrapper, checkin);
    }

    protected void updateLikes(View listItemView, final Checkin checkin) {
        // Looks up the same view id as the info view in bindView, cast to ActivityInfoItemView.
        ActivityInfoItemView likes = (ActivityInfoItemView) listItemView.findViewById(R.id.activity_list_item_info);
        int count = checkin.getNumOfLikes();
        // A positive count gets a listener that opens the comments screen, so 3 likes is
        // clickable, while 0 passes null and nothing opens.
        if (count > 0) likes.setLikes(count, new View.OnClickListener() {

            @Override public void onClick(View v) {
                handleCommentsCountClick(checkin);
            }
        });
        else likes.setLikes(count, null);
    }

    protected void updateComments(View listItemView, final Checkin checkin) {
        ActivityInfoItemView comments = (ActivityInfoItemView) listItemView.findViewById(R.id.activity_list_item_info);
        int count = checkin.getNumOfComments();
        if (count > 0) comments.setComments(count, new View.OnClickListener() {

            @Override public void onClick(View v) {
                handleCommentsCountClick(checkin);
            }
        });
        else comments.setComments(count, null);
    }

    protected void handleCommentsCountClick(Checkin checkin) {
        // Goes through startCommentsActivity so that a subclass can change how the screen starts.
        Intent intent = CheckinCommentsFragment.createIntent(context, checkin.getCheckInId(), checkin);
        startCommentsActivity(intent);
    }

    protected void startCommentsActivity(Intent intent) {
        context.startActivity(intent);
    }

    /**
     * When checked, shows the item's action row and wires its comment and like buttons for this
     * position and Checkin; when unchecked, forgets the last toggled button and hides the row.
     */
    protected void handleCommentsClick(final int position, final Checkin checkin, final View listItemView, final ToggleButton btnComment, boolean checked) {

        if (checked) {
            keepButtonOn(btnComment);

            // Show the action row, inflating the stub if it is still there.
            ViewStub stub = (ViewStub) listItemView.findViewById(R.id.activity_list_item_actionStub);
            // Making a ViewStub visible inflates it and replaces it in the hierarchy, so on later
            // calls the stub is gone and the inflated row is found by its own id.
            if (stub != null) stub.setVisibility(View.VISIBLE);
            else {
                View view = listItemView.findViewById(R.id.activity_list_item_action);
                view.setVisibility(View.VISIBLE);
            }

            // Retrieve buttons and setup
            Button btnCommentAction = (Button) listItemView.findViewById(R.id.activit_list_action_commentBtn);
            btnCommentAction.setOnClickListener(new View.OnClickListener() {

                @Override public void onClick(View v) {

                    TextCollector collector = new TextCollector(context) {

                        // super runs first, then the collected text is posted as a comment for
                        // this check-in and item view.
                        @Override protected void onTextCollected(String text) {
                            super.onTextCollected(text);
                            performComment(position, checkin.getCheckInId(), text, listItemView);
                        }
                    };
                    collector.show(R.string.details_comments_title, R.string.details_comments_done,
                    R.string.details_comments_cancel);

                }
            });

            Button btnLikeAction = (Button) listItemView.findViewById(R.id.activit_list_action_likeBtn);
            // Make sure label is correct
            if (checkin.getCurrentUserLikesThis()) btnLikeAction.setText(R.string.comments_unlike);
            else btnLikeAction.setText(R.string.comments_like);

            // Setup
            btnLikeAction.setOnClickListener(new View.OnClickListener() {

                @Override public void onClick(View v) {
                    // The current like flag decides in performLike whether the like is deleted or
                    // created.
                    performLike(position, checkin.getCheckInId(), listItemView, checkin.getCurrentUserLikesThis());
                }
            });

        } else {
            // Make sure is not marked as on
            clearButton();

            // Retrieve view
            View view = listItemView.findViewById(R.id.activity_list_item_action);
            // The view is absent when the stub was never inflated, so nothing is hidden then.
            if (view != null) view.setVisibility(View.GONE);
        }
    }

    protected void keepButtonOn(ToggleButton btnComment) {
        // Unchecks the previously toggled button before remembering this one, so only one stays
        // on.
        if (lastToggledButton != null) lastToggledButton.setChecked(false);
        lastToggledButton = btnComment;
    }

    protected void clearButton() {
        lastToggledButton = null;
    }

    /**
     * Empty here; the callbacks call it after each like or comment, so a subclass can close the
     * action row by overriding it.
     */
    protected void hideActions(View view) {
        
    }

    protected void updateList(int position, Checkin activity) {
        // Replaces the entry at position only when a list is held; otherwise the call does
        // nothing.
        if (this.listCheckins != null) this.listCheckins.set(position, activity);
    }

    protected void performLike(final int position, final String checkInId, final View listItemView, final boolean currentUserLikesThis) {
        // Both strings follow the current state: a liked check-in shows the deleting and deleted
        // messages, otherwise posting and posted.
        int likeMessage = currentUserLikesThis ? R.string.details_comments_deleting_like : R.string.details_comments_posting_like;
        int likeDone = currentUserLikesThis ? R.string.details_comments_deleted_like : R.string.details_comments_posted_like;

        // Async task callback
        ApiCaller<Checkin> task = new ApiCaller<Checkin>(context, "Like Activity", likeMessage, likeDone) {

            // params are the doCall arguments in order (check-in id, user id, item view), and the
            // casts here and in onCallback depend on that order.
            @Override protected Checkin callApi(Object... params) throws ResponseException {
                // Do the call, get activity
                return currentUserLikesThis
                               ? ServerApi.deleteLike((String) params[0], (Integer) params[1])
                               : ServerApi.createLike((String) params[0], (Integer) params[1]);
            }

            // Replaces the cached Checkin, runs hideActions, then redraws the like count from the
            // Checkin the server returned.
            @Override protected void onCallback(Checkin updated, Object... params) {
                super.onCallback(updated, params);
                updateList(position, updated);
                // Close the action options
                hideActions((View) params[2]);

                updateLikes((View) params[2], updated);
            }
        };

        task.doCall(checkInId, StateManager.getUserId(context), listItemView);
    }

    protected void performComment(final int position, final String checkInId, String text, final View listItemView) {
        ApiCaller<Checkin> task = new ApiCaller<Checkin>(context, "Comment Activity", R.string.details_comments_posting_comment,
                                                                R.string.details_comments_posted_comment) {

            // Here the params are check-in id, user id, comment text and item view, so the view
            // sits at index 3 in onCallback.
            @Override protected Checkin callApi(Object... params) throws ResponseException {
                // Do the call, get activity
                return ServerApi.createComment((String) params[0], (Integer) params[1], (String) params[2]);
            }

            @Override protected void onCallback(Checkin updated, Object... params) {
                super.onCallback(updated, params);
                updateList(position, updated);
                // Close the action options
                hideActions((View) params[3]);

                updateComments((View) params[3], updated);
            }
        };
        task.doCall(checkInId, StateManager.getUserId(context), text, listItemView);
    }

    protected void handleListClick(Checkin checkin) {
        
        // Unlike the count click, this also sets a TITLE extra with the user's full name.
        Intent intent = CheckinCommentsFragment.createIntent(context, checkin.getCheckInId(), checkin);
        intent.putExtra("TITLE", UserHelper.createUserFullName(checkin.getUser()));
        startCommentsActivity(intent);
    }

    /**
     * The comment toggle most recently turned on, or null; keepButtonOn and clearButton maintain
     * it.
     */
    private ToggleButton lastToggledButton;

    /**
     * @return Current context.
     */
    protected Context getContext() {
        return this.context;
    }
}

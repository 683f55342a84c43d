/*
 * Shows the topics of one subject, or the topics matching a search URI, as a name-sectioned list
 * read from the provider through a CursorLoader. getIntentArgs fills subjectId and isUpdate from
 * the launching intent, and the loader, sync, refresh-check and search methods all read subjectId,
 * so it has to be set before they run. A tap by a logged-in user either opens the timings screen
 * for a result (update mode) or opens the items screen. A result that comes back OK is handed to
 * this activity's own caller, and the activity then finishes. Syncing is sent to DDService as a
 * method name plus a parameter list, and the sync time is stored per subject so shouldUpdate can
 * space out refreshes.
 */
package me.dd.cache.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import me.dd.cache.service.DDService;
import me.welretor.R;
import me.welretor.StateManager;
import me.welretor.api.model.Item;
import me.welretor.provider.DDProvider;
import me.welretor.ui.phone.HyveItemsWithTimingsFragmentActivity;
import me.welretor.ui.phone.ItemsWithTimingFragmentActivity;

import org.apache.commons.lang.StringUtils;

public class CSubjectListFragment extends AbstractListView implements UtilCursor.ITopicsQuery {

    /**
     * Extra key that carries the subject id into this screen and the topic id on to the timings
     * screen.
     */
    private final static String INTENT_ARGS = "ARGS";
    /**
     * Extra key for update mode; getIntentArgs reads it, and onItemSelection sets it to true on
     * the intent it sends onward.
     */
    private final static String IS_INTENT_UPDATE = "isUpdate";

    /**
     * Loader id handed back by getLoaderIndentifier.
     */
    private static final int SUBJECT_LIST_IDENTIFIER = 256;

    /**
     * Refresh interval in milliseconds: 5 * 60 * 1000 = 300000, five minutes.
     */
    private final static long TIME_LAST_UPDATE = 5 * 60 * 1000;

    private String subjectId;
    private boolean isUpdate;

    @Override
    protected boolean isSearch() {
        // Search mode depends only on the data URI, so a launch with no data is never a search.
        Uri uri = getIntent().getData();
        return uri == null ? false : DDProvider.TopicTable.isTopicSearch(uri);
    }

    @Override
    protected void onItemSelection(ListView l, View v, int position, long id) {

        // Taps are ignored when the user is not logged in.
        if (StateManager.isLoggedIn(getActivity())) {
            if (isUpdate) {
                // The adapter item is the cursor positioned at the tapped row, so its columns are
                // read through the ITopicsQuery indexes.
                Cursor c = (Cursor) getAbstractAdapter().getItem(position);
                // The topic id is read here as a string.
                String topicId = c.getString(TOPIC_ID);

                // Started for a result so that onActivityResult can pass the chosen item back to
                // this screen's caller.
                Intent intent = new Intent(getActivity(),
                        HyveItemsWithTimingsFragmentActivity.class);
                intent.putExtra(INTENT_ARGS, topicId);
                intent.putExtra(IS_INTENT_UPDATE, true);
                startActivityForResult(intent, 0);

            } else {
                startItemOnClickActivity(l, v, position, id);
            }

        }
    }

    /**
     * Load the activity which will show all Items in the booth
     */
    private void startItemOnClickActivity(ListView l, View v, int position, long id) {
        // Integer.valueOf(subjectId) throws NumberFormatException if subjectId is not a decimal
        // number.
        Cursor c = (Cursor) this.getAbstractAdapter().getItem(position);
        int topicId = c.getInt(TOPIC_ID);
        String topicName = c.getString(NAME);
        Intent intent = ItemsWithTimingFragmentActivity.createIntent(this.getActivity(), topicId, true,
                topicName, Integer.valueOf(subjectId));
        // The default error icon is sent as the screen icon; the cast needs getErrorIcon to return
        // a BitmapDrawable.
        intent.putExtra("ICON",
                ((BitmapDrawable) getErrorIcon()).getBitmap());
        startActivity(intent);
    }

    @Override
    protected CursorLoader createCursorLoader(int id, Bundle args) {

        CursorLoader mCursorLoader;
        // The subject mode queries topics by subject id, and search mode uses the intent's URI as
        // it is. Both sort by name, ignoring case, which matches the NAME column that
        // getGroupColumn uses for sections.
        if (!this.isSearch()) {
            Uri itemsUri = DDProvider.TopicTable.buildGetBySubjectId(subjectId);
            mCursorLoader = new CursorLoader(getActivity(), itemsUri, PROJECTION, null, null,
                    "name COLLATE NOCASE");
        } else {
            Uri itemsUri = getIntent().getData();
            mCursorLoader = new CursorLoader(getActivity(), itemsUri, PROJECTION, null, null,
                    "name COLLATE NOCASE");
        }

        return mCursorLoader;
    }

    @Override
    protected void getViewImpl(View view, Context context, Cursor cursor) {
        TextView descTextView = (TextView) view.findViewById(R.id.places_list_item_description);
        TextView nameTextView = (TextView) view.findViewById(R.id.places_list_item_text);
        nameTextView.setText(cursor.getString(NAME));

        // When a description is shown it is rendered as HTML; otherwise the view is set to GONE so
        // the row collapses.
        if (UtilCursor.hasSubjectDescription(cursor)) {
            descTextView.setText(Html.fromHtml(cursor.getString(DESCRIPTION)));
            descTextView.setVisibility(View.VISIBLE);
        } else {
            descTextView.setVisibility(View.GONE);
        }

        String imageUrl = "";
        ImageView imageView = (ImageView) view.findViewById(R.id.places_list_item_icon);
        imageUrl = cursor.getString(IMAGE_URL);
        // StringUtils.isEmpty treats null and "" the same way, so rows with no image get the error
        // icon and the fetcher is never called for them.
        if (StringUtils.isEmpty(imageUrl)) {
            imageView.setImageDrawable(getErrorIcon());
        } else {
            getImageFetcher().loadImage(imageUrl, imageView);
        }
    }

    @Override
    protected void getIntentArgs() {
        // In search mode the subject id is path segment index 2, the third segment of the data
        // URI.
        if (isSearch()) {
            Uri uri = getIntent().getData();
            subjectId = uri.getPathSegments().get(2);
        } else {
            String args = getIntent().getStringExtra(INTENT_ARGS);
            // Without the subject extra the screen cannot load, so it shows a toast and finishes
            // its activity.
            if (args == null) {
                // Show user an error. Bad: missing args of this screen!
                Toast.makeText(getActivity(), "Error: Bad screen configuration!", Toast.LENGTH_SHORT).show();
                // finish activity
                getActivity().finish();

            }
            subjectId = args;
        }
        // isUpdate defaults to false when the extra is missing.
        isUpdate = getIntent().getBooleanExtra(IS_INTENT_UPDATE, false);
    }

    @Override
    protected int getLoaderIndentifier() {
        return SUBJECT_LIST_IDENTIFIER;
    }

    @Override
    protected void triggerDataSync(SyncStatusUpdaterFragment mStatusUpdaterFragment) {
        // The key is the class's simple name plus the subject id, for example
        // "CSubjectListFragment7" for subject "7". shouldUpdate reads the same key, so each
        // subject is timed separately.
        StateManager.setSyncTime(getActivity(), this.getClass()
                .getSimpleName() + subjectId);
        Intent intent = new Intent(Intent.ACTION_SYNC, null, getActivity(), DDService.class);
        // Passes the status fragment's receiver so the service can report back on this sync.
        intent.putExtra("me.dd.cache.service", mStatusUpdaterFragment.mReceiver);
        intent.putExtra("method_name", "getTopicsInSubject");

        ArrayList<Object> params = new ArrayList<Object>();

        // The subject id is added only when it is non-empty, so the list is [subjectId, 500, 1]
        // with one and [500, 1] without.
        if (subjectId != null && !"".equals(subjectId)) {
            params.add(Integer.valueOf(subjectId));
        }

        params.add(500);
        params.add(1);

        intent.putExtra("method_param", params);
        getActivity().startService(intent);
    }

    @Override
    protected void goSearch() {
        Bundle bundle = new Bundle();
        // Builds a search URI scoped to this subject with no query text and passes it as app data
        // under "URI".
        Uri buildTopicSearchUri = DDProvider.TopicTable.buildTopicSearchUri(subjectId, null);
        bundle.putString("URI", buildTopicSearchUri.toString());
        getActivity().startSearch(null, false, bundle, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity();
        // Only OK results are forwarded: the chosen Item is copied into this activity's own
        // intent, returned as its result, and the activity finishes.
        if (resultCode == Activity.RESULT_OK) {
            Intent intent = this.getIntent();
            Item item = (Item) data.getSerializableExtra("item");
            intent.putExtra("item", item);
            this.getActivity().setResult(Activity.RESULT_OK, intent);
            this.getActivity().finish();
        }
    }

    @Override
    protected boolean shouldUpdate() {
        // Due only when more than 300000 ms have passed; for example, a sync 200000 ms ago gives
        // 200000 > 300000, which is false, so no update.
        long lastUpdatedtime = StateManager.getSyncTime(getActivity(), this
                .getClass().getSimpleName()
                + subjectId);
        return System.currentTimeMillis() - lastUpdatedtime > TIME_LAST_UPDATE;
    }

    @Override
    protected int getGroupColumn() {
        // Section headers group rows by topic name, the same column the loader sorts on.
        return NAME;
    }

    @Override
    protected int getHeaderLayout() {
        return R.layout.list_section_separator;
    }
}

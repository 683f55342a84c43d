package me.welretor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;

import me.dd.cache.cursoradaptors.NeverEndingCursorAdapter;
import me.dd.cache.service.CResultReceiver;
import me.dd.cache.service.DDService;
import me.dd.cache.view.UtilCursor;
import me.welretor.WelreTorApplication;
import me.welretor.R;
import me.welretor.image.ImageCache;
import me.welretor.image.ImageFetcher;
import me.welretor.ui.util.UIUtils;
import me.welretor.util.GoogleAnalyticsSessionManager;
import me.welretor.util.LocalLocationListener;
import me.welretor.views.ActivityFeedListAdapter;

/**
 * This Fragment class is used as template for checkin feed tabs
 * @category Android Native Application
 */
public class CheckinFeedListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>
{

    /**
     * The same key is also stored under FEED_URI_EXTRA below.
     */
    private static final String FEED_ID_EXTRA = "feed_id";

    private static final int IMAGE_THUMBNAIL_SIZE = 140;

    private static final String IMAGE_CACHE_DIR = "thumbs";

    private ActivityFeedListAdapter mAdapter;

    private ImageFetcher mImageWorker;

    /**
     * Feed pages are 1-based. The first sync in onActivityCreated requests page 1.
     */
    private int pageNumber = 1;

    /**
     * This is set only in onLoadFinished, from the cursor size. While it is false, scrolling never
     * requests another page.
     */
    private boolean hasMore = false;

    /**
     * This guards the scroll listener so that one reached bottom requests only one page.
     * onLoadFinished clears it.
     */
    private boolean isSyncing = false;

    private Context context;

    SyncStatusUpdaterFragment mSyncStatusUpdaterFragment;

    private int loaderIdentifier = 0;

    private Uri loaderUri;

    private String methodName;

    private ArrayList<Object> methodParams;

    /**
     * This becomes true after the first sync. From then on, the last element of methodParams is
     * the page number and gets replaced rather than appended.
     */
    private boolean isParamsAdded = false;

    /**
     * This becomes true once the nearby feed's location params are in methodParams.
     */
    private boolean isLocationAdded = false;

    private Location lastKnownLocation;

    private static final String FEED_URI_EXTRA = "feed_id";

    private static final String FEED_REMOTE_METHOD_EXTRA = "feed_method";

    private static final String FEED_REMOTE_METHOD_PARAM_EXTRA = "feed_param";

    View footerView;

    NeverEndingCursorAdapter countinouesWrapper;

    View view;

    /**
     * Creates a new instance of this Fragment
     * @param loaderIdentifier Fragment loader Identifier
     * @param mUri URI reference to local datebase
     * @param methodName Checkin Service method name 
     * @param methodParams Checkin Service method params
     * @return @see CheckinFeedListFragment
     * 
     */
    public static CheckinFeedListFragment newInstance(int loaderIdentifier, Uri mUri, final String methodName, ArrayList<Object> methodParams)
    {
        final CheckinFeedListFragment f = new CheckinFeedListFragment();

        // Supply index input as an argument.
        final Bundle args = new Bundle();

        args.putInt(FEED_ID_EXTRA, loaderIdentifier);
        args.putString(FEED_ID_EXTRA, mUri.toString());
        args.putString(FEED_REMOTE_METHOD_EXTRA, methodName);
        args.putSerializable(FEED_REMOTE_METHOD_PARAM_EXTRA, methodParams);
        f.setArguments(args);

        return f;
    }

    /**
     * Called to do initial creation of a CheckinFeedListFragment. This is called
     * after onAttach(Activity) and before onCreateView(LayoutInflater,
     * ViewGroup, Bundle).This contains all the initializations
     * 
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A missing arguments Bundle leaves loader id 0 and a null URI and method, which finishes
        // the host activity below.
        loaderIdentifier = getArguments() != null ? getArguments().getInt(FEED_ID_EXTRA) : 0;
        loaderUri = getArguments() != null ? Uri.parse(getArguments().getString(FEED_ID_EXTRA)) : null;
        methodName = getArguments() != null ? getArguments().getString(FEED_REMOTE_METHOD_EXTRA) : null;
        methodParams = (ArrayList<Object>) (getArguments().getSerializable(FEED_REMOTE_METHOD_PARAM_EXTRA) != null ? getArguments()
                .getSerializable(FEED_REMOTE_METHOD_PARAM_EXTRA) : new ArrayList<Object>());

        // The loader and the sync both need the URI and the remote method. Without either, the
        // screen is closed.
        if (loaderUri == null || methodName == null)
            getActivity().finish();

        context = getActivity();

        mSyncStatusUpdaterFragment = (SyncStatusUpdaterFragment) getFragmentManager().findFragmentByTag("syncupdater");
        setHasOptionsMenu(true);

        GoogleAnalyticsSessionManager.getInstance(getActivity(), getActivity().getApplication()).trackPageView("/checkinfeed");

        // Icons are tinted here, before the adapter that shows them is created in
        // reloadFromFragment.
        colorFeedImages();

        // Image Cache
        final ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(IMAGE_CACHE_DIR);

        mImageWorker = new ImageFetcher(context, IMAGE_THUMBNAIL_SIZE);
        mImageWorker.setImageCache(ImageCache.findOrCreateCache(getActivity(), cacheParams));

        // The loader id is the pager position, so each tab keeps its own cursor within this
        // fragment's LoaderManager.
        reloadFromFragment(getArguments());
    }

    /**
     * Setting colors for Images used in this fragment
     */
    private void colorFeedImages()
    {
        final Drawable mLikeDrawable = getResources().getDrawable(R.drawable.like_icon);
        final Drawable mCommentDrawable = getResources().getDrawable(R.drawable.comment_icon);
        final Drawable mCheckDrawable = getResources().getDrawable(R.drawable.checkmark);

        UIUtils.colorImageDrawables(mLikeDrawable, getActivity());
        UIUtils.colorImageDrawables(mCommentDrawable, getActivity());
        UIUtils.colorImageDrawables(mCheckDrawable, getActivity());
    }

    /**
     * Re-Initializes the Fragment
     */
    public void reloadFromFragment(final Bundle arguments)
    {
        getLoaderManager().initLoader(loaderIdentifier, null, this);

        mAdapter = createAdapter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This always starts at page 1, before the footer and scroll listener exist.
        triggerDataSync(mSyncStatusUpdaterFragment, 1);

        final LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        footerView = mInflater.inflate(R.layout.loading_more, null, false);

        // The footer is added before setAdapter so that it stays attached to this list.
        getListView().addFooterView(footerView);

        setListShown(false);

        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

                // Example: first item 15 and 5 visible give 20. When that equals totalItemCount,
                // the end of the list is on screen.
                final int lastInScreen = firstVisibleItem + visibleItemCount;

                // lastInScreen != 0 keeps an empty list from paging. hasMore and isSyncing limit
                // this to one request per full page.
                if ((lastInScreen == totalItemCount) && !isSyncing && hasMore && (lastInScreen != 0)) {

                    footerView.setVisibility(View.VISIBLE);
                    // The page number advances before the sync so that the next page is requested,
                    // not the current one again.
                    pageNumber++;

                    Log.d("DD", "-------Page Number syncing is  " + pageNumber);

                    isSyncing = true;

                    triggerDataSync(mSyncStatusUpdaterFragment, pageNumber);
                }
            }
        });
        getListView().setAdapter(mAdapter);
    }

    public void setPageNumber(int pageNumber)
    {
        this.pageNumber = pageNumber;
    }

    /**
     * Create a ActivityFeedListAdapter which creates and populated views inside
     * a feed list. the created adapter is then used to populate the list with
     * ViewAdapters
     * 
     * @return mAdapter
     */
    protected ActivityFeedListAdapter createAdapter()
    {
        return new ActivityFeedListAdapter(getActivity(), R.layout.activity_list_item, mImageWorker);
    }

    protected void startCommentsActivity(Intent intent)
    {
        context.startActivity(intent);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        return createLoader();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data)
    {
        // The adapter takes the new cursor. Its rows replace the previous page set, because every
        // page is written to the same URI.
        mAdapter.swapCursor(data);

        // A delivered cursor ends the current page request and allows the next scroll to trigger
        // one.
        isSyncing = false;

        setListShown(true);

        int count = data.getCount();

        // Pages hold 20 rows, matching the limit the pager adapter passes. Example: 40 rows means
        // full pages and more may exist. 37 rows means the last page was short.
        if (count != 0 && count % 20 == 0)
            hasMore = true;
        else
            hasMore = false;

        if (data.getCount() == 0 || !hasMore)
        {
            footerView.setVisibility(View.GONE);
        }

        if (data.getCount() == 0)
        {
            setEmptyText("No checkins found!");
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        // This drops the cursor reference when the loader is reset so the adapter no longer reads
        // from it.
        mAdapter.swapCursor(null);
    }

    /**
     * Creates a new Loader , that allows an application to manage fragment or
     * activity-based loaders in a simple way
     * 
     * @return mCursorLoader
     */
    private Loader<Cursor> createLoader()
    {
        // All pages land in one table view, sorted newest first by created time.
        final Uri uri = loaderUri;

        // returns SQLite cursor for the subject
        CursorLoader mCursorLoader = new CursorLoader(getActivity(), uri, UtilCursor.ICheckinQuery.PROJECTION, null, null,
                "created DESC");

        return mCursorLoader;
    }

    /**
     * Synchronizes the data returned from checkin feed REST API to the local
     * database
     * 
     * @param syncStatusUpdaterFragment
     *            fragment whose receiver gets the sync status
     * @param pageNumber
     *            page of the feed to sync
     */
    protected void triggerDataSync(SyncStatusUpdaterFragment syncStatusUpdaterFragment, int pageNumber)
    {
        // SyncService syncs data from REST API to DB, Start that service
        Intent intent = new Intent(Intent.ACTION_SYNC, null, getActivity(), DDService.class);
        intent.putExtra("method_name", methodName);

        // Location params are appended first, so they come before the page number that is added
        // next.
        methodParams = checkMethodParams();

        // Pass the receiver the service reports its status back to
        if (syncStatusUpdaterFragment != null)
        {
            intent.putExtra("me.dd.cache.service", syncStatusUpdaterFragment.mReceiver);
        }

        // The page number is kept as the last parameter. Example for the company feed: [20]
        // becomes [20, 1], then [20, 2] on the next page.
        if (isParamsAdded)
        {
            methodParams.remove(methodParams.size() - 1);
            methodParams.add(pageNumber);
        }
        else
        {
            isParamsAdded = true;
            methodParams.add(pageNumber);
        }
        // This keeps the field in step when the caller passes a page directly, such as the initial
        // page 1.
        setPageNumber(pageNumber);

        intent.putExtra("method_param", methodParams);
        getActivity().startService(intent);
    }

    /**
     * For the nearby feed, gets the device location (showing a dialog if
     * location is disabled) and adds the location params once.
     * 
     * @return methodParams list of params
     */
    private ArrayList<Object> checkMethodParams()
    {
        // Only the nearby feed needs location. The other feeds send their params unchanged.
        if (methodName.equalsIgnoreCase("getCheckinsNearBy"))
        {
            lastKnownLocation = getLocation();

            // The radius is computed before the null check, so calcLocationRadius receives the
            // location even when it is null.
            double radius = WelreTorApplication.calcLocationRadius(lastKnownLocation);

            if (lastKnownLocation == null)
            {
                Toast.makeText(getContext(), "Fail to get device location. Please turn on location sensors", Toast.LENGTH_LONG).show();
            }
            else if (!isLocationAdded)
            {
                // A page number from an earlier sync without location is dropped here and
                // appended again by triggerDataSync after the location params.
                if (isParamsAdded)
                {
                    methodParams.remove(methodParams.size() - 1);
                    isParamsAdded = false;
                }
                isLocationAdded = true;
                // Resulting order: latitude, longitude, radius, empty string, limit 20, then the
                // page number appended by triggerDataSync.
                methodParams.add(lastKnownLocation.getLatitude());
                methodParams.add(lastKnownLocation.getLongitude());
                methodParams.add(radius);
                methodParams.add("");
                methodParams.add(20);
            }
        }

        return methodParams;
    }

    /**
     * Creates Alert Dialog that shows for Enabling the location
     */
    protected void createLocationAlert()
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Location");
        alert.setMessage("This feature requires either GPS location or Network location to be enabled");
        alert.setPositiveButton("Enable", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(myIntent);
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        AlertDialog alertCreate = alert.create();
        alertCreate.show();
    }

    /**
     * Check location enabled or not.
     * @return lastKnownLocation Provides the Last Known Location of user
     * @see Location
     */
    protected Location getLocation()
    {

       // This assumes the host activity's Application is WelreTorApplication, as the casts
       // below do as well.
       WelreTorApplication application = (WelreTorApplication) ((Activity) getContext()).getApplication();

        // When location is disabled, this shows the settings prompt and returns null, so the
        // nearby feed syncs without location params.
        if (!application.isLocationEnabled(getContext()))
        {
            createLocationAlert();
        }
        else
        {
            ((WelreTorApplication) getActivity().getApplication()).activateLocator(getContext(), new LocalLocationListener() {

                @Override
                public void onLocationChanged(Location newLocation) {
                    lastKnownLocation = newLocation;
                }
            });

            lastKnownLocation = ((WelreTorApplication) getActivity().getApplication()).getLastKnownLocation();
            return lastKnownLocation;
        }

        return null;
    }

    protected Context getContext()
    {
        return getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WelreTorApplication application = (WelreTorApplication) getActivity().getApplication();
        // This stops the locator that getLocation may have started. It runs for every feed tab,
        // not just the nearby one.
        application.deactivateLocator();
    }

    /**
     * Static fragment that will allow us to track the syncing status, and update
     * the Action bar with a loading spinner.
     */
    public static class SyncStatusUpdaterFragment extends Fragment implements CResultReceiver.Receiver, Serializable
    {
        public static final String TAG = SyncStatusUpdaterFragment.class.getName();

        // Receiver the sync service reports its status to.
        public CResultReceiver mReceiver;

        // Used for storing state about the sync status
        private boolean mSyncing = true;

        @Override
        public void onCreate(final Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);

            // This Fragment should be retained across configuration changes.
            setRetainInstance(true);

            // Create a new receiver for the service to update our status with.
            mReceiver = new CResultReceiver(new Handler());
            mReceiver.setReceiver(this);
        }

        /**
         * This is where data operations take place. Depending on the
         * resultCode, we update the liveness state.
         */
        @Override
        public void onReceiveResult(final int resultCode, final Bundle resultData)
        {
            final BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
            // Results that arrive while detached are dropped, and mSyncing keeps its previous
            // value.
            if (activity != null)
            {
                switch (resultCode)
                {
                    // Any other code leaves mSyncing unchanged but still pushes it to the
                    // activity.
                    case 1: // running
                        mSyncing = true;
                        break;
                    case 2: // error
                        mSyncing = false;
                        // For errors, the service puts the message under Intent.EXTRA_TEXT in
                        // resultData.
                        String errorText = resultData.getString(Intent.EXTRA_TEXT);
                        Toast.makeText(activity, errorText, Toast.LENGTH_LONG).show();
                        break;
                    case 3: // finished
                        mSyncing = false;
                        break;
                }
                activity.updateRefreshStatus(mSyncing);
            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            ((BaseFragmentActivity) getActivity()).updateRefreshStatus(mSyncing);
        }
    }
}

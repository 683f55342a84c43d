/*
 * Shows a cursor-backed list screen, split into sections, whose query, row binding, click handling
 * and sync are supplied by subclasses through the abstract hooks. reloadFromFragment turns the
 * fragment arguments into an Intent, lets the subclass read it, then starts the loader;
 * onLoadFinished hands the cursor to CustomCursorAdapter, which inflates each row and passes
 * binding to getViewImpl. Outside search, a retained SyncStatusUpdaterFragment carries a result
 * receiver into subclass syncs. On each result it toggles the empty view's spinner and the
 * activity's refresh indicator. The intent must be set before any hook that reads it, since
 * isSearch and getIntentArgs depend on it.
 */
package me.dd.cache.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import me.dd.cache.service.CResultReceiver;
import me.welretor.WelreTorMain;
import me.welretor.R;
import me.welretor.image.ImageCache;
import me.welretor.image.ImageCache.ImageCacheParams;
import me.welretor.image.ImageFetcher;
import me.welretor.ui.BaseFragmentActivity;
import me.welretor.util.GoogleAnalyticsSessionManager;
import me.welretor.views.CursorSectionAdapter;

public abstract class AbstractListView extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>
{
	/**
	 * Pixel size handed to the shared ImageFetcher, and the disk cache directory name used for row
	 * thumbnails.
	 */
	private static final int IMAGE_THUMBNAIL_SIZE = 140;
	private static final String IMAGE_CACHE_DIR = "thumbs";
    /**
     * Horizontal list padding in density-independent units, converted to pixels in
     * onActivityCreated.
     */
    private static final int LIST_PADDING = 12;

    /**
     * Intent extra key whose bitmap, if readable, becomes the error and placeholder icon.
     */
    protected static final String ICON = "ICON";
	private static final String INTENT_TITLE = "TITLE";
    
	View emptyView;

	private CustomCursorAdapter mAdapter;

	String topBarTitle;
	private Intent intent;

	protected boolean canAdd = false;
	
	private ImageFetcher mImageWorker;

	private Drawable errorIcon;

	protected boolean isSyncing = false;

	private SyncStatusUpdaterFragment mSyncStatusUpdaterFragment;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setHasOptionsMenu(true);

		// The same setup runs again whenever reloadFromFragment is called with new arguments on a
		// fragment that is already shown.
		reloadFromFragment(getArguments());
	}

	public void reloadFromFragment(Bundle args) {
		// The intent is stored first because setErrorIcon, getIntentArgs, isSearch and the loader
		// hooks all read it.
		setIntent(BaseFragmentActivity.fragmentArgumentsToIntent(args));
		topBarTitle = getIntent().getStringExtra(INTENT_TITLE);
		setActionBArTitle(topBarTitle);
	    setErrorIcon();	
		
		// Set up variables in all subclasses.
		getIntentArgs();
		
		FragmentManager fm = getFragmentManager();

		 // Search screens never get a status fragment, so the field stays null for them. The
		 // fragment has no view; a retained one is found again by its tag.
		 if (!isSearch()&&mSyncStatusUpdaterFragment == null) {
			 mSyncStatusUpdaterFragment = (SyncStatusUpdaterFragment) fm.findFragmentByTag(SyncStatusUpdaterFragment.TAG);
			 if (mSyncStatusUpdaterFragment == null) {
				 mSyncStatusUpdaterFragment = new SyncStatusUpdaterFragment();
				 fm.beginTransaction().add(mSyncStatusUpdaterFragment, SyncStatusUpdaterFragment.TAG).commit();
			 }
		 }
		 
		 
		 // On a reload the old adapter is detached and the old loader destroyed. Without this,
		 // initLoader would hand back the existing loader with the same identifier and keep the
		 // old query.
		 if(mAdapter!=null)
		 {
			 setListAdapter(null);
			 getLoaderManager().destroyLoader(getLoaderIndentifier()); 
		 }
		 getLoaderManager().initLoader(getLoaderIndentifier(), null, this);
		// Header layout and group column come from the subclass and decide how section separators
		// are built.
		mAdapter = new CustomCursorAdapter(getActivity(), getCursor(),getHeaderLayout(),getGroupColumn());
		// On a reload the list is already shown and takes the new adapter here.
		if (getView() != null)
			setListAdapter(mAdapter);
		canAdd = getCanAdd();
	}
	

	protected boolean getCanAdd() {
		return false;
	}

	/**
	 * Always null, so the adapter starts empty and rows appear only once onLoadFinished swaps a
	 * cursor in.
	 */
	private Cursor getCursor() {
		return null;
	}



	protected void  setActionBArTitle(String title) {
		((BaseFragmentActivity)getActivity()).setTitle(title);
	}

	//========================Layout and data fetching======================================//

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		getListView().setFastScrollEnabled(true);

		// Converts dp to pixels with rounding: at density 2.0, 12 * 2.0 + 0.5 = 24.5, truncated to
		// 24 pixels; at 1.5 it gives 18.
		float scale = getResources().getDisplayMetrics().density;
		int pixels = (int) (LIST_PADDING * scale + 0.5f);

		getListView().setPadding(pixels, 0, pixels, 0);
		// Keeps the progress state showing until onLoadFinished calls setListShown(true).
		setListShown(false);
		// The footer is added before the adapter is attached, the order ListView has required for
		// footer views.
		setAddNewItemFooter();
		setListAdapter(mAdapter);

		// Search screens get the standard empty text; other screens get the custom view whose
		// spinner and message updateCustomEmptyView toggles.
		if(!isSearch())
			createCustomEmptyView();
		else
			setEmptyText(Html.fromHtml("No results found!<br> Click on search icon to try again."));
		
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Automatic sync runs only outside search and only when the subclass reports the data as
		// stale; the refresh menu item forces a sync regardless of age.
		if(!isSearch() && shouldUpdate())
			triggerDataSync(mSyncStatusUpdaterFragment);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		onItemSelection(l, v, position, id);
	}

	//========================Setting up loader======================================//
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		return createCursorLoader(id, args);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data)
	{
		// swapCursor does not close the previous cursor; the loader owns and closes it.
		mAdapter.swapCursor(data);
		setListShown(true);

		// An index of 0 means no jump; any other value from the adapter's time scroll index moves
		// the selection to that row.
		if (getAutoScrollInderx() != 0) 
			getListView().setSelection(getAutoScrollInderx());
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{
		// Drops the adapter's reference so it no longer reads a cursor the loader is about to
		// close.
		mAdapter.swapCursor(null);
	}


	//=======================Action bar======================================//
	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		// Returns true for the three handled items and otherwise whatever the superclass reports.
		boolean result = true;

		if (item.getItemId() == R.id.menu_refresh) {
			triggerDataSync(mSyncStatusUpdaterFragment);
		} else if (item.getItemId() == R.id.menu_search) {
			goSearch();
		} else if (item.getItemId() == android.R.id.home) {
			goHome();
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	private void goHome()
	{
		GoogleAnalyticsSessionManager.getInstance(getActivity(), getActivity().getApplication()).trackEvent("Action Bar", "Click", "Home Button", 0);
		Intent in = new Intent(getActivity(), WelreTorMain.class);
		// CLEAR_TOP brings an existing main activity forward and finishes the activities above it
		// in the task, instead of stacking a new copy.
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getActivity().startActivity(in);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuinflater)
	{
		super.onCreateOptionsMenu(menu, menuinflater);	
		// The refresh items come from their own menu file, inflated only outside search; the
		// search items are inflated on every screen.
		if(!isSearch())
			menuinflater.inflate(R.menu.refresh_menu_items, menu);
		menuinflater.inflate(R.menu.search_menu_items, menu);


	}

	public void updateCustomEmptyView(boolean isSyncing) {
		// Called from SyncStatusUpdaterFragment with the current sync flag: it shows the spinner
		// while syncing and the "No ... found" message otherwise.
		emptyView = getListView().getEmptyView();
		TextView mEmpty = (TextView) emptyView.findViewById(R.id.empty_list_button); 
		View mLoading = emptyView.findViewById(R.id.loading_spinner);     
		// Returns quietly when the empty view lacks either child, as with the standard empty text
		// used on search screens.
		if (mEmpty == null || mLoading == null) return;
		if(isSyncing) {
			mLoading.setVisibility(View.VISIBLE);
			mEmpty.setVisibility(View.GONE);
		}
		else {
			mLoading.setVisibility(View.GONE);
			mEmpty.setVisibility(View.VISIBLE);
		}		
	}

	protected void createCustomEmptyView() {
		// Builds a centred container holding a hidden message and a visible loading spinner, so an
		// empty list first reads as loading until a sync result arrives.
		LinearLayout mLayout = new LinearLayout(getActivity());
		mLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		TextView emptyView = new TextView(getActivity());
		emptyView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		emptyView.setCompoundDrawablesWithIntrinsicBounds(null, getErrorIcon(),null,null);
		emptyView.setId(R.id.empty_list_button);
		if(topBarTitle!=null) {
			// With no title the message text stays unset, though the icon still shows.
			emptyView.setText("No " + topBarTitle + " found!");
		}
		emptyView.setVisibility(View.GONE);
		mLayout.addView(emptyView);
		View loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.loading_more, null);
		loadingView.setId(R.id.loading_spinner);
		mLayout.addView(loadingView);
		((ViewGroup)getListView().getParent()).addView(mLayout);
		getListView().setEmptyView(mLayout);	
	}

	private void setAddNewItemFooter() {
		Log.d("DD","can " + canAdd);
		// Calls getCanAdd again rather than reading the canAdd field.
		if(getCanAdd())
		{
			View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.add_new_footer, null);
			// The slide-in animation repeats indefinitely and is restarted from onScroll when the
			// end of the list comes into view.
			Animation animation = AnimationUtils.makeInChildBottomAnimation(getActivity());
			animation.setDuration(300);
			footerView.setAnimation(animation);

			Button mButton= (Button)footerView.findViewById(R.id.add_item_button);
			mButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					addNewItem();
				}
			});
			animation.setRepeatCount(Animation.INFINITE);
			getListView().addFooterView(footerView);
			getListView().setOnScrollListener(new OnScrollListener() {

				private int mPrevTotalItemCount = 0;

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

					// Fires once an adapter is attached and the last visible position reaches the
					// total, for example 5 + 10 >= 15 with fifteen rows, and the total differs
					// from mPrevTotalItemCount.
					if ((view.getAdapter() != null) && ((firstVisibleItem + visibleItemCount) >= totalItemCount) && totalItemCount !=mPrevTotalItemCount) {
						Log.d("DD","onListEnd, extending list");
						animation.start();
					}
				}
			});
		}
	} 

	/**
	 * Getters and setters
	 */

	protected void addNewItem() {
	}

	public CustomCursorAdapter getAbstractAdapter(){
		return mAdapter;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	} 
	
	protected int getAutoScrollInderx(){
		// Casts the list adapter to CustomCursorAdapter, the type installed in reloadFromFragment
		// and onActivityCreated.
		int index = ((CustomCursorAdapter)getListAdapter()).getTimeScrollIndex();	
		Log.d("DD","autoscrollindex " + index);
		return index; 
	}

	public Drawable getErrorIcon() {
		// Falls back to the app icon when setErrorIcon has not stored one.
		return errorIcon == null ? 
				this.getResources().getDrawable(R.drawable.icon): errorIcon;
	}

	public void setErrorIcon() {
		// Any exception while reading, casting or wrapping the ICON extra falls back to the app
		// icon.
		try {
			Parcelable bitmapParcelable = (Parcelable)getIntent().getParcelableExtra(ICON);
			errorIcon = new BitmapDrawable((Bitmap) bitmapParcelable);
		} catch (Exception e) {
			errorIcon = this.getResources().getDrawable(R.drawable.icon);
		}
	}
	
	public ImageFetcher getImageFetcher(){
		// Created on first use and then shared by every row bound in getViewImpl, backed by a
		// cache found or created under the thumbs directory.
		if(mImageWorker == null){
			ImageCacheParams cacheParams = new ImageCacheParams(IMAGE_CACHE_DIR);
			mImageWorker = new ImageFetcher(getActivity(), IMAGE_THUMBNAIL_SIZE);
			mImageWorker.setImageCache(ImageCache.findOrCreateCache(getActivity(), cacheParams));
		}

		return mImageWorker;
	}

	/**
	 * Passed to CustomCursorAdapter as its section flag; subclasses may override it to turn
	 * section headers off.
	 */
	public boolean isSectionEnabled(){
		return true;
	}
	
	//=======================Abstract methods for loading data======================================//
	protected abstract void getIntentArgs();

	protected abstract boolean isSearch();
	protected abstract void goSearch();
	protected abstract boolean shouldUpdate();
	/**
	 * Called through onCreateLoader with the identifier from getLoaderIndentifier.
	 */
	protected abstract CursorLoader createCursorLoader(int id, Bundle args);
	protected abstract int getLoaderIndentifier();
	/**
	 * Receives the status fragment whose receiver carries results back; onStart checks isSearch
	 * first because search screens have no status fragment.
	 */
	protected abstract void triggerDataSync(SyncStatusUpdaterFragment mRec);

	/**
	 * Abstract methods for configuring view
	 */

	protected abstract void getViewImpl(View view, Context context, Cursor cursor);
	protected abstract void onItemSelection(ListView l, View v, int position, long id);
	protected abstract int getGroupColumn();
	protected abstract int getHeaderLayout(); 

	/** 
	 * 
	 * Sync status updater.*/

	public static class SyncStatusUpdaterFragment extends Fragment implements CResultReceiver.Receiver {

		public static final String TAG = SyncStatusUpdaterFragment.class.getName();
		public CResultReceiver mReceiver;
		/**
		 * Starts true so the refresh indicator shows from creation until the first result clears
		 * it.
		 */
		private boolean mSyncing = true;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// Don't destroy this fragment across configuration changes
			setRetainInstance(true);

			// Create the Handler to receive results from the service
			mReceiver = new CResultReceiver(new Handler());
			mReceiver.setReceiver(this);

		}

		/** {@inheritDoc} */
		@Override
		public void onReceiveResult(int resultCode, Bundle resultData) {
			BaseFragmentActivity activity = ((BaseFragmentActivity)getActivity());
			if (activity == null) return;
			
			// The list is looked up in the root container on each result rather than held, since
			// this fragment is retained across recreations while the list fragment is not.
			AbstractListView mAbstractListView = (AbstractListView)activity.getSupportFragmentManager().findFragmentById(R.id.root_container);
			// Code 1 marks syncing, 2 ends it and toasts the EXTRA_TEXT message from the result,
			// and 3 ends it silently. Any other code keeps the current flag but still refreshes
			// the views below.
			switch (resultCode) {
			case 1: {
				mSyncing = true;
				break;
			}
			case 2: {
				mSyncing = false;
				String errorText = resultData.getString(Intent.EXTRA_TEXT);
				Toast.makeText(activity, errorText, Toast.LENGTH_LONG).show();
				break;
			}
			case 3:
				/* Hide progress. */
				mSyncing = false;
				break;
			}

			if(mAbstractListView!=null)
				mAbstractListView.updateCustomEmptyView(mSyncing);
			activity.updateRefreshStatus(mSyncing);
		}

		/**
		 * Pushes the retained flag to a newly created activity, so its refresh indicator matches a
		 * sync still running after a configuration change.
		 */
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			((BaseFragmentActivity)getActivity()).updateRefreshStatus(mSyncing);	
		}
	}

	/**
	 * Sectioned cursor adapter in which every row uses the same item layout, with binding left to
	 * the subclass's getViewImpl.
	 */
	protected class CustomCursorAdapter extends CursorSectionAdapter {


		public CustomCursorAdapter(Context context, Cursor c, int sectionHeaderResource, int groupByColumn) {
			super(context, c, sectionHeaderResource, groupByColumn,AbstractListView.this.isSectionEnabled());
		}

		@Override
		public View newView(Context arg0, Cursor arg1, ViewGroup arg2) {
			return getActivity().getLayoutInflater().inflate(R.layout.places_list_item, arg2, false);
		}

		@Override
		public void bindView(View arg0, Context arg1, Cursor arg2) {
			getViewImpl(arg0,arg1,arg2);			
		}		
	}
}

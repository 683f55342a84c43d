/*
 * Hosts a swipeable pager of three check-in feeds with a title indicator, a refresh action, a map
 * action and a one-time swipe hint. onCreateView creates one headless SyncStatusUpdaterFragment if
 * none exists yet and builds the pager adapter from the titles returned by getTitle. The refresh
 * menu item asks the list fragment on the visible page to sync and passes it that shared updater
 * fragment.
 */
package me.welretor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;

import me.welretor.R;
import me.welretor.ui.phone.MapLocalFeedActivity;
import me.welretor.util.GoogleAnalyticsSessionManager;

public class CheckinFeedFragment extends BaseFragment {

	private static final boolean DEBUG = false;
	/**
	 * Preference key that records whether the swipe hint still needs to be shown.
	 */
	private static final String SHOW_FEED_TOAST = "showFeedToast";
	CheckinFeedPagerAdapter mCheckinFeedPagerAdapter;
	ViewPager mViewPager;
	PageIndicator mIndicator;
	public CheckinFeedListFragment.SyncStatusUpdaterFragment mSyncStatusUpdaterFragment;
	private ArrayList<String> titles;

 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
	    
        GoogleAnalyticsSessionManager.getInstance(
        		getActivity(), getActivity().getApplication())
        		.trackPageView("/Feed");

  
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflate the view.
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.base_pager, null);

		// The updater is created and added only while the field is null, so a view recreated
		// within the same fragment instance reuses it under the "syncupdater" tag.
		if (mSyncStatusUpdaterFragment == null) {
			// Create the SyncUpdater fragment.
			mSyncStatusUpdaterFragment = new CheckinFeedListFragment.SyncStatusUpdaterFragment();
			getFragmentManager().beginTransaction().add(mSyncStatusUpdaterFragment, "syncupdater").commit();
		}
		// The adapter uses the activity's support fragment manager, and the number of titles
		// passed here determines how many feed pages there are.
		mCheckinFeedPagerAdapter=new CheckinFeedPagerAdapter(getActivity().getSupportFragmentManager(),getTitle(getActivity()),getActivity());
		mViewPager = (ViewPager) root.findViewById(R.id.checkinfeedpager);
		mViewPager.setAdapter(mCheckinFeedPagerAdapter);
		mIndicator = (TitlePageIndicator) root.findViewById(R.id.indicator);
		mIndicator.setViewPager(mViewPager);
		
        // Inflate the message view for first time use.
		if (getActivity().getPreferences(Activity.MODE_PRIVATE).getBoolean(SHOW_FEED_TOAST, true)) {
            
            // Don't show this again.
			getActivity().getPreferences(Activity.MODE_PRIVATE).edit().putBoolean(SHOW_FEED_TOAST, false).commit();
            
            // Tell the user how to switch feeds.
            View toastRoot = inflater.inflate(R.layout.toast_swipe, null);         
            Toast toast = new Toast(getActivity());
            toast.setView(toastRoot);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
		}
		

		return root;
	}


	@Override
	  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.refresh_menu_items, menu);
		inflater.inflate(R.menu.maps_menu_items, menu);
	  
		
	  }

	  @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	      boolean handled = true;
	      
	    // Refresh returns true without calling super; the cast requires the adapter to return a
	    // CheckinFeedListFragment for the current page.
	    if (item.getItemId() == R.id.menu_refresh) {
	    	// Get the fragment that is being shown from the pager
	    	CheckinFeedListFragment mCheckinFeedListFragment = (CheckinFeedListFragment)mCheckinFeedPagerAdapter.getFragment(mViewPager.getCurrentItem());
	    	mCheckinFeedListFragment.triggerDataSync(mSyncStatusUpdaterFragment, 1);
	    }else {
	    	if (item.getItemId() == R.id.menu_map) {
	    		// go to the map activity
	    		Intent intent =new Intent(getActivity(),MapLocalFeedActivity.class);
	    		getActivity().startActivity(intent);
	    	}
	    	// The map item and any other item fall through to the superclass, whose result is
	    	// returned.
	    	handled = super.onOptionsItemSelected(item);
	    }
	    return handled;
	  }

	  
	  /**
	   * Builds a new list on each call, with the application, friends and locals feed titles in
	   * that order, which is the order the adapter receives them.
	   */
	  protected  ArrayList<String>  getTitle(Context c){
		  
		  ArrayList<String> titles=new ArrayList<String>();
		  
		  titles.add(c.getResources().getString(R.string.application_feed));
		  titles.add(c.getResources().getString(R.string.friends_feed));
		  titles.add(c.getResources().getString(R.string.locals_feed));
		  
		  return titles;
	  }


	
}

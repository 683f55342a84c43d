/*
 * Shows the leaderboard as two swipeable pages with a title strip bound to the pager and a refresh
 * action in the options menu. Tab titles come from string resources. A page view is logged when
 * the fragment is created. Refresh asks the adapter for the page now on screen and tells that page
 * to reload its data.
 */
package me.welretor.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;

import me.welretor.R;
import me.welretor.util.GoogleAnalyticsSessionManager;

public class LeaderBoardPagerFragment extends BaseFragment  {
	LeaderBoardPagerAdapter mPagerAdapter;
	ViewPager mViewPager;
	PageIndicator mIndicator;
	
	int focusecPage = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		GoogleAnalyticsSessionManager.getInstance(getActivity(), getActivity().getApplication()).trackPageView("/Leaderboard");
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.base_pager, null);
		
		// The adapter's pages follow the order of the titles from getTitle. It is built on the
		// activity's fragment manager, not on a child manager of this fragment.
		mPagerAdapter = new LeaderBoardPagerAdapter(
				getActivity().getSupportFragmentManager(),getTitle(getActivity()));
		
        mViewPager = (ViewPager)root.findViewById(R.id.checkinfeedpager);
        mViewPager.setAdapter(mPagerAdapter);
        
        mIndicator = (TitlePageIndicator)root.findViewById(R.id.indicator);
        mIndicator.setViewPager(mViewPager);
        
        return root;
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);	
		inflater.inflate(R.menu.refresh_menu_items, menu);
	}
	
	/**
	 * Index 0 is the global board and index 1 is the friends board. Changing the order here
	 * changes the order of the tabs.
	 */
	protected ArrayList<String> getTitle(Context context){
		ArrayList<String> tabTitle = new ArrayList<String>();
		tabTitle.add(context.getResources().getString(R.string.leaderboard_global));
		tabTitle.add(context.getResources().getString(R.string.friends));
		return tabTitle;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		
		switch (item.getItemId()){
		case R.id.menu_refresh:
			// setmFragment must run before getFragment, so that the fragment returned is the one
			// at the pager's current position. The cast below requires every page to be a
			// LeaderBoardFragment.
			mPagerAdapter.setmFragment(mViewPager.getCurrentItem());
			((LeaderBoardFragment)mPagerAdapter.getFragment()).refreshApi();
			break;
		default:
			// Any other item id is handled by the superclass, and its result is returned.
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		
		return retVal;
	}
}

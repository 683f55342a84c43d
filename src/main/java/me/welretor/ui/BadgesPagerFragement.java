/*
 * Hosts the two badge pages in a ViewPager with a title indicator. The titles are built from
 * string resources in the same order as the adapter's positions. The adapter uses the activity's
 * fragment manager.
 */
package me.welretor.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;

import me.welretor.R;
import me.welretor.util.GoogleAnalyticsSessionManager;

public class BadgesPagerFragement extends BaseFragment {

	BadgesPagerAdapter mBadgesPagerAdapter;
	ViewPager mViewPager;
	PageIndicator mIndicator;
	int focusecPage=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		GoogleAnalyticsSessionManager.getInstance(getActivity(), getActivity().getApplication()).trackPageView("/Badges");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		ViewGroup root =(ViewGroup) inflater.inflate(R.layout.base_pager, null);
		
		Log.d("DD","insisde CheckinFragmentActivity" );
		// Uses the activity's fragment manager, so the activity owns the pages, not this fragment.
		mBadgesPagerAdapter = new BadgesPagerAdapter(getActivity().getSupportFragmentManager(),getTitle(getActivity()));
		mViewPager = (ViewPager) root.findViewById(R.id.checkinfeedpager);
		mViewPager.setAdapter(mBadgesPagerAdapter);
		mIndicator = (TitlePageIndicator) root.findViewById(R.id.indicator);
		mIndicator.setViewPager(mViewPager);
		
		return root;

	}

	protected ArrayList<String> getTitle(final Context context) {
		ArrayList<String> titles = new ArrayList<String>();
		// The order must match the adapter's positions: 0 unlocked and 1 locked. Each title also
		// names that page's analytics view.
		titles.add(context.getResources().getString(R.string.badges_unlocked));
		titles.add(context.getResources().getString(R.string.badges_locked));
		return titles;
	}

}

/*
 * Supplies the two badge pages to a ViewPager: position 0 is the unlocked page and position 1 the
 * locked page. Each page is titled from the list handed to the base adapter. Created pages are
 * cached per position, so every later request returns the same instance. The page from the latest
 * getItem call is kept as the focussed fragment for getFragment.
 */
package me.welretor.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class BadgesPagerAdapter extends BasePagerAdapter {
	
	private static final int NUM_VIEWS = 2;
	BadgesFragment focussedFragment;
	BadgesFragment badgesFragment;
	/**
	 * Keeps each created page, so later getItem calls for the same position return the same
	 * instance.
	 */
	private HashMap<Integer, Fragment> mFragmentCache = new HashMap<Integer, Fragment>(NUM_VIEWS);

	Context context;
	FragmentManager fm;

	public BadgesPagerAdapter(final FragmentManager fm,ArrayList<String> titles) {
		super(fm, titles);
		this.fm = fm;

	}

	@Override
	public int getCount() {
		return NUM_VIEWS;
	}

	@Override
	public Fragment getItem(int position) {


		if (mFragmentCache.containsKey(position)) {
			Log.d ("DD","found in cache");
			badgesFragment =(BadgesFragment) mFragmentCache.get(position);
		} else {
			switch(position) {
			case 0:
				badgesFragment = new UnlockedBadgesFragment(getTitle(position));
				mFragmentCache.put(position, badgesFragment);
				break;
			case 1:
				Log.d("DD","insisde friendCheckinFeedListFragment" );
				badgesFragment = new LockedBadgesFragment(getTitle(position));
				mFragmentCache.put(position, badgesFragment);
				break;
			default:
				// Positions other than 0 and 1 return null and are not cached.
				return null;
			}
		}
		setBadgeFragment (position);
		return badgesFragment;
	}
	
	public void setBadgeFragment (int position) {
		// After getItem the position is always cached, so focussedFragment becomes the page of the
		// last position passed to getItem.
		if (mFragmentCache.containsKey(position)) {
			focussedFragment =(BadgesFragment) mFragmentCache.get(position);
		} else {
			focussedFragment = badgesFragment;
		}
	}
	
	public Fragment getFragment() {
		return focussedFragment;
    }

	/**
	 * The pages are named static classes with a constructor without arguments, so that the fragment
	 * manager can recreate them when the activity is recreated; the title comes back in their arguments.
	 */
	public static class UnlockedBadgesFragment extends BadgesFragment {
		public UnlockedBadgesFragment() {
			this(null);
		}

		public UnlockedBadgesFragment(String blockTitle) {
			super(blockTitle);
		}

		/**
		 * False makes this page start on the acquired stickers.
		 */
		@Override
		protected boolean showLocked() {
			return false;
		}
	}

	public static class LockedBadgesFragment extends BadgesFragment {
		public LockedBadgesFragment() {
			this(null);
		}

		public LockedBadgesFragment(String blockTitle) {
			super(blockTitle);
		}

		@Override
		protected boolean showLocked() {
			return true;
		}
	}
}

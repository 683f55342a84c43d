/*
 * Supplies the three checkin feed pages of a view pager and caches each built page by position, so
 * a repeated getItem for one position returns the same fragment. An uncached page gets a local
 * content URI, a remote method name and a starting parameter list, and every page that getItem
 * returns is recorded as the focused one. getFragment reads the cache directly and returns null
 * for a position not yet built.
 */
package me.welretor.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;

import me.welretor.StateManager;
import me.welretor.provider.DDProvider;

public class CheckinFeedPagerAdapter extends BasePagerAdapter
{

	private static final boolean DEBUG = false;

	private static final int NUM_CHECKIN_FEED_VIEWS = 3;

	Fragment focussedFragment;

	/**
	 * Entries are never removed, so each page keeps its loader and appended params for the
	 * adapter's lifetime.
	 */
	private HashMap<Integer, Fragment> mFragmentCache = new HashMap<>(NUM_CHECKIN_FEED_VIEWS);

	private boolean DontAddInitListener = false;

	private Context mContext;

	Fragment listFragment;

	FragmentManager fm;

	public CheckinFeedPagerAdapter(final FragmentManager fm, final ArrayList<String> registeredLabels, Context mContext)
	{
		super(fm, registeredLabels);

		this.fm = fm;
		this.mContext = mContext;
	}

	@Override
	public int getCount()
	{
		return NUM_CHECKIN_FEED_VIEWS;

	}

	@Override
	public Fragment getItem(int position)
	{

		// do some initialization first time an instance of a view is requested.
		if (mFragmentCache.containsKey(position))
		{
			listFragment = (CheckinFeedListFragment)(mFragmentCache.get(position));
		}
		else
		{
			if (!DontAddInitListener)
            {

				switch (position)
				{
				case 0:

					// The list fragment appends the page number after the limit, so the first sync
					// sends [20, 1].
					ArrayList<Object> companyMethodParams = new ArrayList<>();
					companyMethodParams.add(20); // limit
					listFragment = CheckinFeedListFragment.newInstance(position,
							DDProvider.CheckinsTable.CONTENT_URI, "getCheckinsInApplication", companyMethodParams);
					mFragmentCache.put(position, listFragment);

					break;

				case 1:
					// With the appended page number, a sync sends [userId, 20, page].
					ArrayList<Object> friendsParams = new ArrayList<>();
					friendsParams.add(StateManager.getUserId(mContext));
					friendsParams.add(20); // limit

					listFragment = CheckinFeedListFragment.newInstance(position,
							DDProvider.CheckinsTable.buildCheckinByFreinds(), "getCheckinsByFriendsOfUserId", friendsParams);

					mFragmentCache.put(position, listFragment);
					break;
				case 2:
					// Left empty because the list fragment adds latitude, longitude, radius, an
					// empty string and 20 itself once a location is known, ahead of the page
					// number.
					ArrayList<Object> locationParams = new ArrayList<>();
					listFragment = CheckinFeedListFragment.newInstance(position,
							DDProvider.CheckinsTable.buildCheckinByLocal(), "getCheckinsNearBy", locationParams);
					mFragmentCache.put(position, listFragment);
					break;
				case 3:
					listFragment = new WebPhotoFragment();
			        Bundle mBundle = new Bundle();
			        listFragment.setArguments(mBundle);
					break;
				default:
					return null;
				}

            }
            DontAddInitListener = true;
		}

        // This clears DontAddInitListener again, so the flag is false whenever the switch is
        // reached.
        setListFragment(position);
        return listFragment;
    }

    /**
     * Resets the initialization flag and remembers the fragment at the given
     * position as the focused one.
     * 
     * @param position
     *            position of page/Fragment
     */
    public void setListFragment(final int position)
    {
        DontAddInitListener = false;

        // Falls back to the last built listFragment for a position that is not cached.
        if (mFragmentCache.containsKey(position))
            focussedFragment = (CheckinFeedListFragment) (mFragmentCache.get(position));
        else
            focussedFragment = listFragment;

    }

    /**
     * Returns the CheckinFeedListFragment cached at the given position
     * 
     * @return Fragment/CheckinFeedListFragment
     */
    public Fragment getFragment(int mFocusedposition)
    {
        return mFragmentCache.get(mFocusedposition);
    }
}

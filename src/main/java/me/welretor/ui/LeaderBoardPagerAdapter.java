/*
 * Supplies two leaderboard pages, global at position 0 and friends at position 1, building each on
 * first request and caching it by position. getItem returns the cached fragment when present, and
 * each call that returns a page also marks it as the focused one that getFragment hands back. The
 * two page classes differ only in isShowFreinds, which chooses between the friends and global
 * leaderboard requests.
 */
package me.welretor.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * PageAdapter for Leaderboard Main View. It performs cache mechanism for main views. 
 *  
 *
 */
public class LeaderBoardPagerAdapter extends BasePagerAdapter
{

  private static final int NUM_VIEWS = 2;

  LeaderBoardFragment mFragment;

  LeaderBoardFragment focussedFragment;

  /**
   * Never cleared, so each position keeps a single fragment instance across getItem calls.
   */
  private HashMap<Integer, Fragment> mFragmentCache = new HashMap<Integer, Fragment>(NUM_VIEWS);

  Context context;

  FragmentManager fm;

  public LeaderBoardPagerAdapter(final FragmentManager fm, final ArrayList<String> registeredLabels)
  {
    super(fm, registeredLabels);

    this.fm = fm;

  }

  @Override
  public int getCount()
  {
    return NUM_VIEWS;
  }

  @Override
  public Fragment getItem(int position)
  {

    // check cache
    if (mFragmentCache.containsKey(position))
    {
      Log.d("DD", "found in cache");
      mFragment = (LeaderBoardFragment) mFragmentCache.get(position);
    }
    else
    {
      switch (position)
      {
        case 0:
          Log.d("DD", "insisde friendCheckinFeedListFragment");

          mFragment = new GlobalLeaderBoardFragment();
          mFragmentCache.put(position, mFragment);
          break;
        case 1:
          mFragment = new FriendsLeaderBoardFragment();
          mFragmentCache.put(position, mFragment);
          break;

        default:
          // Positions beyond the two pages return null and leave the focused fragment unchanged.
          return null;

      }
    }
    setmFragment(position);
    return mFragment;
  }

  public void setmFragment(final int position)
  {
    if (mFragmentCache.containsKey(position))
      focussedFragment = (LeaderBoardFragment) (mFragmentCache.get(position));
    else
      focussedFragment = mFragment;
  }

  // returning currently focused fragment
  public Fragment getFragment()
  {
    // Null until getItem has returned a page at least once.
    return focussedFragment;
  }

  /**
   * The pages are named static classes, so that the fragment manager can recreate them when the
   * activity is recreated.
   */
  public static class GlobalLeaderBoardFragment extends LeaderBoardFragment
  {

    @Override
    public boolean isShowFreinds()
    {
      return false;
    }

  }

  public static class FriendsLeaderBoardFragment extends LeaderBoardFragment
  {

    @Override
    public boolean isShowFreinds()
    {
      return true;
    }
  }

}

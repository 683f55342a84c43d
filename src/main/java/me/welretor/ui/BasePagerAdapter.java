/*
 * Pager adapter base that holds a list of tab titles and serves them to a title indicator; titles
 * wrap around the list length.
 */
package me.welretor.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.viewpagerindicator.TitleProvider;

import java.util.ArrayList;

public abstract class BasePagerAdapter extends FragmentStatePagerAdapter implements TitleProvider {

  private ArrayList<String> titles;

  public BasePagerAdapter(FragmentManager fm, ArrayList<String> titles) {
    super(fm);
    this.titles = titles;
  }

  @Override
  public Fragment getItem(int arg0) {
    return null;
  }

  @Override
  public int getCount() {
    return 0;
  }

  public String getTitle(int position) {
    // Modulo wraps the index, e.g. with 3 titles position 4 gives title 1; an empty list throws
    // ArithmeticException.
    return this.titles.get(position % this.titles.size());
  }
}

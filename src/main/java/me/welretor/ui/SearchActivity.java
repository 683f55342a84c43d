/*
 * Hosts a single results fragment for search intents. The query and an APP_DATA bundle carrying a
 * "URI" string and an "IS_UPDATE" flag choose the fragment through FragmentHelper. The first
 * search adds that fragment to the root container, and later searches arriving through onNewIntent
 * reload the same fragment with new arguments. After recreation the fragment the manager restored
 * is reused, and a search without APP_DATA closes the activity.
 */
package me.welretor.ui;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import me.dd.cache.view.AbstractListView;
import me.dd.cache.view.FragmentHelper;
import me.welretor.R;

public class SearchActivity  extends BaseFragmentActivity{

	Intent intent;
	Fragment fragment;
	private String mQuery;
	FragmentHelper mFragmentHelper;
	Fragment mFragment=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_singlepane_empty);
		intent = getIntent();
		// On recreation the fragment manager has already restored the fragment, so it is reused
		// instead of adding a second one.
		if (savedInstanceState != null) {
			mFragment = getSupportFragmentManager().findFragmentById(R.id.root_container);
			if (mFragment != null) {
				mFragmentHelper = new FragmentHelper();
				mFragmentHelper.setmFragment(mFragment);
			}
		}
		if (mFragmentHelper == null) {
			handleIntent(getIntent());
		}
	}

	private void handleIntent(Intent queryIntent) {
		if (Intent.ACTION_SEARCH.equals(queryIntent.getAction())) {

			onCreatePane();
		}

	}

	protected Fragment onCreatePane() {
		mQuery=getIntent().getStringExtra(SearchManager.QUERY);
		Bundle appData = getIntent().getBundleExtra(SearchManager.APP_DATA);
		if(appData!=null)
		{
			Uri appUri=Uri.parse(appData.getString("URI"));
			Boolean isUpdate=appData.getBoolean("IS_UPDATE", false);
			if(mFragmentHelper==null)
			{
				mFragmentHelper=new FragmentHelper();
				mFragment=mFragmentHelper.getmFragment(appUri, mQuery,isUpdate);
				getSupportFragmentManager().beginTransaction().add(R.id.root_container, mFragment).commit();
			}
			else
			{
				// Later searches reuse the fragment already shown, which must be an
				// AbstractListView.
				AbstractListView abLv=(AbstractListView)mFragment;
				abLv.reloadFromFragment(mFragmentHelper.getSearchFragmentArgmuments(appUri, mQuery));
			}
			return mFragment;
		}
		else
		{
			finish();
			return null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes onCreatePane, which reads getIntent, see the new query.
		setIntent(intent);
		handleIntent(getIntent());
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getActivityHelper().setupSubActivity();
	}




}

/*
 * Chooses and sets up the list fragment for a search URI, keeping one fragment across calls.
 * getmFragment checks the URI for a business, user or topic search in that order and replaces the
 * held fragment only when it is of a different kind. getSearchFragmentArgmuments then builds that
 * fragment's arguments from the URI and the query text. setmFragment lets a caller supply the held
 * fragment directly.
 */
package me.dd.cache.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import me.welretor.provider.DDProvider;
import me.welretor.ui.BaseFragmentActivity;

public class FragmentHelper {

	/**
	 * The fragment returned by the last call; it is reused while its class still matches the URI's
	 * kind.
	 */
	private Fragment mFragment;

	public Fragment getmFragment(Uri uri, String mQuery, Boolean isUpdate) {


		// A held fragment is reused only while it matches the kind the URI names. If none is held
		// and the URI matches no kind, null is returned.
		if (DDProvider.BusinessTable.isBusinessSearch(uri)) {
				if (!(mFragment instanceof CItemBaseListFragment))
					 mFragment = new CItemBaseListFragment();
		} else if (DDProvider.UserTable.isUserSearch(uri)) {
				if (!(mFragment instanceof CUsersListFragment))
					mFragment = new CUsersListFragment();
		} else if (DDProvider.TopicTable.isTopicSearch(uri)) {
				if (!(mFragment instanceof CSubjectListFragment))
					mFragment = new CSubjectListFragment();
		}

		if (mFragment != null)
			mFragment.setArguments(getSearchFragmentArgmuments(uri, mQuery));
		return mFragment;
	}

	public Bundle getSearchFragmentArgmuments(Uri uri, String mQuery) {
		Bundle bundle = new Bundle();
		// The bundle follows the held fragment's class; a fragment of any other class gets an
		// empty bundle that still receives the title.
		if (mFragment instanceof CItemBaseListFragment) {
			bundle = getBusinessFragmentArguments(uri, mQuery);
		} else if (mFragment instanceof CUsersListFragment) {
			bundle = getUserBusinessFragment(mQuery);
		} else if (mFragment instanceof CSubjectListFragment) {
			bundle = getTopicFragmentArguments(uri, mQuery);
		}

		// A title is always added; for example, the query cafe gives "Searched for 'cafe'".
		bundle.putString("TITLE", "Searched for '" + mQuery + "'");
		return bundle;
	}

	private Bundle getBusinessFragmentArguments(Uri uri, String mQuery) {
		// Path segment index 2 of the incoming URI scopes the new search URI, which is built
		// together with the query.
		String id = uri.getPathSegments().get(2);
		return BaseFragmentActivity.intentToFragmentArguments(
				new Intent(Intent.ACTION_VIEW, DDProvider.BusinessTable.buildSearchUri(id, mQuery)));
	}

	private Bundle getTopicFragmentArguments(Uri uri, String mQuery) {
		String id = uri.getPathSegments().get(2);
		return BaseFragmentActivity.intentToFragmentArguments(
				new Intent(Intent.ACTION_VIEW, DDProvider.TopicTable.buildTopicSearchUri(id, mQuery)));
	}

	/**
	 * User search has no scope id, so only the query is used.
	 */
	private Bundle getUserBusinessFragment(String mQuery) {
		return BaseFragmentActivity.intentToFragmentArguments(
				new Intent(Intent.ACTION_VIEW, DDProvider.UserTable.buildSearchUri(mQuery)));
	}

	public void setmFragment(Fragment mFragment) {
		this.mFragment = mFragment;
	}

}

/*
 * Adds page-view tracking to the inherited profile view and, only for a logged-in user, the
 * settings menu items.
 */
package me.welretor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import me.welretor.R;
import me.welretor.StateManager;
import me.welretor.util.GoogleAnalyticsSessionManager;

public class ProfileWithSettingsFragment extends ProfileFragment {
	View root;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view comes from ProfileFragment unchanged and is also kept in root.
		root = super.onCreateView(inflater, container, savedInstanceState);
		GoogleAnalyticsSessionManager.getInstance(getActivity(), getActivity().getApplication()).trackPageView("/my_profile");
		return root;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Logged-out users get no settings entries from this fragment.
		if (StateManager.isLoggedIn(getActivity())) {
			inflater.inflate(R.menu.settings_menu_items, menu);
		}
	}
}

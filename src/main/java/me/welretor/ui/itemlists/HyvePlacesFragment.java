/*
 * Shows places as a picker. Tapping a row puts the chosen Business under "item", returns it as an
 * OK result and finishes the activity. Unlike the items picker, onCreate turns adding on, and the
 * menu holds only the refresh entry.
 */
package me.welretor.ui.itemlists;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import me.welretor.R;
import me.welretor.api.model.Business;
import me.welretor.util.GoogleAnalyticsSessionManager;

public class HyvePlacesFragment extends PlacesFragment {
	private ListView listView;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, true);
		setAllowAdd(true);
		GoogleAnalyticsSessionManager.getInstance(getActivity(), getActivity().getApplication()).trackPageView(
				"/Update/Places");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The list is looked up in the view built by the superclass, so that layout must contain
		// places_listView. This click listener replaces any set on the list before.
		ViewGroup rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
		listView = (ListView) rootView.findViewById(R.id.places_listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The intent from getIntent() is reused as the result, carrying its existing
				// extras back together with the item.
				Intent intent = getIntent();
				Business item = (Business) parent.getItemAtPosition(position);
				intent.putExtra("item", item);
				Log.d("DD", "item has id " + item.getItemId());
				getBaseActivity().setResult(Activity.RESULT_OK, intent);
				getBaseActivity().finish();

			}
			
			
		});
		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.refresh_menu_items, menu);
	}

	
}

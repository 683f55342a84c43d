/*
 * A Preference whose row is inflated from a custom layout. On each bind it captures five TextViews
 * into public fields so callers can set them directly. The fields stay null until onBindView has
 * run and are replaced on every rebind.
 */
package com.daltato.service.activity;

import android.content.Context;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selletor.DefaultConfig;

public class LocalizerListenerPreference extends Preference {

	protected LocalizerListenerPreference(Context context) {
		super(context);
	}

	public TextView summaryView;
	public TextView valueView;
	public TextView titleView;
	public TextView detailView;
	public TextView statusView;
	private LayoutInflater layoutInflater;

	@Override
	protected View onCreateView(ViewGroup parent) {
		// attachToRoot is false because the Preference framework adds the returned view to the
		// parent itself.
		View view =
				LayoutInflater.from(parent.getContext()).inflate(DefaultConfig.layout.localizer_listener,
						parent, false);
		// Padding is given in raw pixels, not density-independent units.
		view.setPadding(15, 5, 10, 5);
		return view;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		titleView =
				(TextView) view
						.findViewById(DefaultConfig.id.title);
		summaryView =
				(TextView) view
						.findViewById(DefaultConfig.id.summary);

		valueView =
				(TextView) view
						.findViewById(DefaultConfig.id.value);

		detailView =
				(TextView) view
						.findViewById(DefaultConfig.id.detail);

		statusView =
				(TextView) view
						.findViewById(DefaultConfig.id.status);
	}

}

/*
 * Every ListAdapter call goes to the wrapped adapter. The observer registered in the constructor
 * turns the wrapped adapter's changed and invalidated events into this adapter's own, so a list
 * bound to the wrapper refreshes when the inner data changes. A null wrapped adapter gives an
 * empty list with one view type; the position methods would still call it, but with a count of
 * zero the list asks for no positions.
 */
package me.welretor.views;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * An adapter that hands every call on to a wrapped ListAdapter; subclasses add rows of their own. Changes of the
 * wrapped adapter's data are passed on to this adapter's observers.
 */
public class AdapterWrapper extends BaseAdapter {
	private final ListAdapter wrapped;

	public AdapterWrapper(ListAdapter wrapped) {
		this.wrapped = wrapped;
		if (wrapped != null) {
			wrapped.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					// This is the outer adapter's method, called virtually, so a subclass override
					// of notifyDataSetChanged runs as well.
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}
	}

	public int getCount() {
		return wrapped == null ? 0 : wrapped.getCount();
	}

	public Object getItem(int position) {
		return wrapped.getItem(position);
	}

	public long getItemId(int position) {
		return wrapped.getItemId(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return wrapped.getView(position, convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		// Falls back to 1 because ListView needs at least one view type.
		return wrapped == null ? 1 : wrapped.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return wrapped.getItemViewType(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Without a wrapped adapter, all rows count as enabled and ids as unstable.
		return wrapped == null || wrapped.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return wrapped.isEnabled(position);
	}

	@Override
	public boolean hasStableIds() {
		return wrapped != null && wrapped.hasStableIds();
	}
}

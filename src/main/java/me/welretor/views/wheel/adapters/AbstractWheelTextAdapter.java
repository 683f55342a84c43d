/*
 * Supplies WheelView's item views. getItem inflates the layout when no view is recycled, fills in
 * the subclass's text, and returns null outside 0..count-1; the wheel skips such items.
 * Registering an observer does nothing, so the wheel resets only when setViewAdapter is called
 * again.
 */
package me.welretor.views.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A wheel adapter whose items are inflated from a layout, with the item's text put in one TextView of it
 * (the given id, or the layout itself when the id is 0).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	protected final Context context;
	protected final LayoutInflater inflater;
	private final int itemResource;
	private int itemTextResource;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	/** The text of the item at index. */
	protected abstract CharSequence getItemText(int index);

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// A recycled view is reused as it is, so it must come from the same itemResource.
		View view = convertView != null ? convertView : inflater.inflate(itemResource, parent, false);
		// If the id is not found, or the view found is not a TextView, the view is returned
		// without text.
		View text = itemTextResource == 0 ? view : view.findViewById(itemTextResource);
		if (text instanceof TextView) {
			CharSequence itemText = getItemText(index);
			((TextView) text).setText(itemText == null ? "" : itemText);
		}
		return view;
	}

	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	/** The items are fixed once the wheel shows them, so no observer is told of a change. */
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}

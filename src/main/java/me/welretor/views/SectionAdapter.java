/*
 * Keeps two lists parallel to the adapter positions. indexes maps each position to a data index or
 * to the header marker, and keys holds that position's section key. buildSections fills them
 * lazily on the first query after construction or after notifyDataSetChanged, and every adapter
 * method reads through them. Data rows are built by the subclass's getViewImpl; headers are
 * inflated here.
 */
package me.welretor.views;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import me.welretor.R;

/**
 * A list of rows in sections: consecutive rows whose {@link #getObjectText(Object)} keys are equal share one
 * header (layout list_section_separator). Headers are disabled rows whose item is their key (a String).
 */
public abstract class SectionAdapter<T> extends BaseAdapter {
	private static final int TYPE_ROW = 0;
	private static final int TYPE_HEADER = 1;

	private final Context context;
	private final List<T> list;
	/** For each position: the data index, or -1 for a header. */
	private final List<Integer> indexes = new ArrayList<Integer>();
	/**
	 * Same length as indexes. For a header it holds the header's text; for a row it holds its
	 * item's key, which may be null.
	 */
	private final List<String> keys = new ArrayList<String>();
	private boolean built;

	public SectionAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	public Context getContext() {
		return context;
	}

	/** Builds the row view of one item; position is the item's index in the list. */
	protected abstract View getViewImpl(T item, int position, View convertView);

	/** The section key of an item; null (the default) puts the item under no header. */
	protected String getObjectText(T item) {
		return null;
	}

	/** Works out the headers on first use (not in the constructor, where subclass fields are not set yet). */
	private void buildSections() {
		if (built) {
			return;
		}
		built = true;
		indexes.clear();
		keys.clear();
		String previous = null;
		// Example: keys A, A, B give indexes [-1, 0, 1, -1, 2] and keys [A, A, A, B, B]. A null
		// key also becomes previous, so A, null, A gives a second A header: [-1, 0, 1, -1, 2].
		for (int i = 0; i < list.size(); i++) {
			String key = getObjectText(list.get(i));
			if (key != null && !key.equals(previous)) {
				indexes.add(-1);
				keys.add(key);
			}
			previous = key;
			indexes.add(i);
			keys.add(key);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Positions stay as last built until this is called, so any change to the list must be
		// followed by a call here.
		built = false;
		super.notifyDataSetChanged();
	}

	public int getCount() {
		buildSections();
		return indexes.size();
	}

	public Object getItem(int position) {
		buildSections();
		int index = indexes.get(position);
		return index < 0 ? keys.get(position) : list.get(index);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types, matching TYPE_ROW and TYPE_HEADER, so the list recycles header views only
		// into headers and row views only into rows. getItemViewType must stay below this count.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		buildSections();
		return indexes.get(position) < 0 ? TYPE_HEADER : TYPE_ROW;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		buildSections();
		return indexes.get(position) >= 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		buildSections();
		int index = indexes.get(position);
		if (index >= 0) {
			// The subclass gets the data index, not the adapter position, which also counts
			// headers.
			return getViewImpl(list.get(index), index, convertView);
		}
		// Because headers have their own view type, a recycled convertView here is always a header
		// layout.
		View header = convertView;
		if (header == null) {
			header = LayoutInflater.from(context).inflate(R.layout.list_section_separator, parent, false);
		}
		((TextView) header.findViewById(R.id.list_section_separator_text)).setText(keys.get(position));
		return header;
	}
}

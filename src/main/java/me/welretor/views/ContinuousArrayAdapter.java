/*
 * pageNumber and hasMore are set only by appendMoreData, which rebuilds the inner ArrayAdapter's
 * content and decides whether the trailing more row appears. Tapping that row calls appendData
 * with the next page number; the subclass fetches that page and answers through appendMoreData.
 * Every list method checks isMoreRow first, so the extra row never reaches the inner adapter.
 */
package me.welretor.views;

import java.util.ArrayList;
import java.util.List;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * Wraps an ArrayAdapter that is filled page by page; while the last page was full, a trailing "more" row asks
 * for the next one. A null inner adapter shows no data rows.
 */
public abstract class ContinuousArrayAdapter<T> extends AdapterWrapper {
	private final ArrayAdapter<T> inner;
	private final int pageSize;
	private final int moreLayout;
	private int pageNumber;
	private boolean hasMore;

	public ContinuousArrayAdapter(ArrayAdapter<T> inner, int pageSize, int moreLayout) {
		super(inner);
		this.inner = inner;
		this.pageSize = pageSize;
		this.moreLayout = moreLayout;
	}

	/** Asks for the given page; the answer comes back through {@link #appendMoreData(List, int)}. */
	protected abstract void appendData(int pageNumber);

	public int getPageNumber() {
		return pageNumber;
	}

	/** Puts one page in its place: page 1 replaces everything, a later page replaces that page and what follows. */
	public void appendMoreData(List<T> items, int pageNumber) {
		this.pageNumber = pageNumber;
		// items must be non-null. A page shorter than pageSize ends paging; a full last page still
		// shows the more row once, and the empty page that follows hides it.
		hasMore = items.size() >= pageSize;
		if (inner != null) {
			// Example: with pageSize 20, 45 rows held and page 3 arriving, keep = min(45, 40) =
			// 40, so rows 40 to 44 are replaced by the new page; page 1 keeps nothing.
			int keep = Math.min(inner.getCount(), (pageNumber - 1) * pageSize);
			List<T> kept = new ArrayList<T>();
			for (int i = 0; i < keep; i++) {
				kept.add(inner.getItem(i));
			}
			kept.addAll(items);
			// Notification is off while clearing and adding, so the list sees one change instead
			// of one per item; ArrayAdapter's notifyDataSetChanged below turns it back on.
			inner.setNotifyOnChange(false);
			inner.clear();
			for (T item : kept) {
				inner.add(item);
			}
			// This already reaches this adapter's observers through AdapterWrapper; the call below
			// also covers a null inner adapter.
			inner.notifyDataSetChanged();
		}
		notifyDataSetChanged();
	}

	private boolean isMoreRow(int position) {
		// super.getCount() is the number of data rows, so the more row sits just after the last
		// one.
		return hasMore && position == super.getCount();
	}

	@Override
	public int getCount() {
		return super.getCount() + (hasMore ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return isMoreRow(position) ? null : super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return isMoreRow(position) ? -1 : super.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		// One type is added for the more row, numbered right after the inner adapter's types.
		return super.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return isMoreRow(position) ? super.getViewTypeCount() : super.getItemViewType(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return isMoreRow(position) || super.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!isMoreRow(position)) {
			return super.getView(position, convertView, parent);
		}
		View view = LayoutInflater.from(parent.getContext()).inflate(moreLayout, parent, false);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// pageNumber is read at click time, so the request is for the page after the last
				// one received.
				appendData(pageNumber + 1);
			}
		});
		return view;
	}
}

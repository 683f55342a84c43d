/*
 * Four flags in shown say which extra rows follow the wrapped rows, always in the fixed order
 * more, search, add, add-item, with any row that is off skipped. Every override first asks
 * extraRow to map a position past the data to a row kind, so count, item, id, view type, enabled
 * state and view all agree. Each kind has its own view type after the inner ones, and its view is
 * inflated fresh and wired to the matching abstract action.
 */
package me.welretor.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import me.welretor.R;

/**
 * Wraps a list's adapter and adds, after the data rows, the rows "more" (next page), "search", "add a place" and
 * "add an item", each only while its flag is set. Those rows handle their own clicks; their item is null.
 */
public abstract class ContinuousAdapter extends AdapterWrapper {
	/**
	 * These constants index shown and also fix the order of the rows and the offsets of their view
	 * types.
	 */
	private static final int ROW_MORE = 0;
	private static final int ROW_SEARCH = 1;
	private static final int ROW_ADD = 2;
	private static final int ROW_ADD_ITEM = 3;

	private final int moreLayout;
	private final int addLayout;
	private final int searchLayout;
	private final boolean[] shown = new boolean[4];

	public ContinuousAdapter(ListAdapter inner, int moreLayout, int addLayout, int searchLayout) {
		super(inner);
		this.moreLayout = moreLayout;
		this.addLayout = addLayout;
		this.searchLayout = searchLayout;
	}

	/** Loads the next page. */
	protected abstract void appendData();

	protected abstract void addNew();

	protected abstract void search();

	protected abstract void addNewItem();

	public void setHasMore(boolean hasMore) {
		setShown(ROW_MORE, hasMore);
	}

	public void setDoSearch(boolean doSearch) {
		setShown(ROW_SEARCH, doSearch);
	}

	public void setAllowsAdd(boolean allowsAdd) {
		setShown(ROW_ADD, allowsAdd);
	}

	public void setAllowsAddItem(boolean allowsAddItem) {
		setShown(ROW_ADD_ITEM, allowsAddItem);
	}

	private void setShown(int row, boolean show) {
		// The list is notified only on a real change, so calling again with the same value does
		// not refresh it.
		if (shown[row] != show) {
			shown[row] = show;
			notifyDataSetChanged();
		}
	}

	/** The extra row at a position past the data rows, or -1 for a data row. */
	private int extraRow(int position) {
		// Example: 10 data rows with search and add shown; position 10 gives extra 0 and maps to
		// search, and position 11 gives extra 1, skips search and maps to add.
		int extra = position - super.getCount();
		if (extra < 0) {
			return -1;
		}
		for (int row = 0; row < shown.length; row++) {
			// The decrement runs only for shown rows, because && skips it when shown[row] is
			// false.
			if (shown[row] && extra-- == 0) {
				return row;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		int count = super.getCount();
		for (boolean show : shown) {
			if (show) {
				count++;
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return extraRow(position) < 0 ? super.getItem(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return extraRow(position) < 0 ? super.getItemId(position) : -1;
	}

	@Override
	public int getViewTypeCount() {
		// Four types are always reserved, hidden rows included, so the count does not change when
		// flags are toggled.
		return super.getViewTypeCount() + shown.length;
	}

	@Override
	public int getItemViewType(int position) {
		int row = extraRow(position);
		// Example: when the inner adapter has 2 view types, the search row gets type 2 + 1 = 3.
		return row < 0 ? super.getItemViewType(position) : super.getViewTypeCount() + row;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// False because some data rows may be disabled; the extra rows themselves are always
		// enabled.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return extraRow(position) < 0 ? super.isEnabled(position) : true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int row = extraRow(position);
		if (row < 0) {
			return super.getView(position, convertView, parent);
		}
		// convertView is never reused for extra rows, so each bind inflates a new view with a new
		// listener.
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view;
		switch (row) {
		case ROW_MORE:
			view = inflater.inflate(moreLayout, parent, false);
			break;
		case ROW_SEARCH:
			view = inflater.inflate(searchLayout, parent, false);
			break;
		default:
			view = inflater.inflate(addLayout, parent, false);
			// The add and add-item rows share addLayout and differ only in text; the add-item row
			// also hides its description.
			setText(view, R.id.places_list_item_text, row == ROW_ADD ? R.string.not_in_the_list_ : R.string.new_item);
			if (row == ROW_ADD_ITEM) {
				View description = view.findViewById(R.id.places_list_item_description);
				if (description != null) {
					description.setVisibility(View.GONE);
				}
			}
			break;
		}
		// row is final, so the listener keeps the kind this view was built for.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switch (row) {
				case ROW_MORE:
					appendData();
					break;
				case ROW_SEARCH:
					search();
					break;
				case ROW_ADD:
					addNew();
					break;
				// Only ROW_ADD_ITEM can reach here, because it is the one kind left after the
				// three cases above.
				default:
					addNewItem();
					break;
				}
			}
		});
		return view;
	}

	/**
	 * A layout without that id is left as inflated instead of failing.
	 */
	private static void setText(View view, int id, int text) {
		TextView textView = (TextView) view.findViewById(id);
		if (textView != null) {
			textView.setText(text);
		}
	}
}

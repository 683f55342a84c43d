/*
 * Sections are built lazily. buildSections walks the whole cursor once and fills positions and
 * headers, and built keeps the result until notifyDataSetChanged, notifyDataSetInvalidated or
 * setUser clears it. Every position override maps through cursorPosition, so data rows go to
 * CursorAdapter at their cursor position while header rows are inflated here. sectionKey tries, in
 * order, user mode, items with timings, items with a display order, and then the group-by column.
 */
package me.welretor.views;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.dd.cache.view.UtilCursor;
import me.dd.cache.view.UtilCursor.IItemsQuery;
import me.dd.cache.view.UtilCursor.IUserQuery;
import me.welretor.R;
import me.welretor.util.UserHelper;

/**
 * A CursorAdapter whose rows are put in sections: a header row comes before each run of rows with the same key,
 * the first letter of the group-by column (of the full name for user lists; the start date for items with
 * timings; none for items in display order). Headers are disabled rows whose item is null.
 */
public abstract class CursorSectionAdapter extends CursorAdapter {
	private static final int TYPE_ROW = 0;
	private static final int TYPE_HEADER = 1;

	private final int sectionHeaderLayout;
	private final int groupByColumn;
	private final boolean sectionsEnabled;
	private boolean user;
	/** For each list position: the cursor position, or -1 for a header. */
	private final List<Integer> positions = new ArrayList<Integer>();
	/**
	 * Has one entry for every list position, data rows included, so headers.get(position) can be
	 * read directly for a header.
	 */
	private final List<String> headers = new ArrayList<String>();
	private int timeScrollIndex;
	private boolean built;

	public CursorSectionAdapter(Context context, Cursor c, int sectionHeaderLayout, int groupByColumn,
			boolean sectionsEnabled) {
		super(context, c, 0);
		this.sectionHeaderLayout = sectionHeaderLayout;
		this.groupByColumn = groupByColumn;
		this.sectionsEnabled = sectionsEnabled;
	}

	/** User-list mode: sections by the first letter of the user's full name. */
	public void setUser(boolean user) {
		this.user = user;
		// The built sections are dropped so keys are worked out again on next use; no notification
		// is sent here.
		built = false;
	}

	/** The list position of the first item that has not ended yet; 0 when there is none. */
	public int getTimeScrollIndex() {
		buildSections();
		return timeScrollIndex;
	}

	private String sectionKey(Cursor c) {
		if (user) {
			String name = UserHelper.createUserFullName(c.getString(IUserQuery.FIRST_NAME),
					c.getString(IUserQuery.LAST_NAME), c.getString(IUserQuery.USER_NAME));
			// An empty name gives null, so that row gets no header of its own.
			return name == null || name.length() == 0 ? null : name.substring(0, 1).toUpperCase();
		}
		if (UtilCursor.hasTimigs(c)) {
			// The key is the start date in the device's short date format, so items on the same
			// day share a header and the time of day is dropped.
			return DateFormat.getDateFormat(mContext).format(new Date(c.getLong(IItemsQuery.ITEM_START_TIME)));
		}
		if (UtilCursor.hasDisplayOrder(c)) {
			// Rows in display order get no headers at all.
			return null;
		}
		String text = c.getString(groupByColumn);
		// Example: "berlin" gives the key "B".
		return text == null || text.length() == 0 ? null : text.substring(0, 1).toUpperCase();
	}

	private void buildSections() {
		if (built) {
			return;
		}
		built = true;
		positions.clear();
		headers.clear();
		timeScrollIndex = 0;
		Cursor c = getCursor();
		// A null cursor, or one CursorAdapter has marked invalid, leaves both lists empty, so
		// getCount is 0.
		if (c == null || !mDataValid) {
			return;
		}
		long now = System.currentTimeMillis();
		boolean timeFound = false;
		String previous = null;
		// moveToPosition returns false past the last row, which ends the loop.
		for (int i = 0; c.moveToPosition(i); i++) {
			// With sections off every key is null, so no header is added and positions maps list
			// rows to cursor rows one for one.
			String key = sectionsEnabled ? sectionKey(c) : null;
			// A header appears only when the key differs from the row above, so the cursor must be
			// sorted by the key to get one header per group.
			boolean newSection = key != null && !key.equals(previous);
			if (newSection) {
				positions.add(-1);
				headers.add(key);
			}
			previous = key;
			// Only the first row whose end time is after now counts. Example: keys A, A, B with
			// only the B row unended give positions [-1, 0, 1, -1, 2] and index 3, which is B's
			// header.
			if (!timeFound && UtilCursor.hasTimigs(c) && c.getLong(IItemsQuery.ITEM_END_TIME) > now) {
				// scroll to the row's header when the row opens a section
				timeScrollIndex = newSection ? positions.size() - 1 : positions.size();
				timeFound = true;
			}
			positions.add(i);
			// Data rows also get their key stored, which keeps headers the same length as
			// positions.
			headers.add(key);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// The layout is marked stale before super notifies, so observers that call getCount at
		// once get a rebuilt layout.
		built = false;
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		built = false;
		super.notifyDataSetInvalidated();
	}

	private int cursorPosition(int position) {
		buildSections();
		return positions.get(position);
	}

	@Override
	public int getCount() {
		buildSections();
		return positions.size();
	}

	@Override
	public Object getItem(int position) {
		int cursorPosition = cursorPosition(position);
		return cursorPosition < 0 ? null : super.getItem(cursorPosition);
	}

	@Override
	public long getItemId(int position) {
		int cursorPosition = cursorPosition(position);
		// Header ids are negative and differ per position: position 0 gives -1, position 5 gives
		// -6.
		return cursorPosition < 0 ? -1 - position : super.getItemId(cursorPosition);
	}

	@Override
	public int getViewTypeCount() {
		// The count is fixed at two: data rows and headers.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return cursorPosition(position) < 0 ? TYPE_HEADER : TYPE_ROW;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return cursorPosition(position) >= 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int cursorPosition = cursorPosition(position);
		if (cursorPosition >= 0) {
			// CursorAdapter's getView moves the cursor to this position and binds the row through
			// the subclass's newView and bindView.
			return super.getView(cursorPosition, convertView, parent);
		}
		// A reused header view only ever comes from header rows, because getItemViewType keeps the
		// two kinds apart.
		View header = convertView;
		if (header == null) {
			header = LayoutInflater.from(mContext).inflate(sectionHeaderLayout, parent, false);
		}
		View text = header.findViewById(R.id.list_section_separator_text);
		((TextView) (text != null ? text : header)).setText(headers.get(position));
		return header;
	}
}

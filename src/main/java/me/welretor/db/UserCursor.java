/*
 * Builds a cursor over one user in the shape the provider's user table uses. The values from
 * DDProvider.getContentValuesForUser become the middle columns, framed by the user id as _id and
 * by the points and rank columns.
 */
package me.welretor.db;

import android.content.ContentValues;
import android.database.MatrixCursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.welretor.api.model.User;
import me.welretor.provider.DDProvider;

/**
 * A one-row cursor over a user fetched from the server, with the columns of the provider's user
 * table (booleans as 1/0). A null user gives an empty cursor.
 */
public class UserCursor extends MatrixCursor {

	public UserCursor(User user) {
		// The values are computed once here and passed on, because the private constructor needs
		// them for the column names in super(...) and again for the row, and super must come
		// first.
		this(user, user == null ? new ContentValues() : DDProvider.getContentValuesForUser(user));
	}

	private UserCursor(User user, ContentValues values) {
		super(columns(values));
		if (user != null) {
			List<Object> row = new ArrayList<Object>();
			row.add(user.getUserId());
			// Walking the same ContentValues instance that columns() walked keeps each value under
			// its own column name.
			for (Map.Entry<String, Object> entry : values.valueSet()) {
				Object value = entry.getValue();
				// Booleans become 1 or 0, the integer form SQLite uses for them; other values pass
				// through unchanged.
				row.add(value instanceof Boolean ? (((Boolean) value) ? 1 : 0) : value);
			}
			row.add(user.getPoints());
			row.add(user.getRank());
			addRow(row);
		}
	}

	private static String[] columns(ContentValues values) {
		List<String> columns = new ArrayList<String>();
		columns.add("_id");
		for (Map.Entry<String, Object> entry : values.valueSet()) {
			columns.add(entry.getKey());
		}
		columns.add("points");
		columns.add("rank");
		return columns.toArray(new String[columns.size()]);
	}
}

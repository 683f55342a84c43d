/*
 * Combines ProfileFragment behaviour with the UtilCursor.IUserQuery interface, adding no members
 * of its own.
 */
package me.welretor.ui;

import me.dd.cache.view.UtilCursor;

public class ProfileDisplayFragment extends ProfileFragment implements UtilCursor.IUserQuery {
	
}

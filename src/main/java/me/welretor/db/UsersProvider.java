/*
 * Answers content queries for one user by fetching that user from the remote server and wrapping
 * it in a UserCursor. Both getType and query call initialize first, which lazily builds the
 * authority, MIME type and URI matcher from string resources. Insert, update and delete change
 * nothing and return 0 or null.
 */
package me.welretor.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;

import me.welretor.R;
import me.welretor.api.ServerApi;
import me.welretor.api.model.User;
import me.welretor.api.services.ResponseException;

public class UsersProvider extends ContentProvider {

	private static final int USER_NAME = 1;
	private static final int USER_ID = 2;
	
	/**
	 * These three fields stay null until initialize runs; a non-null AUTHORITY means the other two
	 * are set as well.
	 */
	private String AUTHORITY;
	private String MIME_TYPE;
	private UriMatcher URI_MATCHER;
	
	protected void initialize() 
	{
		if (AUTHORITY == null)
		{
			Resources resources = getContext().getResources();
			AUTHORITY = resources.getString(R.string.provider_users_authority);
			MIME_TYPE = resources.getString(R.string.provider_users_mimeType_item);
			String path = resources.getString(R.string.provider_users_path);

			// Only the configured path is registered, under the USER_NAME code; with NO_MATCH, any
			// other URI reaches the default branch and throws.
			URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
			URI_MATCHER.addURI(AUTHORITY, path, USER_NAME);
			
			System.out.println("UsersProvider.initialize() ============================= ");
			System.out.println("UsersProvider.initialize() A="+AUTHORITY);
			System.out.println("UsersProvider.initialize() M="+MIME_TYPE);
			System.out.println("UsersProvider.initialize() p="+path);
			
		}
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		initialize();
		System.out.println("UsersProvider.getType() =========================");
		System.out.println("UsersProvider.getType() "+uri);
		
		switch (URI_MATCHER.match(uri)) 
		{
		case USER_ID:
			System.out.println("UsersProvider.getType() FOUND");
			return MIME_TYPE;
		case USER_NAME:
			System.out.println("UsersProvider.getType() FOUND");
			return MIME_TYPE;
		
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		initialize();
		
		UserCursor cursor = null;
		String partnerUserName = null;
		int userInternalId = 0;
		
		switch (URI_MATCHER.match(uri)) 
		{
		case USER_ID:
			// A non-numeric last segment makes parseInt throw NumberFormatException to the caller.
			userInternalId = Integer.parseInt(uri.getLastPathSegment());
			break;
		case USER_NAME:
			partnerUserName = uri.getLastPathSegment();
			break;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}

		try 
		{
			User user;
			// Zero means no id was parsed, so the name lookup runs: a URI ending in /guest takes
			// the USER_NAME branch, leaves the id at 0 and calls getUserByUserName with guest.
			if (userInternalId != 0)
				user = ServerApi.getUserById(userInternalId);
			else
				user = ServerApi.getUserByUserName(partnerUserName);

			cursor = new UserCursor(user);
		} 
		catch (ResponseException e) 
		{
			// The failure is only printed; cursor stays null, so the caller gets null instead of
			// an exception.
			e.printStackTrace();
		} 
		
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		
		
		return 0;
	}

}

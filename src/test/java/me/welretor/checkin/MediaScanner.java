package me.welretor.checkin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The device's media provider, as far as the framework calls it when an app (target SDK 16) starts the camera
 * with a file to write to (the scan answers with the scanned file's URI, which the camera then writes), and when
 * it asks the path of a picked image.
 */
public class MediaScanner extends ContentProvider {

	private static final Map<Uri, String> paths = new HashMap<Uri, String>();

	/** An image in the collection, stored at path; its content URI. */
	static Uri add(Uri collection, String path) {
		Uri uri = Uri.withAppendedPath(collection, String.valueOf(paths.size() + 1));
		paths.put(uri, path);
		return uri;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return out;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		if (paths.containsKey(uri)) cursor.addRow(new Object[] { paths.get(uri) });
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}

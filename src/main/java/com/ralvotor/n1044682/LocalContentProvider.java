/*
 * Opens files for the app's content URIs and does nothing else: openAssetFile chooses the source
 * by the URI path's prefix, and the other provider operations return null or 0.
 */
package com.ralvotor.n1044682;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

// Serves /assets/<path> from the app's assets and /files/<path> from its files dir, where the camera may write.
public class LocalContentProvider extends ContentProvider {

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		String path = uri.getPath();
		if (path.startsWith("/files/")) {
			File file = new File(getContext().getFilesDir(), path.substring("/files/".length()));
			// Only the exact mode "r" is read-only; any other mode, such as "w", opens read-write
			// and creates the file when it is missing.
			int fileMode = "r".equals(mode) ? ParcelFileDescriptor.MODE_READ_ONLY
					: ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE;
			return new AssetFileDescriptor(ParcelFileDescriptor.open(file, fileMode), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
		}
		try {
			// Any other path loses its first 8 characters, the length of "/assets/", so
			// /assets/www/index.html opens www/index.html.
			return getContext().getAssets().openFd(path.substring("/assets/".length()));
		} catch (IOException e) {
			// openFd also fails on compressed assets, and every such failure becomes a
			// FileNotFoundException.
			throw new FileNotFoundException(uri.toString());
		}
	}

	@Override
	public boolean onCreate() { return true; }

	@Override
	public String getType(Uri uri) { return null; }

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) { return null; }

	@Override
	public Uri insert(Uri uri, ContentValues values) { return null; }

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
}

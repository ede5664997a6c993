/*
 * Every entry point runs check first, then passes projection, selection, arguments and sort order
 * unchanged to the one SQLite table, so callers write their own WHERE clauses. onCreate must run
 * before any of them, since it builds both the matcher and the database handle.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The content provider DataSharing reads and writes: content://<package>.KeyProvider/key/, rows of
 * (key, value) kept in a small SQLite database. The manifest guards it with
 * Permissions.SHARED_DATA_PERMISSION, so only apps signed like this one reach it.
 */
public class KeyProvider extends ContentProvider {

	private static final String TABLE = "shared";

	/**
	 * Code the matcher returns for the key path; any other URI yields UriMatcher.NO_MATCH.
	 */
	private static final int KEY = 1;

	private UriMatcher matcher;

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(getContext().getPackageName() + ".KeyProvider", "key", KEY);
		db = getContext().openOrCreateDatabase("keyprovider.db", Context.MODE_PRIVATE, null);
		// IF NOT EXISTS makes this a no-op after the first run; because key is the primary key,
		// the table holds one row per name.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (key TEXT PRIMARY KEY, value TEXT)");
		return true;
	}

	@Override
	public String getType(Uri uri) {
		check(uri);
		return "vnd.android.cursor.dir/vnd." + getContext().getPackageName() + ".key";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		check(uri);
		return db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		check(uri);
		long id = db.insert(TABLE, null, values);
		// SQLite insert returns -1 on failure, for instance when the key is already present, and
		// null is returned then; otherwise the row id is appended, so id 3 gives .../key/3.
		return id == -1 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		check(uri);
		return db.update(TABLE, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		check(uri);
		return db.delete(TABLE, selection, selectionArgs);
	}

	private void check(Uri uri) {
		if (matcher.match(uri) != KEY)
			throw new IllegalArgumentException("Unknown URI " + uri);
	}
}

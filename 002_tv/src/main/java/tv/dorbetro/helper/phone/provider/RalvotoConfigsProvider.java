/*
 * Exposes the msh_config table through a content provider, so other components reach it by
 * CONTENT_URI. onCreate only builds the ConfigDatabaseHelper. Each query, insert, update or delete
 * first gets the writable database, stores it in the shared database field, then checks the Uri
 * against the matcher. Only the one path, matched as code 1, reaches the table; any other Uri
 * throws IllegalArgumentException. Selection and arguments are passed to SQLite unchanged.
 */
package tv.dorbetro.helper.phone.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class RalvotoConfigsProvider  extends ContentProvider{
	public static final Uri CONTENT_URI = Uri
			.parse("content://tv.dorbetro.helper.phone.provider.msh_config/msh_config");

	/**
	 * Maps the authority plus the path msh_config to code 1; every other Uri yields NO_MATCH and
	 * falls to the default branches.
	 */
	private static UriMatcher uriMatcher =
				new UriMatcher(UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI(
				"tv.dorbetro.helper.phone.provider.msh_config",
				"msh_config", 1);
	}
	private ConfigDatabaseHelper dbHelper;
	private SQLiteDatabase database;
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		database = dbHelper.getWritableDatabase();
		switch (uriMatcher.match(uri)) {
		case 1:
			return database.delete("msh_config", selection, selectionArgs);
		default:
			throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
		}
		
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case 1:
			return "vnd.android.cursor.dir/contactlist";
		default:
			throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
		}
		
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		database = dbHelper.getWritableDatabase();
		switch (uriMatcher.match(uri)) {
		case 1:
			// SQLiteDatabase.insert returns -1 on failure, so a failed insert yields a Uri ending
			// in /-1 rather than an exception.
			long id = database.insert("msh_config", "key", values);
			return ContentUris.withAppendedId(uri, id);
			
		default:
			throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
		}
		
	}

	@Override
	public boolean onCreate() {
		dbHelper = new ConfigDatabaseHelper(this,getContext());
		// The database is not opened here; the first call to any operation opens it.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		database = dbHelper.getWritableDatabase();
		switch (uriMatcher.match(uri)) {
		case 1:
			return database.query("msh_config", projection, selection, selectionArgs, null,
					null, sortOrder);
		default:
			throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
		}
		
		
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		database = dbHelper.getWritableDatabase();
		switch (uriMatcher.match(uri)) {
		case 1:
			return database.update("msh_config", values, selection, selectionArgs);
		default:
			throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
		}
	}

}

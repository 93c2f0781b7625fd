package tv.dorbetro.helper.phone.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import tv.dorbetro.helper.phone.model.UserInfo;

/**
 * Local copy of the TV users, one row per TV (tv_client_id) of an account (seid): a user pushed
 * again to the same TV replaces the old row, as the server keeps one user per TV. getInstance must
 * have run before the static calls, which all share the one helper.
 */
public class UserInfoDao extends SQLiteOpenHelper {
	private static final String TABLE = "msh_tv_user";
	/**
	 * Order matters: fromCursor reads by index, from id at 0 to geo at 8.
	 */
	private static final String[] COLUMNS = { "id", "seid", "tv_client_id", "name", "appellation",
			"phone_number", "input_address", "locate_address", "geo" };

	private static UserInfoDao instance = null;
	private final Context appContext;

	private UserInfoDao(Context appContext) {
		super(appContext, "msh_users.db", null, 1);
		this.appContext = appContext;
	}

	/** One helper per application; a new application (a new process or host) gets a new one. */
	public static synchronized UserInfoDao getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// Compared by identity, so a different application context always gets a new helper.
		if (instance == null || instance.appContext != appContext) {
			instance = new UserInfoDao(appContext);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// insert's CONFLICT_REPLACE relies on UNIQUE (seid, tv_client_id). Without it, a second
		// push to the same TV would add a row.
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER primary key autoincrement, seid text,"
				+ " tv_client_id text, name text, appellation text, phone_number text,"
				+ " input_address text, locate_address text, geo text, UNIQUE (seid, tv_client_id))");
	}

	/**
	 * Version 1 is the only schema. Raising the version given to super runs this empty method and
	 * leaves the table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Stores the user, replacing the row of the same seid and TV, and gives it the new row id.
	 */
	public static synchronized long insert(UserInfo info) {
		// REPLACE deletes the old row and inserts a new one. Because of AUTOINCREMENT, a replaced
		// user gets an id above every earlier one, never its old id.
		long rowId = instance.getWritableDatabase().insertWithOnConflict(TABLE, null, toValues(info),
				SQLiteDatabase.CONFLICT_REPLACE);
		// -1 means the insert failed, and the user's id is then left unchanged.
		if (rowId != -1) {
			info.setId(String.valueOf(rowId));
		}
		return rowId;
	}

	/**
	 * Writes the edited fields over the row of the user's seid and TV; returns the rows changed.
	 */
	public static synchronized int update(UserInfo info) {
		// Rows are matched by seid and TV, not by id. String.valueOf turns a null seid into the
		// text "null".
		return instance.getWritableDatabase().update(TABLE, toValues(info),
				"seid = ? AND tv_client_id = ?",
				new String[] { String.valueOf(info.getSeId()), String.valueOf(info.getTvClientId()) });
	}

	public static synchronized int deleteAll() {
		return instance.getWritableDatabase().delete(TABLE, null, null);
	}

	/** The users of one account in the order they were stored. */
	public static synchronized List<UserInfo> listBySeId(String seid) {
		List<UserInfo> list = new ArrayList<UserInfo>();
		// Ordered by id, so a user replaced by insert moves to the end of the list.
		Cursor cursor = instance.getReadableDatabase().query(TABLE, COLUMNS, "seid = ?",
				new String[] { seid }, null, null, "id");
		try {
			while (cursor.moveToNext()) {
				list.add(fromCursor(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** The stored user with this row id, or null when there is none. */
	public static synchronized UserInfo queryById(String id) {
		Cursor cursor = instance.getReadableDatabase().query(TABLE, COLUMNS, "id = ?",
				new String[] { id }, null, null, null);
		try {
			return cursor.moveToFirst() ? fromCursor(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * id is left out, so insert lets SQLite pick it and update keeps the row's id.
	 */
	private static ContentValues toValues(UserInfo info) {
		ContentValues values = new ContentValues();
		values.put("seid", info.getSeId());
		values.put("tv_client_id", info.getTvClientId());
		values.put("name", info.getName());
		values.put("appellation", info.getAppellation());
		values.put("phone_number", info.getPhoneNumber());
		values.put("input_address", info.getInputAddress());
		values.put("locate_address", info.getLocateAddress());
		values.put("geo", info.getGeo());
		return values;
	}

	private static UserInfo fromCursor(Cursor cursor) {
		UserInfo info = new UserInfo();
		info.setId(cursor.getString(0));
		info.setSeId(cursor.getString(1));
		info.setTvClientId(cursor.getString(2));
		info.setName(cursor.getString(3));
		info.setAppellation(cursor.getString(4));
		info.setPhoneNumber(cursor.getString(5));
		info.setInputAddress(cursor.getString(6));
		info.setLocateAddress(cursor.getString(7));
		info.setGeo(cursor.getString(8));
		return info;
	}
}

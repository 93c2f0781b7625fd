/*
 * Creates the SQLite file msh_configs.db at schema version 2. It holds one key/value table,
 * msh_config, which RalvotoConfigsProvider opens through this helper.
 */
package tv.dorbetro.helper.phone.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class ConfigDatabaseHelper extends SQLiteOpenHelper {
	final RalvotoConfigsProvider provider;
	public ConfigDatabaseHelper(RalvotoConfigsProvider ralvotoProvider,
			Context context) {
		super(context, "msh_configs.db", null ,2);
		this.provider = ralvotoProvider;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// Runs only when the file does not exist yet; AUTOINCREMENT keeps row ids from being
		// reused after deletes.
		db.execSQL("CREATE TABLE msh_config (id INTEGER primary key autoincrement,msh_key text, msh_value text )");

	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {

	}

}

/*
 * Creates the local SQLite schema of two tables, PLAYER with one row per account keyed by
 * egls_account and LAST keyed the same way. Table SQL is built from parallel column and type
 * arrays. createTable silently skips a table whose arguments are empty or mismatched. Any version
 * increase drops both tables and recreates them, so stored rows do not survive an upgrade.
 */
package com.norlavex.platform.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norlavex.support.components.EglsTester;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME    = "info_agp.db";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on existing installs, which clears
	 * all stored data.
	 */
	private static final int    DATABASE_VERSION = 10;

	DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * For example, {"a","b"} becomes "a,b": each name gets a trailing comma and the last one is
	 * removed.
	 */
	private String joinColumns(String[] columns) {

		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < columns.length; i++) {
			buffer.append(columns[i] + ",");
		}
		if (buffer.length() > 0) {
			buffer.deleteCharAt(buffer.length() - 1);
		}
		return buffer.toString();
	}

	// Every definition ends with ", " so the PRIMARY KEY clause can follow directly.
	private String columnDefinitions(String[] columns,
									 String[] types) {

		StringBuffer columnDefinitions = new StringBuffer();
		for (int i = 0; i < columns.length; i++) {
			columnDefinitions.append(columns[i] + " " + types[i] + ", ");
		}
		return columnDefinitions.toString();
	}

	private void dropTable(SQLiteDatabase db,
						   String table) {

		db.execSQL("DROP TABLE IF EXISTS " + table);
	}

	private void createTable(SQLiteDatabase db, String name, String[] columns, String[] types, String[] keys) {

		EglsTester.printDebug("EglsDBHelper -> createTable()");

		// Each check returns without creating anything and without an error, so a bad definition
		// only shows as a missing table.
		if (name == null || name.length() == 0) {
			return;
		}

		if (columns == null || columns.length == 0) {
			return;
		}

		if (types == null || types.length == 0) {
			return;
		}

		if (keys == null || keys.length == 0) {
			return;
		}

		// Types pair with columns by index. A count mismatch would shift them, so such a table is
		// skipped.
		if (columns.length != types.length) {
			return;
		}

		// For LAST this builds "CREATE TABLE IF NOT EXISTS LAST(egls_account VARCHAR NOT NULL,
		// PRIMARY KEY (egls_account))".
		String sql = "CREATE TABLE IF NOT EXISTS " + name +
				"(" + columnDefinitions(columns, types) +
				"PRIMARY KEY (" + joinColumns(keys) + "))";
		db.execSQL(sql);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		createTable(db,
					 "PLAYER",
					 new String[]{"account_type", "login_type", "user_account", "egls_account", "user_password", "egls_uid", "channel_uid", "egls_token", "channel_token", "extra_1", "extra_2", "extra_3", "extra_4"},
					 new String[]{"VARCHAR NOT NULL", "VARCHAR", "VARCHAR", "VARCHAR NOT NULL", "VARCHAR", "VARCHAR NOT NULL", "VARCHAR", "VARCHAR", "VARCHAR", "VARCHAR", "VARCHAR", "TEXT", "VARCHAR"},
					 new String[]{"egls_account"});
		createTable(db,
					 "LAST",
					 new String[]{"egls_account"},
					 new String[]{"VARCHAR NOT NULL"},
					 new String[]{"egls_account"});
	}

	@Override
	public void onUpgrade(SQLiteDatabase db,
						  int oldVersion,
						  int newVersion) {

		// A downgrade does nothing here, and data is kept only when the version stays the same.
		if (newVersion > oldVersion) {
			dropTable(db, "PLAYER");
			dropTable(db, "LAST");
			onCreate(db);
		}
	}
}

/*
 * Creates and upgrades one payment table inside a SQLite database file, with the table chosen at
 * construction. SQLiteOpenHelper calls onCreate the first time the file is opened, and onUpgrade
 * when the stored version is lower than DATABASE_VERSION. Both go through createTable, which picks
 * a schema by comparing the table name with the three EglsDBConsts table names. All three schemas
 * have the same fifteen VARCHAR columns, keyed on egls_order_id.
 */
package com.norlavex.support.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EglsDBHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing files, which drops the table
     * and every order stored in it.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Set once in the constructor. onCreate and onUpgrade act only on this table, not on other
     * tables in the same file.
     */
    private String tableName = null;

    /**
     * Package-private, so only code in this package, such as EglsDBManager, builds helpers; the
     * null factory selects the default cursor.
     */
    EglsDBHelper(Context context, String databaseName, String tableName) {
        super(context, databaseName, null, DATABASE_VERSION);
        this.tableName = tableName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, tableName);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards all rows instead of migrating them. For example, a stored version of
        // 1 with DATABASE_VERSION 2 drops the table and recreates it empty.
        if (newVersion > oldVersion) {
            dropTable(db, tableName);
            createTable(db, tableName);
        }
    }

    private void dropTable(SQLiteDatabase db, String tblName) {
    	// IF EXISTS keeps this from failing when the table was never created.
    	db.execSQL("DROP TABLE IF EXISTS " + tblName);
    }

    private void createTable(SQLiteDatabase db, String tblName) {
        // The comparison is case-sensitive, so a differently cased name creates nothing, and a
        // null name throws NullPointerException.
        if (tblName.equals(EglsDBConsts.TABLE_GOOGLE_PLAY)) {
        	createGooglePlayTable(db, tblName);
        } else if (tblName.equals(EglsDBConsts.TABLE_MYCARD)) {
        	createMycardTable(db, tblName);
        } else if (tblName.equals(EglsDBConsts.TABLE_ONE_STORE)) {
            createOneStoreTable(db, tblName);
        }
    }
    
    private void createGooglePlayTable(SQLiteDatabase db, String tblName) {
		// IF NOT EXISTS lets this run against a file that already holds the table. egls_order_id
		// is the primary key, so inserting a second row with the same order id fails, while a
		// replace overwrites the first row.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + tblName + "(" 
				+ EglsDBConsts.FIELD_APP_ID + " VARCHAR, " 
				+ EglsDBConsts.FILED_CP_ORDER_ID + " VARCHAR, " 
				+ EglsDBConsts.FIELD_EGLS_ORDER_ID + " VARCHAR NOT NULL, "
				+ EglsDBConsts.FIELD_CHANNEL_ORDER_ID + " VARCHAR, "
				+ EglsDBConsts.FIELD_PURCHASE_COST + " VARCHAR, "
				+ EglsDBConsts.FIELD_PURCHASE_PRODUCT + " VARCHAR, "
				+ EglsDBConsts.FIELD_PURCHASE_SIGNATURE + " VARCHAR, "
				+ EglsDBConsts.FIELD_PURCHASE_TOKEN + " VARCHAR, "
				+ EglsDBConsts.FIELD_PURCHASE_TIME + " VARCHAR, "
				+ EglsDBConsts.FIELD_PURCHASE_DATA + " VARCHAR, "
				+ EglsDBConsts.FIELD_EXTRA_1 + " VARCHAR, "
				+ EglsDBConsts.FIELD_EXTRA_2 + " VARCHAR, "
				+ EglsDBConsts.FIELD_EXTRA_3 + " VARCHAR, "
				+ EglsDBConsts.FIELD_EXTRA_4 + " VARCHAR, "
				+ EglsDBConsts.FIELD_EXTRA_5 + " VARCHAR, "
				+ "PRIMARY KEY (" + EglsDBConsts.FIELD_EGLS_ORDER_ID + "))");
	}
    
    private void createMycardTable(SQLiteDatabase db, String tblName) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + tblName + "(" 
				+ EglsDBConsts.FIELD_APP_ID + " VARCHAR, " 
				+ EglsDBConsts.FILED_CP_ORDER_ID + " VARCHAR, " 
				+ EglsDBConsts.FIELD_EGLS_ORDER_ID + " VARCHAR NOT NULL, " 
				+ EglsDBConsts.FIELD_CHANNEL_ORDER_ID + " VARCHAR, "
				+ EglsDBConsts.FIELD_PURCHASE_COST + " VARCHAR, "
				+ EglsDBConsts.FIELD_PURCHASE_PRODUCT + " VARCHAR, "
				+ EglsDBConsts.FIELD_PURCHASE_SIGNATURE + " VARCHAR, "
				+ EglsDBConsts.FIELD_PURCHASE_TOKEN + " VARCHAR, "
				+ EglsDBConsts.FIELD_PURCHASE_TIME + " VARCHAR, "
				+ EglsDBConsts.FIELD_PURCHASE_DATA + " VARCHAR, "
				+ EglsDBConsts.FIELD_EXTRA_1 + " VARCHAR, "
				+ EglsDBConsts.FIELD_EXTRA_2 + " VARCHAR, "
				+ EglsDBConsts.FIELD_EXTRA_3 + " VARCHAR, "
				+ EglsDBConsts.FIELD_EXTRA_4 + " VARCHAR, "
				+ EglsDBConsts.FIELD_EXTRA_5 + " VARCHAR, "
				+ "PRIMARY KEY (" + EglsDBConsts.FIELD_EGLS_ORDER_ID + "))");
	}
    
    private void createOneStoreTable(SQLiteDatabase db, String tblName) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + tblName + "(" 
				+ EglsDBConsts.FIELD_APP_ID + " VARCHAR, " 
				+ EglsDBConsts.FILED_CP_ORDER_ID + " VARCHAR, " 
				+ EglsDBConsts.FIELD_EGLS_ORDER_ID + " VARCHAR NOT NULL, "
				+ EglsDBConsts.FIELD_CHANNEL_ORDER_ID + " VARCHAR, "
				+ EglsDBConsts.FIELD_PURCHASE_COST + " VARCHAR, "
				+ EglsDBConsts.FIELD_PURCHASE_PRODUCT + " VARCHAR, "
				+ EglsDBConsts.FIELD_PURCHASE_SIGNATURE + " VARCHAR, "
				+ EglsDBConsts.FIELD_PURCHASE_TOKEN + " VARCHAR, "
				+ EglsDBConsts.FIELD_PURCHASE_TIME + " VARCHAR, "
				+ EglsDBConsts.FIELD_PURCHASE_DATA + " VARCHAR, "
				+ EglsDBConsts.FIELD_EXTRA_1 + " VARCHAR, "
				+ EglsDBConsts.FIELD_EXTRA_2 + " VARCHAR, "
				+ EglsDBConsts.FIELD_EXTRA_3 + " VARCHAR, "
				+ EglsDBConsts.FIELD_EXTRA_4 + " VARCHAR, "
				+ EglsDBConsts.FIELD_EXTRA_5 + " VARCHAR, "
				+ "PRIMARY KEY (" + EglsDBConsts.FIELD_EGLS_ORDER_ID + "))");
	}
}

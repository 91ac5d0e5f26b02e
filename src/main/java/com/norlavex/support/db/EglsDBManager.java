/*
 * Wraps one table of a payment database with insert, replace, delete and query calls. The
 * constructor opens the file writable at once, which runs EglsDBHelper's create or upgrade. Every
 * later call uses that handle until closeDB. Each write runs in its own transaction, and queries
 * return live cursors that the caller must close.
 */
package com.norlavex.support.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class EglsDBManager {
    private EglsDBHelper mEglsDBHelper;
    private SQLiteDatabase db;
    private String tableName = null;

    public EglsDBManager(Context context, String databaseName, String tableName) {
        mEglsDBHelper = new EglsDBHelper(context, databaseName, tableName);
        db = mEglsDBHelper.getWritableDatabase();
        this.tableName = tableName;
    }
    
    /**
     * A row whose egls_order_id already exists is not inserted, and the caller gets no result
     * either way; use tableReplace to overwrite.
     */
    public void tableInsert(String nullColumnHack, ContentValues values) {
    	if (db != null) {
    		db.beginTransaction();
			try {
				db.insert(tableName, nullColumnHack, values);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				
			} finally {
				db.endTransaction();
			}
    	}
    }
    
    public void tableReplace(String nullColumnHack, ContentValues initialValues) {
    	if (db != null) {
    		db.beginTransaction();
			try {
				// replace deletes any row with the same egls_order_id and then inserts the new
				// one, so columns left out of initialValues become null.
				db.replace(tableName, nullColumnHack, initialValues);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				
			} finally {
				db.endTransaction();
			}
    	}
    }
    
    public void tableDelete(String whereClause, String[] whereArgs) {
    	if (db != null) {
    		db.beginTransaction();
			try {
				db.delete(tableName, whereClause, whereArgs);
				db.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				db.endTransaction();
			}
    	}
    }
    
    public void tableDelete(String columnName, String columnValue) {
    	if (db != null) {
    		db.beginTransaction();
			try {
				// columnName is pasted into the clause while the value is bound as an argument, so
				// columnName must be a column name such as an EglsDBConsts field.
				db.delete(tableName, columnName + "=?", new String[] {columnValue});
				db.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				db.endTransaction();
			}
    	}
    }

    public Cursor tableSelectAll() {
        Cursor c = db.rawQuery("SELECT * FROM " + tableName, null);
        return c;
    }
    
    /**
     * A null whereClause returns every row, the same as tableSelectAll.
     */
    public Cursor tableSelect(String whereClause, String[] whereArgs) {
    	Cursor cursor = db.query(tableName, 
    			null, 
    			whereClause, 
    			whereArgs, 
    			null, 
    			null, 
    			null);
    	return cursor;
    }
    
    public Cursor tableSelect(String columnName, String columnValue) {
    	Cursor cursor = db.query(tableName, 
    			null, 
    			columnName + "=?", 
    			new String[] {columnValue}, 
    			null, 
    			null, 
    			null);
    	return cursor;
    }
    
    public void closeDB() {
    	if (db != null) {
    		// The handle is not reopened afterward; build a new EglsDBManager to use the table
    		// again.
    		db.close();
    	}
    }
}

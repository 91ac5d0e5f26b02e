/*
 * Wraps the database from DatabaseHelper with account operations on the PLAYER and LAST tables.
 * The constructor opens a writable database and keeps it until close(). Writes go through
 * tableReplace, tableUpdate and tableDelete. Each one runs its statement in its own transaction,
 * and a failure is printed and logged but never reported to the caller. Reads return raw Cursors
 * that the caller must close. A player is saved with replacePlayer, and its egls_account is
 * recorded in LAST with replaceLast. queryPlayersWithLast then joins the two tables.
 */
package com.norlavex.platform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norlavex.platform.model.AccountInfo;
import com.norlavex.support.components.EglsTester;

public class DatabaseManager {

    private DatabaseHelper helper;
    private SQLiteDatabase database;

    public DatabaseManager(Context context) {
        helper = new DatabaseHelper(context);
        // Opening the database here is what triggers DatabaseHelper's onCreate or onUpgrade, so
        // schema work happens on the constructing thread.
        database = helper.getWritableDatabase();
    }

    /**
     * A null where clause deletes every row of LAST.
     */
    public void clearLast() {

        EglsTester.printDebug("EglsDBManager -> lastClear()");

        tableDelete("LAST",
                null,
                null);
    }

    @SuppressWarnings("SameParameterValue")
    public void updatePlayer(ContentValues contentValues,
                             String queryColumn,
                             String[] queryValues) {

        // queryColumn is joined straight into the SQL, so it must be a real PLAYER column name.
        // Only the values are bound through "?".
        tableUpdate("PLAYER",
                contentValues,
                queryColumn + "=?",
                queryValues);
    }

    public void replacePlayer(AccountInfo accountInfo) {

        EglsTester.printDebug("EglsDBManager -> playerReplace()");

        // Keys match PLAYER's column names. The mobile, mail, nickname and channel extra values go
        // into the extra_1 to extra_4 columns in that order.
        ContentValues contentValues = new ContentValues();
        contentValues.put("account_type",
                accountInfo.getAccountType());
        contentValues.put("login_type",
                accountInfo.getLoginType());
        contentValues.put("user_account",
                accountInfo.getUserAccount());
        contentValues.put("egls_account",
                accountInfo.getEglsAccount());
        contentValues.put("user_password",
                accountInfo.getEncodedPassword());
        contentValues.put("egls_uid",
                accountInfo.getEglsUid());
        contentValues.put("channel_uid",
                accountInfo.getChannelUid());
        contentValues.put("egls_token",
                accountInfo.getEglsToken());
        contentValues.put("channel_token",
                accountInfo.getChannelToken());
        contentValues.put("extra_1",
                accountInfo.getMobile());
        contentValues.put("extra_2",
                accountInfo.getMail());
        contentValues.put("extra_3",
                accountInfo.getNickname());
        contentValues.put("extra_4",
                accountInfo.getChannelExtra());

        // replace is INSERT OR REPLACE, so a row with the same egls_account primary key is
        // overwritten rather than duplicated.
        tableReplace("PLAYER",
                null,
                contentValues);
    }

    public void replaceLast(String eglsAccount) {

        EglsTester.printDebug("EglsDBManager -> lastReplace()");

        ContentValues contentValues = new ContentValues();
        contentValues.put("egls_account",
                eglsAccount);

        // Earlier LAST rows with other accounts are kept, so callers wanting a single entry call
        // clearLast first.
        tableReplace("LAST",
                null,
                contentValues);
    }

    public void tableUpdate(String table,
                             ContentValues values,
                             String whereClause,
                             String[] whereArgs) {

        // With no database the call does nothing.
        if (database != null) {
            database.beginTransaction();
            try {
                database.update(table,
                        values,
                        whereClause,
                        whereArgs);
                // The update commits only if this line is reached. If update throws,
                // endTransaction rolls the change back.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                EglsTester.printDebug("EglsDBManager -> tableUpdate():" + table + " update data failed");
            } finally {
                // endTransaction must run even after an exception, or the database would stay
                // inside an open transaction.
                database.endTransaction();
                EglsTester.printDebug("EglsDBManager -> tableUpdate():" + table + " update data OK");
            }
        }
    }

    public void deletePlayer(String queryColumn,
                             String queryValue) {

        EglsTester.printDebug("EglsDBManager -> playerDelete()");

        // The delete has the same rule as updatePlayer: queryColumn is put into the SQL text and
        // queryValue is bound.
        tableDelete("PLAYER",
                queryColumn + "=?",
                new String[]{queryValue});
    }

    public void tableReplace(String table,
                              String nullColumnHack,
                              ContentValues values) {

        if (database != null) {
            database.beginTransaction();
            try {
                // On a row with an existing primary key, the old row is deleted and the new one
                // inserted. Columns missing from values end up null, not kept.
                database.replace(table,
                        nullColumnHack,
                        values);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                EglsTester.printDebug("EglsDBManager -> tableReplace():" + table + " replace data failed");
            } finally {
                database.endTransaction();
                EglsTester.printDebug("EglsDBManager -> tableReplace():" + table + " replace data OK");
            }
        }
    }

    @SuppressWarnings("SameParameterValue")
    public void tableDelete(String table,
                             String whereClause,
                             String[] whereArgs) {

        if (database != null) {
            database.beginTransaction();
            try {
                database.delete(table,
                        whereClause,
                        whereArgs);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                EglsTester.printDebug("EglsDBManager -> tableDelete():" + table + " delete data failed");
            } finally {
                database.endTransaction();
                EglsTester.printDebug("EglsDBManager -> tableDelete():" + table + " delete data OK");
            }
        }
    }

    public Cursor queryPlayer(String queryColumn,
                              String queryValue) {

        // Matches rows with an exact equality test on one column. The caller owns and must close
        // the returned Cursor.
        return queryTable("PLAYER",
                queryColumn + "=?",
                new String[]{queryValue});
    }

    public Cursor queryTable(String table,
                             String selection,
                             String[] selectionArgs) {

        // Null columns selects every column, and the null grouping, having, order and limit
        // arguments leave rows in the database's default order.
        return database.query(table,
                null,
                selection,
                selectionArgs,
                null,
                null,
                null,
                null);
    }

    /**
     * Returns true when LAST has at least one row. The cursor is closed on both branches before
     * returning.
     */
    public boolean hasLastData() {

        Cursor cursor = queryTable("LAST",
                null,
                null);
        boolean hasLast = false;

        if (cursor != null && cursor.getCount() > 0) {
            hasLast = true;
            EglsTester.printDebug("EglsDBManager -> isLastHaveData():true");
            cursor.close();
        } else {
            EglsTester.printDebug("EglsDBManager -> isLastHaveData():false");
            cursor.close();
        }
        return hasLast;
    }

    /**
     * Selects PLAYER rows whose account_type is stored as "1".
     */
    public Cursor queryDefaultPlayers() {

        return queryTable("PLAYER",
                "account_type=?",
                new String[]{"1"});
    }

    public Cursor queryPlayersWithLast() {

        // Only players whose egls_account also appears in LAST are returned. The result has
        // PLAYER's columns plus a second egls_account column from LAST.
        return database.rawQuery("SELECT PLAYER." +
                "*,LAST.egls_account FROM PLAYER INNER JOIN LAST ON PLAYER.egls_account=LAST.egls_account", null);
    }

    /**
     * After this call the field still refers to the closed database, so the other methods must not
     * be called on this manager again.
     */
    public void close() {

        database.close();
    }
}

/*
 * Opens the payment database's Google Play table through EglsDBManager, inserts an order with one
 * purchase token, then replaces it using the same order id and a new token. Exactly one row must
 * remain, holding the new token. Deleting by order id then leaves the table empty.
 */
package com.norlavex.support.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EglsDBManagerTest {

    @Test
    public void unfinishedPurchaseIsKeptUntilDeleted() {
        EglsDBManager db = new EglsDBManager(RuntimeEnvironment.getApplication(),
                EglsDBConsts.DB_EGLS_PAYMENT, EglsDBConsts.TABLE_GOOGLE_PLAY);
        ContentValues values = new ContentValues();
        values.put(EglsDBConsts.FIELD_EGLS_ORDER_ID, "E1001");
        values.put(EglsDBConsts.FIELD_PURCHASE_TOKEN, "token-1");
        db.tableInsert(null, values);
        values.put(EglsDBConsts.FIELD_PURCHASE_TOKEN, "token-2");
        // Replacing with the same order id leaves one row, so the order id is what the replace
        // matches on.
        db.tableReplace(null, values);

        Cursor c = db.tableSelect(EglsDBConsts.FIELD_EGLS_ORDER_ID, "E1001");
        assertEquals(1, c.getCount());
        assertTrue(c.moveToFirst());
        assertEquals("token-2", c.getString(c.getColumnIndex(EglsDBConsts.FIELD_PURCHASE_TOKEN)));
        // The cursor is closed before the delete and before closeDB, so no query is left open on
        // the database.
        c.close();

        db.tableDelete(EglsDBConsts.FIELD_EGLS_ORDER_ID, "E1001");
        Cursor all = db.tableSelectAll();
        assertEquals(0, all.getCount());
        all.close();
        db.closeDB();
    }
}

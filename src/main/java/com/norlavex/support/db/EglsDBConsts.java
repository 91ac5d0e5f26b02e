/*
 * Names shared by EglsDBHelper and EglsDBManager: the payment database file, one table name per
 * payment channel, and the column names each of those tables uses.
 */
package com.norlavex.support.db;

public class EglsDBConsts {
	// Tables
    public static final String TABLE_GOOGLE_PLAY = "google_play";
    /**
     * EglsDBHelper.createTable matches these exact strings; any other table name creates no table.
     */
    public static final String TABLE_MYCARD = "mycard";
    public static final String TABLE_ONE_STORE = "one_store";
	// DBs
    public static final String DB_EGLS_PAYMENT = "egls_payment.db";
	// Common fields
    public static final String FIELD_APP_ID = "app_id";
    public static final String FILED_CP_ORDER_ID = "cp_order_id";
    /**
     * This is the primary key of every table that EglsDBHelper creates, and the only column
     * declared NOT NULL.
     */
    public static final String FIELD_EGLS_ORDER_ID = "egls_order_id";
    public static final String FIELD_CHANNEL_ORDER_ID = "channel_order_id";
    public static final String FIELD_PURCHASE_COST = "purchase_cost";
    public static final String FIELD_PURCHASE_PRODUCT = "purchase_product";
    public static final String FIELD_PURCHASE_SIGNATURE = "purchase_signature";
    public static final String FIELD_PURCHASE_TOKEN = "purchase_token";
    public static final String FIELD_PURCHASE_TIME = "purhase_time";
    public static final String FIELD_PURCHASE_DATA = "purchase_data";
    /**
     * These are spare columns; the schema gives them nothing beyond being nullable VARCHAR.
     */
    public static final String FIELD_EXTRA_1 = "extra_1";
    public static final String FIELD_EXTRA_2 = "extra_2";
    public static final String FIELD_EXTRA_3 = "extra_3";
    public static final String FIELD_EXTRA_4 = "extra_4";
    public static final String FIELD_EXTRA_5 = "extra_5";
}

package com.jalnotia.calculator.ui.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the split-bill tables that SplitBillDao reads and writes. Amounts, shares and dates are
 * TEXT, because the screens compare and parse them as the strings they stored.
 */
public class SplitBillDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "split_bill.db";
    /**
     * Raising this runs onUpgrade on existing databases. onCreate runs only when no database
     * exists yet.
     */
    private static final int DATABASE_VERSION = 1;

    private static SplitBillDatabaseHelper instance;

    private SplitBillDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * There is one helper per process. It is built on the application context, so it holds no
     * activity. synchronized keeps two threads from creating two helpers.
     */
    public static synchronized SplitBillDatabaseHelper getInstance(Context context) {

        if (instance == null) {

            instance = new SplitBillDatabaseHelper(context.getApplicationContext());
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // SQLite generates _id. The links BILL_ID and PERSON_ID are TEXT, matching the string ids
        // of the model classes.
        db.execSQL("CREATE TABLE SPLIT_BILL (_id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, TOTAL TEXT, "
                + "DATE_CREATED TEXT, DATE_MODIFIED TEXT, SHARE_TYPE TEXT)");
        db.execSQL("CREATE TABLE SPLIT_BILL_ITEM (_id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, AMOUNT TEXT, "
                + "DESCRIPTION TEXT, PAID_DATE TEXT, BILL_ID TEXT, PERSON_ID TEXT)");
        db.execSQL("CREATE TABLE SPLIT_BILL_PERSON (_id INTEGER PRIMARY KEY AUTOINCREMENT, BILL_ID TEXT, "
                + "PERSON_ID TEXT, SHARE_PERCENT TEXT)");
        db.execSQL("CREATE TABLE SPLIT_PEOPLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }
}

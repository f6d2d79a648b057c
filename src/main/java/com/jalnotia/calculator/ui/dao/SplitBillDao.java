/*
 * Reads and writes split-bill data in four SQLite tables: bills, bill items, people, and the links
 * between a bill and its people with share percents. All of it goes through one SQLiteDatabase
 * that SplitBillDatabaseHelper opens for writing, held by a single instance from getInstance. Each
 * save method copies a model's fields into ContentValues. It updates by _id when the model carries
 * an id and inserts otherwise, inside a transaction that commits only when a row was written, and
 * returns the row id, 0 for a constraint violation or -1 for other errors. Query methods copy
 * cursor columns into new model objects as strings and close the cursor in finally. Delete methods
 * remove one row by _id and report only whether an exception occurred.
 */
package com.jalnotia.calculator.ui.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SplitBillDao {

    /**
     * Static and assigned only in the constructor, so it is set once, when getInstance first
     * builds the instance, and every method then shares it.
     */
    private static SQLiteDatabase database;
    private static SplitBillDao instance;

    private SplitBillDao(Context context) {

        // getWritableDatabase may create or upgrade the database file on first open, so the first
        // getInstance call can do disk work.
        database = SplitBillDatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * Builds the one instance lazily on the first call; later calls ignore their context argument.
     * The application context is handed down so the helper does not keep an Activity alive.
     */
    public static SplitBillDao getInstance(Context context) {

        if (instance == null) {

            instance = new SplitBillDao(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Updates when item.id is set, otherwise inserts. Returns the row id, 0 on a constraint
     * violation, and -1 on any other error, an update that finds no row with the id among them.
     */
    public int saveItem(SplitBillItem item) {

        ContentValues values = new ContentValues();
        values.put("NAME", item.name);
        values.put("AMOUNT", item.amount);
        values.put("DESCRIPTION", item.description);
        values.put("PAID_DATE", item.paidDate);
        values.put("BILL_ID", item.billId);
        values.put("PERSON_ID", item.personId);

        // The transaction starts before the try, and endTransaction in finally closes it on every
        // path. Without setTransactionSuccessful it rolls back.
        database.beginTransaction();

        int resultId;

        try {

            if (!TextUtils.isEmpty(item.id)) {

                int rowsChanged = database.update("SPLIT_BILL_ITEM", values, "_id=?", new String[]{item.id});
                // No row with the id (it was deleted meanwhile) is a failure, not a saved item.
                if (rowsChanged > 0) {

                    // Integer.valueOf runs after the update, so a non-numeric id throws here and
                    // lands in the generic catch as -1. The update is then rolled back, because
                    // setTransactionSuccessful was never reached.
                    resultId = Integer.valueOf(item.id);
                } else {

                    throw new SQLException();
                }
            } else {

                // insertOrThrow reports a constraint violation as SQLiteConstraintException, which
                // the first catch maps to 0.
                long newId = database.insertOrThrow("SPLIT_BILL_ITEM", null, values);
                if (newId != -1) {

                    resultId = (int) newId;
                } else {

                    throw new SQLException();
                }
            }

            database.setTransactionSuccessful();
        } catch (SQLiteConstraintException e) {

            // Returning from a catch still runs finally, so the transaction is ended and rolled
            // back before the caller gets 0.
            return 0;
        } catch (Exception e) {

            return -1;
        } finally {

            database.endTransaction();
        }

        return resultId;
    }

    /**
     * Same update-or-insert flow and 0/-1 results as saveItem, on SPLIT_BILL_PERSON keyed by
     * billPersonId. The name and the two BigDecimal amounts are not stored.
     */
    public int savePerson(SplitBillPerson person) {

        ContentValues values = new ContentValues();
        values.put("BILL_ID", person.billId);
        values.put("PERSON_ID", person.personId);
        values.put("SHARE_PERCENT", person.sharePercent);

        database.beginTransaction();

        int resultId;

        try {

            if (!TextUtils.isEmpty(person.billPersonId)) {

                int rowsChanged = database.update("SPLIT_BILL_PERSON", values, "_id=?", new String[]{person.billPersonId});
                if (rowsChanged > 0) {

                    resultId = Integer.valueOf(person.billPersonId);
                } else {

                    throw new SQLException();
                }
            } else {

                long newId = database.insertOrThrow("SPLIT_BILL_PERSON", null, values);
                if (newId != -1) {

                    resultId = (int) newId;
                } else {

                    throw new SQLException();
                }
            }

            database.setTransactionSuccessful();
        } catch (SQLiteConstraintException e) {

            return 0;
        } catch (Exception e) {

            return -1;
        } finally {

            database.endTransaction();
        }

        return resultId;
    }

    /**
     * Same update-or-insert flow and 0/-1 results as saveItem, on SPLIT_BILL keyed by id.
     */
    public int saveBill(SplitBill bill) {

        ContentValues values = new ContentValues();
        values.put("NAME", bill.name);
        values.put("TOTAL", bill.total);
        values.put("DATE_CREATED", bill.dateCreated);
        values.put("DATE_MODIFIED", bill.dateModified);
        // shareType must be non-null: toString runs before the transaction and outside the try, so
        // a null throws straight to the caller. getBill parses this text back with
        // ShareType.valueOf, which accepts only a constant's exact name.
        values.put("SHARE_TYPE", bill.shareType.toString());

        database.beginTransaction();
        int resultId;

        try {

            if (!TextUtils.isEmpty(bill.id)) {

                int rowsChanged = database.update("SPLIT_BILL", values, "_id=?", new String[]{bill.id});
                if (rowsChanged > 0) {

                    resultId = Integer.valueOf(bill.id);
                } else {

                    throw new SQLException();
                }
            } else {

                long newId = database.insertOrThrow("SPLIT_BILL", null, values);
                if (newId != -1) {

                    resultId = (int) newId;
                } else {

                    throw new SQLException();
                }
            }

            database.setTransactionSuccessful();
        } catch (SQLiteConstraintException e) {

            return 0;
        } catch (Exception e) {

            return -1;
        } finally {

            database.endTransaction();
        }

        return resultId;
    }

    /**
     * Same update-or-insert flow and 0/-1 results as saveItem, on SPLIT_PEOPLE keyed by id,
     * storing only the name.
     */
    public int savePeople(SplitPerson person) {

        ContentValues values = new ContentValues();
        values.put("NAME", person.name);

        database.beginTransaction();
        int resultId;

        try {

            if (!TextUtils.isEmpty(person.id)) {

                int rowsChanged = database.update("SPLIT_PEOPLE", values, "_id=?", new String[]{person.id});
                if (rowsChanged > 0) {

                    resultId = Integer.valueOf(person.id);
                } else {

                    throw new SQLException();
                }
            } else {

                long newId = database.insertOrThrow("SPLIT_PEOPLE", null, values);
                if (newId != -1) {

                    resultId = (int) newId;
                } else {

                    throw new SQLException();
                }
            }

            database.setTransactionSuccessful();
        } catch (SQLiteConstraintException e) {

            return 0;
        } catch (Exception e) {

            return -1;
        } finally {

            database.endTransaction();
        }

        return resultId;
    }

    /**
     * Returns the bill with this _id, or null. The result of moveToFirst is not checked, so an id
     * with no row makes getString throw and the catch turns that into null. SHARE_TYPE text that
     * matches no constant does the same through valueOf.
     */
    public SplitBill getBill(String billId) {

        Cursor cursor = null;
        boolean isSuccess = false;
        SplitBill bill = null;

        try {

            String selection = "_id=?";
            cursor = database.query("SPLIT_BILL", new String[]{"_id", "NAME",
                            "TOTAL", "SHARE_TYPE", "DATE_CREATED",
                            "DATE_MODIFIED"}, selection, new String[]{billId},
                    null, null, null, null);

            //move to first and populate
            if (cursor != null) {

                //move and then populate
                cursor.moveToFirst();

                bill = new SplitBill();
                bill.id = cursor.getString(cursor.getColumnIndex("_id"));
                bill.name = cursor.getString(cursor.getColumnIndex("NAME"));
                bill.total = cursor.getString(cursor.getColumnIndex("TOTAL"));
                bill.dateCreated = cursor.getString(cursor.getColumnIndex("DATE_CREATED"));
                bill.dateModified = cursor.getString(cursor.getColumnIndex("DATE_MODIFIED"));
                bill.shareType = SplitBill.ShareType.valueOf(cursor.getString(cursor.getColumnIndex("SHARE_TYPE")));
                isSuccess = true;
            }
        } catch (Exception e) {

            isSuccess = false;
        } finally {

            if (cursor != null) {

                cursor.close();
            }
        }

        return isSuccess ? bill : null;
    }

    /**
     * Returns every bill, in no set order since there is no ORDER BY. An exception part-way
     * through, such as unknown SHARE_TYPE text, returns the bills read before it rather than an
     * empty list.
     */
    public List<SplitBill> getAllBills() {

        Cursor cursor = null;
        List<SplitBill> bills = new ArrayList<>();

        try {

            cursor = database.query("SPLIT_BILL", new String[]{"_id", "NAME",
                            "TOTAL", "SHARE_TYPE", "DATE_CREATED",
                            "DATE_MODIFIED"}, null, null,
                    null, null, null, null);

            // A new cursor sits before the first row, so moveToNext visits every row, and an empty
            // table ends the loop at once with an empty list.
            while (cursor.moveToNext()) {

                SplitBill bill = new SplitBill();
                bill.id = cursor.getString(cursor.getColumnIndex("_id"));
                bill.name = cursor.getString(cursor.getColumnIndex("NAME"));
                bill.total = cursor.getString(cursor.getColumnIndex("TOTAL"));
                bill.dateCreated = cursor.getString(cursor.getColumnIndex("DATE_CREATED"));
                bill.dateModified = cursor.getString(cursor.getColumnIndex("DATE_MODIFIED"));
                bill.shareType = SplitBill.ShareType.valueOf(cursor.getString(cursor.getColumnIndex("SHARE_TYPE")));

                bills.add(bill);
            }
        } catch (Exception e) {

            return bills;
        } finally {

            if (cursor != null) {

                cursor.close();
            }
        }

        return bills;
    }

    /**
     * Returns only items whose BILL_ID and PERSON_ID both match, i.e. what one person paid within
     * one bill. On an exception it keeps the same partial-result rule as getAllBills.
     */
    public List<SplitBillItem> getItems(String billId, String personId) {

        Cursor cursor = null;
        List<SplitBillItem> items = new ArrayList<>();

        try {

            String selection = "BILL_ID=? AND PERSON_ID=?";
            String[] selectionArgs = new String[]{billId, personId};
            cursor = database.query("SPLIT_BILL_ITEM", new String[]{"_id", "NAME",
                            "AMOUNT", "DESCRIPTION", "PAID_DATE",
                            "BILL_ID", "PERSON_ID"}, selection, selectionArgs,
                    null, null, null, null);

            while (cursor.moveToNext()) {

                SplitBillItem item = new SplitBillItem();

                item.id = cursor.getString(cursor.getColumnIndex("_id"));
                item.name = cursor.getString(cursor.getColumnIndex("NAME"));
                item.amount = cursor.getString(cursor.getColumnIndex("AMOUNT"));
                item.description = cursor.getString(cursor.getColumnIndex("DESCRIPTION"));
                item.paidDate = cursor.getString(cursor.getColumnIndex("PAID_DATE"));
                item.billId = cursor.getString(cursor.getColumnIndex("BILL_ID"));
                item.personId = cursor.getString(cursor.getColumnIndex("PERSON_ID"));

                items.add(item);
            }
        } catch (Exception e) {

            return items;
        } finally {

            if (cursor != null) {

                cursor.close();
            }
        }

        return items;
    }

    /**
     * Counts the rows getItems would return for the same arguments, without reading them. -1 means
     * an error and stays distinct from a real count of 0.
     */
    public long countItems(String billId, String personId) {

        try {

            final String selection = "BILL_ID=? AND PERSON_ID=?";
            return DatabaseUtils.queryNumEntries(database, "SPLIT_BILL_ITEM", selection, new String[]{billId, personId});
        } catch (Exception e) {

            return -1;
        }
    }

    /**
     * Unlike getBill, this checks moveToFirst, so an id with no row gives null without an
     * exception.
     */
    public SplitPerson getPeopleById(String id) {

        Cursor cursor = null;
        SplitPerson person = null;
        boolean isSuccess = false;

        try {

            String selection = "_id=?";
            String[] selectionArgs = new String[]{id};
            cursor = database.query("SPLIT_PEOPLE", new String[]{"_id", "NAME"}, selection, selectionArgs,
                    null, null, null, null);


            if (cursor != null && cursor.moveToFirst()) {

                person = new SplitPerson();
                person.id = cursor.getString(cursor.getColumnIndex("_id"));
                person.name = cursor.getString(cursor.getColumnIndex("NAME"));
                isSuccess = true;
            }
        } catch (Exception e) {

            isSuccess = false;
        } finally {

            if (cursor != null) {

                cursor.close();
            }
        }

        return isSuccess ? person : null;
    }

    /**
     * Returns all people in no set order; an exception part-way through returns those read so far.
     */
    public List<SplitPerson> getAllPeople() {

        Cursor cursor = null;
        List<SplitPerson> persons = new ArrayList<>();

        try {

            cursor = database.query("SPLIT_PEOPLE", new String[]{"_id", "NAME"}, null, null,
                    null, null, null, null);

            while (cursor.moveToNext()) {

                SplitPerson person = new SplitPerson();
                person.id = cursor.getString(cursor.getColumnIndex("_id"));
                person.name = cursor.getString(cursor.getColumnIndex("NAME"));

                persons.add(person);
            }
        } catch (Exception e) {

            return persons;
        } finally {

            if (cursor != null) {

                cursor.close();
            }
        }

        return persons;
    }

    /**
     * Same as getItems without the person filter: every item of the bill, whoever paid it.
     */
    public ArrayList<SplitBillItem> getItemsForBill(String billId) {

        Cursor cursor = null;
        ArrayList<SplitBillItem> items = new ArrayList<>();

        try {

            String selection = "BILL_ID=?";
            String[] selectionArgs = new String[]{billId};
            cursor = database.query("SPLIT_BILL_ITEM", new String[]{"_id", "NAME",
                            "AMOUNT", "DESCRIPTION", "PAID_DATE",
                            "BILL_ID", "PERSON_ID"}, selection, selectionArgs,
                    null, null, null, null);

            while (cursor.moveToNext()) {

                SplitBillItem item = new SplitBillItem();

                item.id = cursor.getString(cursor.getColumnIndex("_id"));
                item.name = cursor.getString(cursor.getColumnIndex("NAME"));
                item.amount = cursor.getString(cursor.getColumnIndex("AMOUNT"));
                item.description = cursor.getString(cursor.getColumnIndex("DESCRIPTION"));
                item.paidDate = cursor.getString(cursor.getColumnIndex("PAID_DATE"));
                item.billId = cursor.getString(cursor.getColumnIndex("BILL_ID"));
                item.personId = cursor.getString(cursor.getColumnIndex("PERSON_ID"));

                items.add(item);
            }
        } catch (Exception e) {

            return items;
        } finally {

            if (cursor != null) {

                cursor.close();
            }
        }

        return items;
    }

    /**
     * Fills only the stored columns. name, amountOwed and amountPaid stay null for callers to
     * fill, as SplitBillItemDialog's loader does for name.
     */
    public ArrayList<SplitBillPerson> getPersonsForBill(String billId) {

        Cursor cursor = null;
        ArrayList<SplitBillPerson> persons = new ArrayList<>();

        try {

            String selection = "BILL_ID=?";
            String[] selectionArgs = new String[]{billId};
            cursor = database.query("SPLIT_BILL_PERSON", new String[]{"_id", "BILL_ID",
                            "PERSON_ID", "SHARE_PERCENT"}, selection, selectionArgs,
                    null, null, null, null);

            while (cursor.moveToNext()) {

                SplitBillPerson person = new SplitBillPerson();

                person.billPersonId = cursor.getString(cursor.getColumnIndex("_id"));
                person.billId = cursor.getString(cursor.getColumnIndex("BILL_ID"));
                person.personId = cursor.getString(cursor.getColumnIndex("PERSON_ID"));
                person.sharePercent = cursor.getString(cursor.getColumnIndex("SHARE_PERCENT"));
                persons.add(person);
            }
        } catch (Exception e) {

            return persons;
        } finally {

            if (cursor != null) {

                cursor.close();
            }
        }

        return persons;
    }

    /**
     * The count of deleted rows is ignored, so an id with no row still returns true; only an
     * exception from delete gives false.
     */
    public boolean deleteBill(String billId) {

        database.beginTransaction();
        boolean isSuccess = true;

        try {

            String selection = "_id =?";
            String[] selectionArgs = new String[]{billId};
            database.delete("SPLIT_BILL", selection, selectionArgs);
            database.setTransactionSuccessful();
        } catch (Exception e) {

            isSuccess = false;
        } finally {

            database.endTransaction();
        }

        return isSuccess;
    }

    /**
     * Removes a bill-person link by its own _id (billPersonId), not by PERSON_ID. Same true/false
     * rule as deleteBill.
     */
    public boolean deletePerson(String billPersonId) {

        database.beginTransaction();
        boolean isSuccess = true;

        try {

            String selection = "_id =?";
            String[] selectionArgs = new String[]{billPersonId};
            database.delete("SPLIT_BILL_PERSON", selection, selectionArgs);
            database.setTransactionSuccessful();
        } catch (Exception e) {

            isSuccess = false;
        } finally {

            database.endTransaction();
        }

        return isSuccess;
    }

    /**
     * Same true/false rule as deleteBill, on SPLIT_BILL_ITEM by the item's _id.
     */
    public boolean deleteItem(String id) {

        database.beginTransaction();
        boolean isSuccess = true;

        try {

            String selection = "_id =?";
            String[] selectionArgs = new String[]{id};
            database.delete("SPLIT_BILL_ITEM", selection, selectionArgs);
            database.setTransactionSuccessful();
        } catch (Exception e) {

            isSuccess = false;
        } finally {

            database.endTransaction();
        }

        return isSuccess;
    }
}

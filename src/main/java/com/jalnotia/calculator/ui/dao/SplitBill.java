package com.jalnotia.calculator.ui.dao;

/**
 * One row of SPLIT_BILL. Every column is kept as text; description is not stored.
 */
public class SplitBill {

    public String id, name, total, dateCreated, dateModified, description;
    public ShareType shareType;

    /**
     * How a bill's total is divided: equally between its people, or by each person's percentage.
     * Stored by its constant name.
     */
    public enum ShareType {
        /**
         * The constant name is what gets stored, so renaming a constant breaks the match with rows
         * written earlier.
         */
        EQUAL, PERCENT
    }

    public SplitBill() {}
}

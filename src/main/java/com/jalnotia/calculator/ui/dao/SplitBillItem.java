package com.jalnotia.calculator.ui.dao;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One row of SPLIT_BILL_ITEM: an amount paid by one person of a bill. paidDate holds epoch
 * milliseconds as text; paidByName is the payer's name, filled from the people table.
 */
public class SplitBillItem implements Parcelable {

    public String id, name, amount, description, paidDate, billId, personId, paidByName;

    public static final Creator<SplitBillItem> CREATOR = new Creator<SplitBillItem>() {
        @Override
        public SplitBillItem createFromParcel(Parcel in) {
            return new SplitBillItem(in);
        }

        @Override
        public SplitBillItem[] newArray(int size) {
            return new SplitBillItem[size];
        }
    };

    public SplitBillItem() {}

    /**
     * Fields are read in the same order writeToParcel writes them. Changing one order without the
     * other mixes up the fields.
     */
    protected SplitBillItem(Parcel in) {

        id = in.readString();
        name = in.readString();
        amount = in.readString();
        description = in.readString();
        paidDate = in.readString();
        billId = in.readString();
        personId = in.readString();
        paidByName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(amount);
        dest.writeString(description);
        dest.writeString(paidDate);
        dest.writeString(billId);
        dest.writeString(personId);
        dest.writeString(paidByName);
    }

    /**
     * One line of the shared bill summary: name, amount, description, payer and date.
     */
    @Override
    public String toString() {

        NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
        numberFormat.setMaximumFractionDigits(2);
        // Dates are formatted in the default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

        // amount must be a decimal string and paidDate a whole number of milliseconds, or parsing
        // throws. For example, amount "12.5" prints as "$12.50" in a US locale. A null description
        // or payer prints as "null".
        return name + " " + numberFormat.format(new BigDecimal(amount)) + " " + description + " " + paidByName
                + " " + dateFormat.format(new Date(Long.valueOf(paidDate))) + "\n";
    }
}

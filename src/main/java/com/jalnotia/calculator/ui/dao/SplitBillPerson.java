/*
 * Carries one person's place in a bill. It holds the stored link row (billPersonId, billId,
 * personId, sharePercent) plus a display name and owed and paid amounts that SplitBillDao does not
 * store. It is Parcelable so it can travel in Bundles, which needs writeToParcel and the Parcel
 * constructor to keep one field order. toString builds a one-line summary.
 */
package com.jalnotia.calculator.ui.dao;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;

public class SplitBillPerson implements Parcelable {

    public String billPersonId;
    public String billId, personId, sharePercent, name;
    public BigDecimal amountOwed, amountPaid;

    public static final Creator<SplitBillPerson> CREATOR = new Creator<SplitBillPerson>() {
        @Override
        public SplitBillPerson createFromParcel(Parcel in) {
            return new SplitBillPerson(in);
        }

        @Override
        public SplitBillPerson[] newArray(int size) {
            return new SplitBillPerson[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(billPersonId);
        dest.writeString(billId);
        dest.writeString(personId);
        dest.writeString(sharePercent);
        dest.writeString(name);
        // writeValue records a type tag with each value, so a null amount reads back as null.
        dest.writeValue(amountOwed);
        dest.writeValue(amountPaid);
    }

    public SplitBillPerson() {}

    protected SplitBillPerson(Parcel in) {

        billPersonId = in.readString();
        billId = in.readString();
        personId = in.readString();
        sharePercent = in.readString();
        name = in.readString();
        // Reads must follow writeToParcel's exact order. The cast is needed because readValue
        // returns Object.
        amountOwed = (BigDecimal) in.readValue(BigDecimal.class.getClassLoader());
        amountPaid = (BigDecimal) in.readValue(BigDecimal.class.getClassLoader());
    }

    /**
     * Shows the total, paid and owed amounts as whole currency units. Both amounts must be
     * non-null or add throws.
     */
    @Override
    public String toString() {

        NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
        // With zero fraction digits, 12.50 shows as 12 in most currencies, since NumberFormat
        // rounds HALF_EVEN and 12.5 rounds to the even 12.
        numberFormat.setMaximumFractionDigits(0);

        final StringBuilder sb = new StringBuilder();
        sb.append(name).append(" ");

        if (!TextUtils.isEmpty(sharePercent)) {

            // A share percent of "25" adds "25% "; an empty or null one adds nothing.
            sb.append(sharePercent).append("%").append(" ");
        }

        // The order is total, paid, owed, each followed by a slash: owed 30 and paid 20 give
        // 50/20/30/ in the currency format.
        sb.append(numberFormat.format(amountOwed.add(amountPaid))).append("/");
        sb.append(numberFormat.format(amountPaid)).append("/");
        sb.append(numberFormat.format(amountOwed)).append("/");

        sb.append("\n");

        return sb.toString();
    }
}

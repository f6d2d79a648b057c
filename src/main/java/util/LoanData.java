package util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One set of loan amounts in whole currency units: a month's payment split into interest and
 * principal with the balance left after it, or the same totals for a whole year.
 */
public class LoanData implements Parcelable {
    public long payment;
    public long interest;
    public long principal;
    public long balance;

    public LoanData() {
    }

    protected LoanData(Parcel in) {
        // The fields are read in the order writeToParcel writes them. Changing one order without
        // the other swaps the values silently.
        payment = in.readLong();
        interest = in.readLong();
        principal = in.readLong();
        balance = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(payment);
        dest.writeLong(interest);
        dest.writeLong(principal);
        dest.writeLong(balance);
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds only longs and no file descriptors.
        return 0;
    }

    /**
     * Android uses this field to rebuild instances from a parcel. The name CREATOR is required by
     * the Parcelable contract.
     */
    public static final Creator<LoanData> CREATOR = new Creator<LoanData>() {
        @Override
        public LoanData createFromParcel(Parcel in) {
            return new LoanData(in);
        }

        @Override
        public LoanData[] newArray(int size) {
            return new LoanData[size];
        }
    };
}

package util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One calendar year of a loan schedule: its label, its months (index 1-12 with that month's
 * amounts) and the year's totals with the closing balance.
 */
public class LoanYearData implements Parcelable {
    public String title;
    public List<LoanMonthData> months;
    public LoanData summary;

    public LoanYearData() {
    }

    protected LoanYearData(Parcel in) {
        // The order is title, months, summary, the same as writeToParcel; changing one order
        // without the other swaps the fields.
        title = in.readString();
        // This pairs with writeTypedList and needs the element CREATOR. A null months list comes
        // back as null.
        months = in.createTypedArrayList(LoanMonthData.CREATOR);
        summary = in.readParcelable(LoanData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(months);
        // summary is written last, after the list, to match the read order.
        dest.writeParcelable(summary, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LoanYearData> CREATOR = new Creator<LoanYearData>() {
        @Override
        public LoanYearData createFromParcel(Parcel in) {
            return new LoanYearData(in);
        }

        @Override
        public LoanYearData[] newArray(int size) {
            return new LoanYearData[size];
        }
    };
}

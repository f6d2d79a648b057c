package util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One month of a loan schedule: its calendar month (1-12) and that month's amounts. Both fields are
 * public and mutable.
 */
public class LoanMonthData implements Parcelable {
	// The calendar month, 1 for January to 12 for December
	public int month;     
	
	// The payment, interest, principal and balance of that month
	public LoanData loan; 

	public LoanMonthData() {
	}

	protected LoanMonthData(Parcel in) {
		month = in.readInt();
		// The class loader lets readParcelable find LoanData's CREATOR. A null loan comes back as
		// null.
		loan = in.readParcelable(LoanData.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order, month then loan, must match the reading constructor.
		dest.writeInt(month);
		dest.writeParcelable(loan, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<LoanMonthData> CREATOR = new Creator<LoanMonthData>() {
		@Override
		public LoanMonthData createFromParcel(Parcel in) {
			return new LoanMonthData(in);
		}

		@Override
		public LoanMonthData[] newArray(int size) {
			return new LoanMonthData[size];
		}
	};
}

package util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A simple holder pairing a loan with its position in a list. Both fields are public and mutable.
 */
public class LoanSelection implements Parcelable {
	// Các biến công khai (public) lưu trữ thông tin về khoản vay được chọn:
	// index: Chỉ số (vị trí) của khoản vay trong danh sách
	public int index;     
	
	// loan: Đối tượng LoanData chứa toàn bộ thông tin chi tiết của khoản vay
	public LoanData loan; 

	public LoanSelection() {
	}

	protected LoanSelection(Parcel in) {
		index = in.readInt();
		loan = in.readParcelable(LoanData.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(index);
		dest.writeParcelable(loan, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<LoanSelection> CREATOR = new Creator<LoanSelection>() {
		@Override
		public LoanSelection createFromParcel(Parcel in) {
			return new LoanSelection(in);
		}

		@Override
		public LoanSelection[] newArray(int size) {
			return new LoanSelection[size];
		}
	};
}

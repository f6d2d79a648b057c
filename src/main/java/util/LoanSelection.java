package util;

/**
 * A simple holder pairing a loan with its position in a list. Both fields are public and mutable.
 */
public class LoanSelection  {
	// Các biến công khai (public) lưu trữ thông tin về khoản vay được chọn:
	// index: Chỉ số (vị trí) của khoản vay trong danh sách
	public int index;     
	
	// loan: Đối tượng LoanData chứa toàn bộ thông tin chi tiết của khoản vay
	public LoanData loan; 
}

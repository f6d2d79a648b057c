package com.jalnotia.calculator.ui.uiUtils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import org.threeten.bp.LocalDate;

/**
 * Picks a date, starting at the one given to setDate, and hands it to the target fragment, a
 * DateChangedListener, with the target request code, which tells the caller's pickers apart.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Defaults to today. The field is not saved with the fragment, so after recreation the picker
     * starts at today again.
     */
    private LocalDate date = LocalDate.now();

    public void setDate(LocalDate date) {
        this.date = date;
    }

    /**
     * DatePickerDialog counts months from 0, so the month is shifted down by one here and back up
     * by one in onDateSet.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // DatePickerDialog months run from 0.
        return new DatePickerDialog(getActivity(), this, date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
    }

    /**
     * The target fragment must implement DateChangedListener, or this cast fails when a date is
     * set.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        ((DateChangedListener) getTargetFragment()).dateChanged(LocalDate.of(year, month + 1, dayOfMonth),
                getTargetRequestCode());
    }

    public interface DateChangedListener {

        void dateChanged(LocalDate date, int requestCode);
    }
}

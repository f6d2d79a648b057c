package com.jalnotia.calculator.ui.uiUtils;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import org.threeten.bp.LocalTime;

/**
 * Picks a time of day, starting at the one given to setTime, and hands it to the target fragment, a
 * TimeChangedListener, with the target request code.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    /**
     * This is used when setTime is not called before the dialog is shown.
     */
    private LocalTime time = LocalTime.now();

    public void setTime(LocalTime time) {
        this.time = time;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Whether the clock shows 12 or 24 hours follows the device setting.
        return new TimePickerDialog(getActivity(), this, time.getHour(), time.getMinute(),
                DateFormat.is24HourFormat(getActivity()));
    }

    /**
     * The target fragment must implement TimeChangedListener, or the cast throws. The request code
     * lets one listener tell its pickers apart.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        ((TimeChangedListener) getTargetFragment()).timeChanged(LocalTime.of(hourOfDay, minute),
                getTargetRequestCode());
    }

    /**
     * This is implemented by the target fragment that receives the picked time.
     */
    public interface TimeChangedListener {

        void timeChanged(LocalTime time, int requestCode);
    }
}

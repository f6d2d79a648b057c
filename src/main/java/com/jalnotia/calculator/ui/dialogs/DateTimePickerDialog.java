/*
 * Shows a date picker and a time picker filled from a LocalDateTime, and on save passes the picked
 * value, with seconds set to zero, to the target fragment and closes. The value travels through
 * the arguments bundle: setDateTime writes it, onCreateView reads it back before filling the
 * pickers, and the save button builds a new value from the picker fields. onCreateDialog only sets
 * the title; the content comes from onCreateView.
 */
package com.jalnotia.calculator.ui.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import org.threeten.bp.LocalDateTime;

import com.jalnotia.calculator.R;

/**
 * Dialog for choosing a date and time. setDateTime must be called before the dialog is shown; it
 * keeps the date and time in the arguments, so they survive recreation. The target fragment must
 * implement DateTimeCallback.
 */
public class DateTimePickerDialog extends DialogFragment {
    /**
     * Holds the latest value; onCreateView overwrites it from the arguments, and the save button
     * overwrites it with the picked value.
     */
    private LocalDateTime dateTime;

    public DateTimePickerDialog() {
    }

    /**
     * Replaces any existing arguments with a new bundle holding only this value under the
     * "dateTime" key.
     */
    public void setDateTime(LocalDateTime dateTime) {
        this.dateTime = dateTime;
        Bundle args = new Bundle();
        args.putSerializable("dateTime", dateTime);
        setArguments(args);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(R.string.date_time_picker);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(new ContextThemeWrapper(getActivity(), R.style.LightDialog),
                R.layout.fragment_dt_picker_dialog, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
        // The value is read from the arguments rather than the field, so a recreated fragment,
        // whose field starts out null, still gets it.
        dateTime = (LocalDateTime) getArguments().getSerializable("dateTime");

        // DatePicker months count from zero while LocalDateTime months run from 1 to 12, so March
        // (3) is passed as 2.
        datePicker.updateDate(dateTime.getYear(), dateTime.getMonthValue() - 1, dateTime.getDayOfMonth());
        // setHour and setMinute exist from API 23 (M); older versions use setCurrentHour and
        // setCurrentMinute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.setHour(dateTime.getHour());
        } else {
            timePicker.setCurrentHour(dateTime.getHour());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.setMinute(dateTime.getMinute());
        } else {
            timePicker.setCurrentMinute(dateTime.getMinute());
        }
        Button saveBtn = (Button) view.findViewById(R.id.date_time_set);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hour, min;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    hour = timePicker.getHour();
                    min = timePicker.getMinute();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        hour = timePicker.getHour();
                    } else {
                        hour = timePicker.getCurrentHour();
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        min = timePicker.getMinute();
                    } else {
                        min = timePicker.getCurrentMinute();
                    }
                }
                // Adding 1 undoes the zero-based picker month, so picker month 11 becomes December
                // (12); seconds are fixed at 0.
                dateTime = LocalDateTime.of(datePicker.getYear(), datePicker.getMonth() + 1, 
                        datePicker.getDayOfMonth(), hour, min, 0);
                // Throws ClassCastException if the target fragment does not implement
                // DateTimeCallback; the callback runs before the dialog is dismissed.
                DateTimeCallback dtCallback = (DateTimeCallback) getTargetFragment();
                dtCallback.onDateTimeSet(dateTime);
                dismiss();
            }
        });

        return view;
    }

    /**
     * Receives the picked date and time when the save button is tapped.
     */
    public interface DateTimeCallback {

        void onDateTimeSet(LocalDateTime dateTime);

    }
}

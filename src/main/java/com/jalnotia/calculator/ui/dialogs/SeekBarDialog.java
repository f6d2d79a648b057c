/*
 * Lets the user choose a number of digits with a seek bar and stores the choice. newInstance puts
 * the limits, a preference key and a default into the arguments. onCreateDialog starts the bar at
 * the value stored under that key in "calc_pref", or at the default, and keeps a label in step as
 * the bar moves. OK writes the bar's value under the key, then reports it to the target fragment
 * through OnScaleSelectedListener. Cancel just closes.
 */
package com.jalnotia.calculator.ui.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalnotia.calculator.R;

public class SeekBarDialog extends DialogFragment {


    /**
     * Upper end of the bar's range; the bar itself starts at zero.
     */
    private int max;
    /**
     * Preference key under which the chosen value is read and written.
     */
    private String valueKey;
    private int defaultScale;

    public static SeekBarDialog newInstance(int min, int max, String key, int defaultScale) {

        SeekBarDialog dialog = new SeekBarDialog();
        Bundle args = new Bundle();
        args.putInt("min", min);
        args.putInt("max", max);
        args.putInt("defaultScale", defaultScale);
        args.putString("valueStr", key);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.LightDialog);

        if (getArguments() != null) {
            max = getArguments().getInt("max");
            defaultScale = getArguments().getInt("defaultScale");
            valueKey = getArguments().getString("valueStr");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.LightDialog);

        Context context = new ContextThemeWrapper(getActivity(), R.style.LightDialog);
        View view = View.inflate(context, R.layout.dialog_seekbar, null);

        final TextView label = (TextView) view.findViewById(R.id.text);
        final SeekBar bar = (SeekBar) view.findViewById(R.id.seekBar);
        // Progress runs from 0 to max, so with max 10 the bar offers 11 values.
        bar.setMax(max);

        SharedPreferences prefs = getActivity().getSharedPreferences("calc_pref", Context.MODE_PRIVATE);
        // defaultScale is used only until a value has been saved under the key.
        int initVal = prefs.getInt(valueKey, defaultScale);
        bar.setProgress(initVal);
        label.setText(initVal + " " + getString(R.string.digits));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires on changes made in code, so the label follows every progress value:
                // the number, a space, then the digits string.
                label.setText(progress + " " + getString(R.string.digits));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                SharedPreferences.Editor ed = getActivity().getSharedPreferences("calc_pref", Context.MODE_PRIVATE).edit();
                // Saved before the target is told, so the stored value already matches when
                // onScaleSelected runs.
                ed.putInt(valueKey, bar.getProgress());
                ed.apply();

                ((OnScaleSelectedListener) getTargetFragment()).onScaleSelected(bar.getProgress());
                dismiss();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
        builder.setView(view);

        return builder.create();
    }

    /**
     * Implemented by the target fragment. scale is the bar's progress at the moment OK was
     * pressed.
     */
    public interface OnScaleSelectedListener {

        void onScaleSelected(int scale);
    }
}

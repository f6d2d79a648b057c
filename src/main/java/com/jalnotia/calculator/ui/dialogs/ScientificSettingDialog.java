/*
 * Offers two choices, history and scale, in an AlertDialog. A tap on either forwards to the
 * matching method of the target fragment's ScientificSettingCallback and then closes the dialog.
 * The dialog holds no arguments or state, so recreation needs nothing restored.
 */
package com.jalnotia.calculator.ui.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.jalnotia.calculator.R;

public class ScientificSettingDialog extends DialogFragment {

    public ScientificSettingDialog() {
    }

    /**
     * Factory with no arguments; it matches the plain constructor.
     */
    public static ScientificSettingDialog newInstance() {
        return new ScientificSettingDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.LightDialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.LightDialog);
        View view = View.inflate(new ContextThemeWrapper(getActivity(), R.style.LightDialog),
                R.layout.dialog_scientific_setting, null);

        TextView history = (TextView) view.findViewById(R.id.history);
        // The target is cast at tap time, so before a tap it must be set and implement
        // ScientificSettingCallback, or the cast throws. The dialog is dismissed only after the
        // callback returns.
        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScientificSettingCallback callback = (ScientificSettingCallback) getTargetFragment();
                callback.onHistoryClicked();
                dismiss();
            }
        });

        TextView scale = (TextView) view.findViewById(R.id.scale);
        // Same pattern as history, calling onScaleClicked instead.
        scale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScientificSettingCallback callback = (ScientificSettingCallback) getTargetFragment();
                callback.onScaleClicked();
                dismiss();
            }
        });
        dialogBuilder.setView(view);
        return dialogBuilder.create();
    }

    /**
     * Implemented by the target fragment; exactly one of the two methods is called per tap.
     */
    public interface ScientificSettingCallback {

        void onHistoryClicked();

        void onScaleClicked();

    }
}

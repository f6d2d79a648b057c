/*
 * Shows a fixed informational layout in an AlertDialog styled with LightDialog, with no buttons,
 * arguments or callbacks. onCreate sets the fragment style, and onCreateDialog builds the dialog
 * around the inflated layout.
 */
package com.jalnotia.calculator.ui.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.jalnotia.calculator.R;

public class IdealWeightInfoDialog extends DialogFragment {

    public IdealWeightInfoDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.LightDialog);
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The theme passed to the builder styles the dialog window itself.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.LightDialog);

        View view = View.inflate(getActivity(), R.layout.fragment_health_idealwt_info, null);
        dialogBuilder.setView(view);
        return dialogBuilder.create();
    }
}

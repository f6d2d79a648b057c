/*
 * Shows a titled list of currency codes taken from the arguments. When a row is tapped, the target
 * fragment gets that code and the stored request code, so one fragment can tell its two pickers
 * apart.
 */
package com.jalnotia.calculator.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.jalnotia.calculator.R;

import java.util.ArrayList;

/**
 * Lists currency codes. A tap hands the picked code to the target fragment together with the
 * request code given to newInstance (13 for the source currency, 14 for the target).
 */
public class CurrencyListDialog extends DialogFragment {

    public interface CurrencyPickListener {
        void onCurrencyPicked(String input, int requestCode);
    }

    /**
     * The list and the request code go into the arguments Bundle so that both survive recreation.
     */
    public static CurrencyListDialog newInstance(ArrayList<String> options, int requestCode) {
        CurrencyListDialog dialog = new CurrencyListDialog();
        Bundle args = new Bundle();
        args.putStringArrayList("options", options);
        args.putInt("requestCode", requestCode);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This assumes the dialog came from newInstance; without arguments it throws.
        final ArrayList<String> options = getArguments().getStringArrayList("options");
        return new AlertDialog.Builder(getActivity(), R.style.LightDialog)
                .setTitle(R.string.curr_pick)
                .setItems(options.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    // which is the tapped row's index into options, in the same order as the
                    // array; for example, with options USD, EUR, tapping the second row hands over
                    // "EUR". The AlertDialog closes itself after a list tap.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((CurrencyPickListener) getTargetFragment()).onCurrencyPicked(options.get(which),
                                getArguments().getInt("requestCode"));
                    }
                }).create();
    }
}

package com.jalnotia.calculator.ui.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;

import com.jalnotia.calculator.R;

/**
 * Asks for n (items in all) and r (items chosen). OK hands them to the target fragment, which
 * must implement PermutationCallback and decides between nCr and nPr itself.
 */
public class PermutationDialog extends DialogFragment {

    /**
     * No arguments are stored. The caller must set the target fragment before showing the dialog,
     * because OK casts it to PermutationCallback.
     */
    public static PermutationDialog newInstance() {
        return new PermutationDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.LightDialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.LightDialog);

        // The layout is inflated through a context themed with LightDialog, so the input fields
        // take that style.
        Context context = new ContextThemeWrapper(getActivity(), R.style.LightDialog);
        View view = View.inflate(context, R.layout.dialog_permutation, null);
        final EditText nValue = (EditText) view.findViewById(R.id.n_value);
        final EditText rValue = (EditText) view.findViewById(R.id.r_value);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Trimming makes a field holding only spaces count as empty.
                String n = nValue.getText().toString().trim();
                String r = rValue.getText().toString().trim();
                // Nothing is appended unless both numbers are given. The callback takes r first
                // and n second, and writes them as nCr(n,r).
                if (!TextUtils.isEmpty(n) && !TextUtils.isEmpty(r)) {
                    ((PermutationCallback) getTargetFragment()).appendPermutation(r, n);
                }
                // This runs even when a field was empty, so the dialog closes without appending
                // anything.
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
     * Implemented by the target fragment to receive the two numbers.
     */
    public interface PermutationCallback {

        /**
         * The order is r first, then n. Swapping the arguments at a call site silently swaps the
         * two numbers.
         */
        void appendPermutation(String r, String n);
    }
}

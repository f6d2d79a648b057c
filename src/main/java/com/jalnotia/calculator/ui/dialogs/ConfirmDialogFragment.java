/*
 * Builds a confirm dialog from a custom layout that shows a message and a positive button with
 * caller-chosen text. newInstance packs the message, the record id and the button text into the
 * arguments, onCreate copies them into fields, and onCreateDialog wires the two buttons. The
 * caller must set a target fragment before showing the dialog.
 */
package com.jalnotia.calculator.ui.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnotia.calculator.R;

/**
 * Asks to confirm an action on one record. The positive button hands the record's id to the
 * target fragment, which must implement ConfirmDialogCallback; cancel only closes the dialog.
 */
public class ConfirmDialogFragment extends DialogFragment {

    /**
     * Each field stays null when no arguments were set, or when a key is missing from them.
     */
    private String message, id, positiveText;

    /**
     * Keeping the values in the arguments Bundle lets them survive the fragment being recreated,
     * which constructor parameters would not.
     */
    public static ConfirmDialogFragment newInstance(String message, String id, String positiveButtonText) {

        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putString("msg", message);
        args.putString("id", id);
        args.putString("positiveText", positiveButtonText);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.LightDialog);

        // Guards against a dialog created without newInstance.
        if (getArguments() != null) {
            message = getArguments().getString("msg");
            id = getArguments().getString("id");
            positiveText = getArguments().getString("positiveText");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.LightDialog);
        // The ContextThemeWrapper makes the inflated layout use LightDialog as well; the parent is
        // null because the builder attaches the view.
        View view = View.inflate(new ContextThemeWrapper(getActivity(), R.style.LightDialog), R.layout.dialog_confirm, null);

        ((TextView) view.findViewById(R.id.msgTv)).setText(message);
        Button okBtn = view.findViewById(R.id.okBtn);
        okBtn.setText(positiveText);
        // A missing target, or one that does not implement ConfirmDialogCallback, throws here; the
        // callback runs before the dialog closes.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ConfirmDialogCallback) getTargetFragment()).onConfirmed(id);
                dismiss();
            }
        });
        view.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        builder.setView(view);
        return builder.create();
    }

    public interface ConfirmDialogCallback {

        void onConfirmed(String id);
    }
}

/*
 * Edits a split bill's name in an alert with OK and Cancel, plus Delete when an id was given.
 * onCreate takes the bill id from the arguments, and onCreateDialog inflates the form and keeps
 * its views in fields. onActivityCreated runs after that: it loads the bill and either fills in
 * its name or, for a new bill, checks the equal-share button. OK saves through SplitBillDao and
 * reports the result to the target fragment, which must implement SplitBillListener. Delete only
 * reports the id and leaves the removal to that listener.
 */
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.dao.SplitBill;
import com.jalnotia.calculator.ui.dao.SplitBillDao;

/**
 * Adds or edits a split bill's name. A new bill also gets an equal or percentage share type.
 */
public class SplitBillDialog extends DialogFragment {

    /**
     * Stays null when no stored bill matches the id. That is how the OK handler tells a new bill
     * from an existing one.
     */
    private SplitBill bill;
    private EditText nameInput;
    private RadioGroup shareTypeGroup;
    private RadioButton shareRadio;

    /**
     * Null when the dialog was made by the no-argument newInstance, and then no Delete button is
     * added.
     */
    private String billId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Relies on the view fields set by onCreateDialog, which runs earlier in the fragment
        // lifecycle.
        bill = SplitBillDao.getInstance(getActivity()).getBill(billId);

        if (bill != null) {
            nameInput.setText(bill.name);
            // A stored bill's share type cannot be changed here, so its radio group is hidden.
            shareTypeGroup.setVisibility(View.GONE);
        } else shareRadio.setChecked(true);
    }

    public interface SplitBillListener {

        void onBillSaved(String billId);
        void onBillDeleted(String billId);
    }

    /**
     * The framework re-creates fragments through this public no-argument constructor, and the
     * arguments carry the state.
     */
    public SplitBillDialog() {

    }

    public static SplitBillDialog newInstance() {
        return new SplitBillDialog();
    }

    /**
     * The id travels in the arguments so that it survives the fragment being re-created.
     */
    public static SplitBillDialog newInstance(String billId) {
        SplitBillDialog f = new SplitBillDialog();
        Bundle b = new Bundle();
        b.putString("billId", billId);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.LightDialog);

        if(getArguments() != null){
            billId = getArguments().getString("billId");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.LightDialog);

        Context context = new ContextThemeWrapper(getActivity(), R.style.LightDialog);
        View view = View.inflate(context, R.layout.fragment_splitbill_dialog_add, null);

        nameInput = view.findViewById(R.id.nameTv);
        shareTypeGroup = view.findViewById(R.id.rbCvr);
        shareRadio = view.findViewById(R.id.shareRB);

        final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Whitespace alone counts as empty: "  " fails here and sets the error.
                if (!TextUtils.isEmpty(nameInput.getText().toString().trim())) {

                    // Only a new bill is built here. A stored one, even without a name, keeps its
                    // id and its share type, so saving updates it.
                    if(bill == null) {
                        bill = new SplitBill();
                        // dateCreated is set to "0", not the current time. The total starts at
                        // zero and becomes the sum of the items.
                        bill.dateCreated = "0";
                        bill.total = "0";
                        bill.dateModified = String.valueOf(System.currentTimeMillis());
                        // shareRB means EQUAL. Any other choice, including no checked button (id
                        // -1), gives PERCENT.
                        if (shareTypeGroup.getCheckedRadioButtonId() == R.id.shareRB)
                            bill.shareType = SplitBill.ShareType.EQUAL;
                        else bill.shareType = SplitBill.ShareType.PERCENT;
                    }
                    bill.name = nameInput.getText().toString().trim();
                    // description is set to the current time in milliseconds on every save.
                    bill.description = String.valueOf(System.currentTimeMillis());

                    // saveBill's int result becomes the string id passed to onBillSaved.
                    int result = SplitBillDao.getInstance(getActivity().getApplicationContext()).saveBill(bill);
                    ((SplitBillDialog.SplitBillListener) getTargetFragment()).onBillSaved(String.valueOf(result));
                    dismiss();
                } else {
                    // Because OK is taken over once the dialog shows, the dialog stays open with
                    // this error until a name is entered.
                    nameInput.setError(getString(R.string.empty_error));
                }
            }
        };
        builder.setPositiveButton(android.R.string.ok, okListener);

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });

        // Delete appears only when an id came through newInstance(String).
        if(!TextUtils.isEmpty(billId)) {
            builder.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((SplitBillDialog.SplitBillListener) getTargetFragment()).onBillDeleted(billId);
                    dismiss();
                }
            });
        }
        builder.setView(view);

        // A builder's buttons close the dialog after any click, so OK is taken over once the
        // dialog shows: an empty name then keeps it open with its error.
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // getButton returns the button only after the dialog has been shown, which is why
                // this is done in onShow.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        okListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
        });
        return dialog;
    }
}

/*
 * Shows a dialog for adding or editing one expense item of a bill: its name, amount, paid-on date,
 * description and which of the bill's people paid it. The newInstance overload taking an item
 * opens it for editing and remembers its list position; the one taking only a bill id opens it
 * empty. onCreate reads the arguments and onCreateDialog builds and fills the form.
 * onActivityCreated then starts PeopleLoader, which loads the bill's people in the background and
 * fills the payer spinner. OK validates the fields, saves through SplitBillDao and tells the
 * target fragment through SplitBillItemListener, which also receives delete requests.
 */
package com.jalnotia.calculator.ui.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.dao.SplitBillDao;
import com.jalnotia.calculator.ui.dao.SplitBillItem;
import com.jalnotia.calculator.ui.dao.SplitBillPerson;
import com.jalnotia.calculator.ui.dao.SplitPerson;
import com.jalnotia.calculator.ui.uiUtils.NiceSpinner;
import util.NumberFormatter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SplitBillItemDialog extends DialogFragment {

    private EditText nameEt, amountEt, paidOnEt, descEt;
    private CheckBox dateTodayCb;
    private NiceSpinner paidBySpinner;

    private SplitBillItem item;
    private String billId;
    /**
     * The item's index in the caller's list, handed back on delete; it stays 0 when adding,
     * because that newInstance puts no position.
     */
    private int position;

    /**
     * Set by PeopleLoader on a background thread; the spinner's selected index is looked up in it
     * when saving.
     */
    private ArrayList<SplitBillPerson> persons;
    // The application context, taken while attached: PeopleLoader uses it, since it may run on
    // after the dialog is dismissed and getActivity() returns null.
    private Context context;

    /**
     * dd/MM/yyyy is both the display and the parse format, so only the day is kept. A saved date
     * becomes midnight of that day in the default time zone.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    private final NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);

    /**
     * Editing mode: the bill id is taken from the item itself.
     */
    public static SplitBillItemDialog newInstance(SplitBillItem item, int position) {

        SplitBillItemDialog frag = new SplitBillItemDialog();
        Bundle args = new Bundle();
        args.putParcelable("item", item);
        args.putString("billId", item.billId);
        args.putInt("position", position);
        frag.setArguments(args);
        return frag;
    }

    public static SplitBillItemDialog newInstance(String billId) {

        SplitBillItemDialog frag = new SplitBillItemDialog();
        Bundle args = new Bundle();
        args.putString("billId", billId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // onActivityCreated comes after onCreateDialog, so paidBySpinner already exists when the
        // loader's onPostExecute fills it.
        new PeopleLoader().execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.LightDialog);
        context = getActivity().getApplicationContext();

        if (getArguments() != null) {

            billId = getArguments().getString("billId");
            // Stays null in add mode, since the bill-id newInstance puts no item.
            item = getArguments().getParcelable("item");
            position = getArguments().getInt("position");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.LightDialog);
        // Inflating through the themed wrapper applies LightDialog to the form's own views.
        View view = View.inflate(new ContextThemeWrapper(getActivity(), R.style.LightDialog), R.layout.fragment_splitbill_dialog_item_add, null);

        nameEt = view.findViewById(R.id.nameEt);
        amountEt = view.findViewById(R.id.amountEt);
        paidOnEt = view.findViewById(R.id.paidOnEt);
        descEt = view.findViewById(R.id.descEt);
        dateTodayCb = view.findViewById(R.id.dateTodayCB);
        paidBySpinner = view.findViewById(R.id.paidByNS);

        Button okBtn = view.findViewById(R.id.okBtn);
        Button cancelBtn = view.findViewById(R.id.cancelBtn);
        Button deleteBtn = view.findViewById(R.id.deleteBtn);

        // Delete is offered only when editing. The target fragment must implement
        // SplitBillItemListener or the cast fails on click.
        if (item != null) {

            deleteBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    SplitBillItemListener listener = (SplitBillItemListener) getTargetFragment();
                    listener.onItemDeleted(position);
                    dismiss();
                }
            });
        } else {

            deleteBtn.setVisibility(View.GONE);
        }

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                saveItem();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();
            }
        });

        try {

            // A ParseException from the stored amount stops filling at that field. The name is
            // set, but the amount, description, date and checkbox stay unset, and the dialog still
            // opens.
            populateFields();
        } catch (ParseException pe) {

            pe.printStackTrace();
        }

        builder.setView(view);
        return builder.create();
    }

    private void populateFields() throws ParseException {

        // The listener is set before the setChecked calls below, so checking the box at start also
        // fills in today's date and locks the field.
        dateTodayCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked) {

                    paidOnEt.setText(dateFormat.format(new Date()));
                    paidOnEt.setEnabled(false);
                } else {

                    paidOnEt.setEnabled(true);
                }
            }
        });

        if (item != null) {

            nameEt.setText(item.name);
            // The stored amount has a dot decimal separator whatever the locale, so it is read
            // with a dot-decimal format and shown as a plain number: "12.50" shows as 12.5.
            amountEt.setText(String.valueOf(numberFormat.parse(item.amount)));
            descEt.setText(item.description);

            // paidDate holds epoch milliseconds as text, as saveItem writes it.
            Date date = new Date(Long.valueOf(item.paidDate));
            paidOnEt.setText(dateFormat.format(date));

            // Comparing formatted days means any time on today's date counts as today. Checking
            // the box then rewrites the field with today's date.
            if (dateFormat.format(date).equals(dateFormat.format(new Date()))) {

                dateTodayCb.setChecked(true);
            } else {

                dateTodayCb.setChecked(false);
            }
        } else {

            dateTodayCb.setChecked(true);
        }
    }

    /**
     * Checks the name, the amount, the number and then the date; each failure sets an error on its
     * field and leaves the dialog open. item is created on first use and filled before the date is
     * checked, so after a bad date it keeps the new values for the next attempt.
     */
    private void saveItem() {

        //check name and numbe
        if (!TextUtils.isEmpty(nameEt.getText().toString().trim())) {

            if (!TextUtils.isEmpty(amountEt.getText().toString().trim())) {

                if (item == null) {

                    item = new SplitBillItem();
                }

                item.name = nameEt.getText().toString().trim();

                try {

                    //check if valid number/
                    String amountStr = amountEt.getText().toString().trim();
                    // Swaps the separator that NumberFormatter reports for a dot so BigDecimal can
                    // parse the text: with a comma separator, "12,5" becomes "12.5".
                    amountStr = amountStr.replace(String.valueOf(NumberFormatter.getDecimalSeparator()), ".");

                    BigDecimal num = new BigDecimal(amountStr);
                    // Stores exactly two decimals: 12.5 becomes "12.50", and 12.345 rounds
                    // HALF_EVEN to "12.34".
                    item.amount = num.setScale(2, RoundingMode.HALF_EVEN).toString();

                    item.description = descEt.getText().toString().trim();
                    item.billId = billId;

                    int pos = paidBySpinner.getSelectedIndex();
                    // persons must be loaded and must contain the selected index; otherwise the
                    // throw is caught below and shown as invalid data on the amount field.
                    item.personId = persons.get(pos).personId;


                    //check date and then save
                    try {

                        Date date = dateFormat.parse(paidOnEt.getText().toString().trim());
                        item.paidDate = String.valueOf(date.getTime());

                        // The listener is notified and the dialog dismissed whatever saveItem
                        // returns.
                        SplitBillDao.getInstance(getActivity()).saveItem(item);
                        SplitBillItemListener listener = (SplitBillItemListener) getTargetFragment();
                        listener.onDataChanged();

                        dismiss();

                    } catch (ParseException pe) {

                        paidOnEt.setError(getString(R.string.invalid_date));
                    }
                } catch (Exception e) {

                    amountEt.setError(getString(R.string.invalid_data));
                }
            } else {

                amountEt.setError(getString(R.string.empty_error));
            }
        } else {

            nameEt.setError(getString(R.string.empty_error));
        }
    }

    /**
     * Loads the bill's links on a background thread and fills in each name from SPLIT_PEOPLE.
     * names gets only the people found there, in the order of persons.
     */
    private class PeopleLoader extends AsyncTask<Void, Void, Void> {

        List<String> names = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... params) {

            persons = SplitBillDao.getInstance(context).getPersonsForBill(billId);
            for (SplitBillPerson person : persons) {

                SplitPerson splitPerson = SplitBillDao.getInstance(context).getPeopleById(person.personId);
                if (splitPerson != null) {

                    person.name = splitPerson.name;
                    names.add(person.name);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // An empty list means the bill has no people; an add_friend_error toast is shown and
            // the spinner stays empty.
            if (persons.size() == 0) {

                Toast.makeText(getActivity(), getString(R.string.add_friend_error), Toast.LENGTH_LONG).show();
            } else {

                paidBySpinner.attachDataSource(names);
                if (item != null) {

                    // In edit mode, selects the stored payer by matching personId; with no match,
                    // the spinner keeps its default selection.
                    for (int i = 0; i < persons.size(); i++) {

                        if (persons.get(i).personId.equals(item.personId)) {

                            paidBySpinner.setSelectedIndex(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Implemented by the target fragment: onItemDeleted gets the position passed to newInstance,
     * and onDataChanged fires after a save.
     */
    public interface SplitBillItemListener {

        void onItemDeleted(int position);

        void onDataChanged();
    }
}

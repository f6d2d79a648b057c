/*
 * Adds a person to a split bill, or edits a person already on it. newInstance puts the bill id,
 * its share type and the bill's current people into the arguments, plus a 1-based position when
 * editing. onCreateDialog loads every known person by name, builds the form, and wires OK, Cancel
 * and Delete. onActivityCreated then gives the name box an autocomplete list of known names not
 * yet on the bill. OK checks the name and, for a PERCENT bill, the share; it stores a new person
 * when the name is unknown, saves the bill entry and tells the target fragment through
 * SplitBillFriendListener.
 */
package com.jalnotia.calculator.ui.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.dao.SplitBill;
import com.jalnotia.calculator.ui.dao.SplitBillDao;
import com.jalnotia.calculator.ui.dao.SplitBillPerson;
import com.jalnotia.calculator.ui.dao.SplitPerson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SplitBillFriendDialog extends DialogFragment {

    private AutoCompleteTextView nameInput;
    private EditText shareInput;
    private String billId;
    private String shareType;
    /**
     * The entry being edited. It is null when adding, until OK builds one.
     */
    private SplitBillPerson person;
    private List<SplitBillPerson> people;
    /**
     * Zero-based index into people after onCreate, or 0 when adding.
     */
    private int position;

    public static SplitBillFriendDialog newInstance(String billId, int position, String shareType, ArrayList<SplitBillPerson> people) {

        SplitBillFriendDialog f = new SplitBillFriendDialog();
        Bundle b = new Bundle();
        b.putString("billId", billId);
        b.putString("shareType", shareType);
        b.putInt("position", position);
        b.putParcelableArrayList("billPeopleList", people);
        f.setArguments(b);
        return f;
    }

    /**
     * Without a position the argument reads as 0, which onCreate treats as adding a new person.
     */
    public static SplitBillFriendDialog newInstance(String billId, String shareType, ArrayList<SplitBillPerson> people) {

        SplitBillFriendDialog f = new SplitBillFriendDialog();
        Bundle b = new Bundle();
        b.putString("billId", billId);
        b.putString("shareType", shareType);
        b.putParcelableArrayList("billPeopleList", people);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.LightDialog);

        if (getArguments() != null) {
            billId = getArguments().getString("billId");
            shareType = getArguments().getString("shareType");
            people = getArguments().getParcelableArrayList("billPeopleList");
            position = getArguments().getInt("position");
            // Positions are 1-based so that 0 can mean "new": position 3 becomes index 2 and
            // selects the third person on the bill.
            if (position > 0) {
                position--;
                person = people.get(position);
            }
        }
    }

    /**
     * Known people keyed by their name, filled by loadPersons before the
     * autocomplete list is built.
     */
    private HashMap<String, SplitPerson> personsByName = new HashMap<>();

    /**
     * Exact, case-sensitive lookup, so "Ann" and "ann" are different people.
     */
    private SplitPerson findPerson(String name) {
        return personsByName.get(name);
    }

    /**
     * Starts from all known names and removes each one already on the bill. For example, known
     * Ann, Bob and Cy with Bob on the bill leaves Ann and Cy, in HashMap order rather than sorted.
     */
    private List<String> getAvailableNames() {
        List<String> result = new ArrayList<>(personsByName.keySet());
        for (SplitBillPerson splitBillPerson : people) {
            if (personsByName.containsKey(splitBillPerson.name))
                result.remove(splitBillPerson.name);
        }
        return result;
    }

    /**
     * When two stored people share a name, the one returned later replaces the earlier one in the
     * map.
     */
    private void loadPersons() {
        for (SplitPerson p : SplitBillDao.getInstance(getActivity()).getAllPeople()) {
            personsByName.put(p.name, p);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateDialog, so nameInput and personsByName are already set.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, getAvailableNames());
        nameInput.setAdapter(adapter);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Must run first, because the OK handler and onActivityCreated both read personsByName.
        loadPersons();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.LightDialog);

        Context context = new ContextThemeWrapper(getActivity(), R.style.LightDialog);
        View view = View.inflate(context, R.layout.fragment_splitbill_dialog_friend_add, null);

        nameInput = view.findViewById(R.id.nameTv);
        shareInput = view.findViewById(R.id.shareTv);
        final Button okBtn = view.findViewById(R.id.okBtn);
        final Button cancelBtn = view.findViewById(R.id.cancelBtn);
        final Button delBtn = view.findViewById(R.id.deleteBtn);

        if (person != null) {
            nameInput.setText(person.name);
            // An existing entry's name is fixed, so only its share can be edited.
            nameInput.setEnabled(false);
        } else delBtn.setVisibility(View.GONE);

        // shareType must be the name of a SplitBill.ShareType constant, or valueOf throws.
        if (SplitBill.ShareType.valueOf(shareType) == SplitBill.ShareType.PERCENT) {
            if (person != null) {
                // Shown with a percent sign, which OK strips before parsing, so "25%" reads back
                // as 25.
                shareInput.setText(person.sharePercent + "%");
            }
            shareInput.setVisibility(View.VISIBLE);
        } else shareInput.setVisibility(View.GONE);

        // These are the layout's own buttons, not builder buttons, so a failed check leaves the
        // dialog open.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean err = false;
                int pct = 0;
                if (!TextUtils.isEmpty(nameInput.getText().toString().trim())) {
                    if (SplitBill.ShareType.valueOf(shareType) == SplitBill.ShareType.PERCENT) {
                        try {
                            pct = Integer.parseInt(shareInput.getText().toString().trim().replace("%", ""));
                            // Accepts 1 to 100 inclusive: 0 and 101 are both rejected, as is text
                            // that is not a whole number.
                            if (pct <= 0 || pct > 100) {
                                shareInput.setError(getString(R.string.invalid_data));
                                err = true;
                            }
                        } catch (NumberFormatException ne) {
                            shareInput.setError(getString(R.string.invalid_data));
                            err = true;
                        }
                    }
                    if (!err) {
                        String result = nameInput.getText().toString().trim();
                        SplitPerson existing = findPerson(result);
                        // An unknown name is stored first so the bill entry can refer to it by id.
                        // A non-positive id from savePeople counts as failure, nothing more is
                        // saved, and the dialog stays open.
                        if (existing == null) {
                            SplitPerson saved = new SplitPerson();
                            saved.name = result;
                            int newId = SplitBillDao.getInstance(getActivity()).savePeople(saved);
                            if (newId > 0) result = String.valueOf(newId);
                            else err = true;
                        } else {
                            // In both branches result ends up as a person id, which becomes the
                            // new entry's personId.
                            result = existing.id;

                            // Checked only when adding, so the same person cannot be on a bill
                            // twice. Editing skips the check because the name cannot change.
                            if (SplitBillFriendDialog.this.person == null) {
                                for (SplitBillPerson pr : people) {
                                    if (pr.personId.equals(existing.id)) {
                                        nameInput.setError(getString(R.string.person_name_exists));
                                        err = true;
                                        break;
                                    }
                                }
                            }
                        }

                        if (!err) {

                            // When editing, the entry keeps its person and bill, and only
                            // sharePercent may change below.
                            if (SplitBillFriendDialog.this.person == null) {
                                SplitBillFriendDialog.this.person = new SplitBillPerson();
                                SplitBillFriendDialog.this.person.personId = result;
                                SplitBillFriendDialog.this.person.billId = billId;
                            }
                            // For an EQUAL bill, sharePercent is left as it was.
                            if (SplitBill.ShareType.valueOf(shareType) == SplitBill.ShareType.PERCENT)
                                SplitBillFriendDialog.this.person.sharePercent = String.valueOf(pct);
                            SplitBillDao.getInstance(getActivity()).savePerson(SplitBillFriendDialog.this.person);
                            ((SplitBillFriendDialog.SplitBillFriendListener) getTargetFragment()).onPersonSaved();

                            dismiss();
                        }
                    }
                } else {
                    nameInput.setError(getString(R.string.empty_error));
                }
            }
        });

        // Visible only when editing. It reports the zero-based index set in onCreate and leaves
        // the removal to the target.
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SplitBillFriendDialog.SplitBillFriendListener) getTargetFragment()).onPersonDeleted(position);
                dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        builder.setView(view);

        return builder.create();
    }

    /**
     * Implemented by the target fragment. onPersonDeleted receives a zero-based index into the
     * bill's people list.
     */
    public interface SplitBillFriendListener {

        void onPersonSaved();

        void onPersonDeleted(int position);
    }
}

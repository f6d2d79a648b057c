/*
 * Lists the people on one split bill with what each has paid and still owes, and lets the user
 * add, edit or remove them through dialogs. LoadFriendsTask reads the bill and its persons off the
 * main thread and works out the amounts with the same share rules as the details screen.
 * updateList then binds the result to the recycler or shows the empty view. The friend dialog
 * reports back through onPersonSaved and onPersonDeleted, and both a save and a confirmed removal
 * start a fresh load. The bill and persons fields are written by the task and read by the click
 * handlers.
 */
package com.jalnotia.calculator.ui;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.dao.SplitBill;
import com.jalnotia.calculator.ui.dao.SplitBillDao;
import com.jalnotia.calculator.ui.dao.SplitBillItem;
import com.jalnotia.calculator.ui.dao.SplitBillPerson;
import com.jalnotia.calculator.ui.dao.SplitPerson;
import com.jalnotia.calculator.ui.dialogs.ConfirmDialogFragment;
import com.jalnotia.calculator.ui.dialogs.SplitBillFriendDialog;
import com.jalnotia.calculator.ui.uiUtils.CustomRecyclerView;
import com.jalnotia.calculator.ui.uiUtils.RecyclerItemClickListener;
import com.jalnotia.calculator.ui.uiUtils.UiUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class SplitBillFriendsFragment extends Fragment implements ConfirmDialogFragment.ConfirmDialogCallback, SplitBillFriendDialog.SplitBillFriendListener {
    /**
     * Stays null until the first LoadFriendsTask has finished its background step; the add and
     * row-click handlers read its shareType.
     */
    private SplitBill bill;
    private Toolbar toolbar;
    private ArrayList<SplitBillPerson> persons;
    private CustomRecyclerView peopleRecycler;
    private RelativeLayout emptyView;
    private String billId;
    // The application context, taken while attached: the background loads use it, since they may
    // run on after the fragment is detached and getActivity() returns null.
    private Context context;

    public static SplitBillFriendsFragment newInstance(String billId) {
        SplitBillFriendsFragment fragment = new SplitBillFriendsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("billId", billId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_splitbill_friend, container, false);
        toolbar = rootView.findViewById(R.id.toolbar);
        peopleRecycler = rootView.findViewById(R.id.people_recycler);
        peopleRecycler.setClickable(true);
        peopleRecycler.setHasFixedSize(true);
        peopleRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Left without an adapter so that updateList creates one on the first load and reuses it
        // afterwards.
        peopleRecycler.setAdapter(null);
        peopleRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), peopleRecycler, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                // bring up edit dialog
                SplitBillFriendDialog dialog = SplitBillFriendDialog.newInstance(billId, position + 1, bill.shareType.toString(), persons);
                // The target fragment lets the dialog call onPersonSaved and onPersonDeleted on
                // this fragment.
                dialog.setTargetFragment(SplitBillFriendsFragment.this, 203);
                dialog.show(getActivity().getFragmentManager(), "");
            }

            @Override
            public void onItemLongClick(View v, int position) {
            }
        }));
        emptyView = rootView.findViewById(R.id.empty_cvr);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar();
        // Runs after the toolbar is set up; each time the activity is created, the list is
        // reloaded from the DAO.
        new LoadFriendsTask().execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
        if (getArguments() != null) {
            billId = getArguments().getString("billId");
        }
    }

    /**
     * Calculate the total(each share) of items for current person
     *
     * @param personId the id of the person
     * @param billId   the id of the bill
     */
    private BigDecimal calculateItemsTotal(String personId, String billId) {
        List<SplitBillItem> items = SplitBillDao.getInstance(context).getItems(billId, personId);
        BigDecimal total = BigDecimal.ZERO;
        for (SplitBillItem item : items) {
            total = total.add(new BigDecimal(item.amount));
        }
        return total;
    }

    /**
     * Same rules as the details screen. It is zero without a bill or persons; equal bills split
     * the total to two places, so 10.00 over 4 gives 2.50. Percentage bills multiply the total by
     * the percentage divided by 100, rounded to two places. It reads persons.size(), so persons
     * must be assigned first.
     */
    private BigDecimal calculateShare(String percentage) {
        BigDecimal share = BigDecimal.ZERO;
        if (bill != null && persons.size() > 0) {
            if (bill.shareType == SplitBill.ShareType.EQUAL) {
                share = (new BigDecimal(bill.total)).divide(new BigDecimal(persons.size()), 2, BigDecimal.ROUND_HALF_EVEN);
            } else {
                BigDecimal pct = (new BigDecimal(percentage)).divide(new BigDecimal(100), 2, RoundingMode.HALF_EVEN);
                share = (new BigDecimal(bill.total)).multiply(pct);
            }
        }
        return share;
    }

    /**
     * Uses the stored bill total as it is, and neither checks percentages nor saves anything,
     * unlike the details screen's task.
     */
    private class LoadFriendsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            bill = SplitBillDao.getInstance(context).getBill(billId);
            // Assigned before the loop because calculateShare divides by persons.size(). Entries
            // whose person record is missing keep null amounts.
            persons = SplitBillDao.getInstance(context).getPersonsForBill(billId);
            for (SplitBillPerson person : persons) {
                SplitPerson realPerson = SplitBillDao.getInstance(context).getPeopleById(person.personId);
                if (realPerson != null) {
                    person.name = realPerson.name;
                    person.amountPaid = calculateItemsTotal(realPerson.id, billId);
                    person.amountOwed = calculateShare(person.sharePercent).subtract(person.amountPaid);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aResult) {
            updateList();
        }
    }

    /**
     * The first load creates the adapter; later loads swap its list in place and notify it. The
     * empty view shows when persons is null or empty.
     */
    private void updateList() {
        SplitBillPersonAdapter adapter = (SplitBillPersonAdapter) peopleRecycler.getAdapter();
        if (adapter == null) {
            peopleRecycler.setAdapter(new SplitBillPersonAdapter(persons, getActivity()));
        } else {
            adapter.persons = persons;
            adapter.notifyDataSetChanged();
        }

        if (persons == null || !(persons.size() >= 1)) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(View.GONE);

    }

    private void setupToolbar() {
        toolbar.inflateMenu(R.menu.split_friend_menu);
        toolbar.setTitle(getString(R.string.friends_list_edit));
        // The back arrow is tinted white before it is set as the navigation icon.
        toolbar.setNavigationIcon(UiUtils.setTint(ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_back_white_24dp),
                ContextCompat.getColor(getActivity(), android.R.color.white)));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.add:
                        peopleRecycler.setAnimOn(false);
                        // Unlike a row tap, no row index is passed to the dialog here.
                        SplitBillFriendDialog dialog = SplitBillFriendDialog.newInstance(billId, bill.shareType.toString(), persons);
                        dialog.setTargetFragment(SplitBillFriendsFragment.this, 203);
                        dialog.show(getActivity().getFragmentManager(), "");
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void onPersonSaved() {
        new LoadFriendsTask().execute();
    }

    /**
     * Removal is refused with a snackbar while the person still has items on this bill. Otherwise
     * a confirmation carries billPersonId to onConfirmed. A negative count matches neither branch,
     * so nothing happens.
     */
    @Override
    public void onPersonDeleted(int which) {
        // check if this person has any items (if so notify the user to delete items first)
        // if not ask confirmation
        SplitBillPerson person = persons.get(which);
        long count = SplitBillDao.getInstance(getActivity()).countItems(person.billId, person.personId);
        if (count > 0) {
            // The "$#$" marker in the string resource is replaced with the person's name.
            String message = getString(R.string.cannot_delete_person).replace("$#$", person.name);
            Snackbar.make(peopleRecycler, message, Snackbar.LENGTH_LONG).show();
        } else if (count == 0) {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(getString(R.string.confirm_person_delete).replace("$#$",
                    person.name), person.billPersonId, getString(R.string.remove));
            dialog.setTargetFragment(this, 500);
            dialog.show(getActivity().getFragmentManager(), "");
        }
    }

    @Override
    public void onConfirmed(String id) {
        // The id is the billPersonId from onPersonDeleted. Only a successful delete reloads the
        // list.
        if (SplitBillDao.getInstance(getActivity()).deletePerson(id)) {
            Snackbar.make(peopleRecycler, R.string.deleted_success, Snackbar.LENGTH_LONG).show();
            new LoadFriendsTask().execute();
        } else {
            Snackbar.make(peopleRecycler, R.string.deleted_fail, Snackbar.LENGTH_LONG).show();
        }
    }
}

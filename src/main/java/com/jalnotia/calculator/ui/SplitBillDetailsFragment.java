/*
 * Shows one split bill in a collapsing app bar with its name, total, friend count and item count.
 * From here the user can edit, delete or share the bill, or ask the hosting activity to open its
 * friends or items screens. onCreate reads the bill id and name from the arguments, and
 * onCreateView binds the views and click handlers. onActivityCreated then sets up the toolbar,
 * loads the bill and, when it exists, starts BillTotalsTask. That task works out each person's
 * paid and owed amounts and sums the items off the main thread, saving the bill if the stored
 * total text differs. It then fills the header through updateBillViews. The bill, persons and
 * items fields are written by that task and read by the click handlers.
 */
package com.jalnotia.calculator.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.dao.SplitBill;
import com.jalnotia.calculator.ui.dao.SplitBillDao;
import com.jalnotia.calculator.ui.dao.SplitBillItem;
import com.jalnotia.calculator.ui.dao.SplitBillPerson;
import com.jalnotia.calculator.ui.dao.SplitPerson;
import com.jalnotia.calculator.ui.dialogs.ConfirmDialogFragment;
import com.jalnotia.calculator.ui.dialogs.MessageDialog;
import com.jalnotia.calculator.ui.dialogs.SplitBillDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app bar offset callback drives the title fades, the confirm callback carries out bill
 * deletion, and the edit dialog's listener reports saves back through onBillSaved.
 */
public class SplitBillDetailsFragment extends Fragment implements AppBarLayout.OnOffsetChangedListener,
        ConfirmDialogFragment.ConfirmDialogCallback, SplitBillDialog.SplitBillListener {

    private String billId, billName = "", hdrTransitionName, cvrTransitionName;
    private View rootView;
    private SplitBill bill;
    private ArrayList<SplitBillPerson> persons;
    private ArrayList<SplitBillItem> items;
    // The application context, taken while attached: the background loads use it, since they may
    // run on after the fragment is detached and getActivity() returns null.
    private Context context;

    private AppBarLayout appBar;
    private FloatingActionButton fab;
    private Toolbar toolbar;
    private LinearLayout titleContainer;
    private TextView toolbarTitle;
    private TextView billAmountView, peopleCountView, itemCountView;
    private LinearLayout friendsCover, itemsCover;

    /**
     * Sum of the integer share percentages of the people that were found; updateBillViews warns
     * when a non-equal bill does not reach exactly 100.
     */
    private int percentTotal = 0;
    /**
     * These remember the last fade direction, so a fade starts only when a threshold is crossed
     * rather than on every scroll step; both flags animate the same titleContainer.
     */
    private boolean titleShown = false, subtitleShown = true;
    /**
     * Uses the device locale's currency; onCreateView caps it at two fraction digits before
     * updateBillViews and shareBill use it.
     */
    private final NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();

    /**
     * No transition names are stored, so the transition-name fields stay null when this factory is
     * used.
     */
    public static SplitBillDetailsFragment newInstance(String billId, String billName) {
        SplitBillDetailsFragment fragment = new SplitBillDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("billId", billId);
        bundle.putString("billName", billName);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static SplitBillDetailsFragment newInstanceWithTransitions(String billId, String billName,
                                                                      String hdrTransitionName,
                                                                      String cvrTransitionName) {
        SplitBillDetailsFragment fragment = new SplitBillDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("billId", billId);
        bundle.putString("billName", billName);
        bundle.putString("hdrTransitionName", hdrTransitionName);
        bundle.putString("cvrTransitionName", cvrTransitionName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
        if (getArguments() != null) {
            billId = getArguments().getString("billId");
            billName = getArguments().getString("billName");
            hdrTransitionName = getArguments().getString("hdrTransitionName");
            cvrTransitionName = getArguments().getString("cvrTransitionName");
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_splitbill_details, container, false);
        appBar = rootView.findViewById(R.id.cvrLayout);
        // Registers this fragment so onOffsetChanged runs on every step of collapsing or
        // expanding.
        appBar.addOnOffsetChangedListener(this);
        toolbar = rootView.findViewById(R.id.toolbar);
        fab = rootView.findViewById(R.id.fab);
        CoordinatorLayout root = rootView.findViewById(R.id.parent);
        titleContainer = rootView.findViewById(R.id.mTitleContainer);
        toolbarTitle = rootView.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(billName);
        // View transition names exist only from API 21, so older devices skip the shared-element
        // names.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbarTitle.setTransitionName(hdrTransitionName);
            root.setTransitionName(cvrTransitionName);
        }
        // Applied to the shared field instance, so the header amount and the shared text both show
        // at most two decimals.
        currencyFormat.setMaximumFractionDigits(2);
        billAmountView = rootView.findViewById(R.id.billAmountTv);
        peopleCountView = rootView.findViewById(R.id.peopleCountTv);
        itemCountView = rootView.findViewById(R.id.itemCountTv);
        friendsCover = rootView.findViewById(R.id.frndCvr);
        friendsCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFriends();
            }
        });
        itemsCover = rootView.findViewById(R.id.itemCvr);
        itemsCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openItems();
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareBill();
            }
        });
        return rootView;
    }

    /**
     * Sums every item of the bill and fills in each item's paidByName. It uses the people map from
     * updatePersonShares first and falls back to a DAO lookup for payers no longer on the bill.
     * The result also replaces the items field read later by updateBillViews and shareBill. It
     * runs off the main thread.
     */
    private BigDecimal calculateItemTotal(HashMap<String, SplitPerson> people) {
        items = SplitBillDao.getInstance(context).getItemsForBill(billId);
        BigDecimal itemsTotal = BigDecimal.ZERO;
        for (SplitBillItem item : items) {
            SplitPerson person;
            if (people.containsKey(item.personId)) {
                person = people.get(item.personId);
            } else {
                person = SplitBillDao.getInstance(context).getPeopleById(item.personId);
            }
            // An item whose payer cannot be found keeps its previous paidByName but still counts
            // toward the total.
            if (person != null) {
                item.paidByName = person.name;
            }
            itemsTotal = itemsTotal.add(new BigDecimal(item.amount));
        }
        return itemsTotal;
    }

    /**
     * Reloads the bill's persons and, for each one whose person record resolves, fills in name,
     * amountPaid and amountOwed and adds its percentage to percentTotal. Entries that don't
     * resolve stay in persons with no amounts set. Returns the resolved people keyed by id so that
     * calculateItemTotal can skip a second lookup. Runs inside BillTotalsTask, off the main
     * thread.
     */
    private HashMap<String, SplitPerson> updatePersonShares() {
        // Reset so that a repeated run does not add onto an earlier sum.
        percentTotal = 0;
        HashMap<String, SplitPerson> people = new HashMap<>();
        // Assigned before the loop because calculateShare reads persons.size() for equal splits.
        persons = SplitBillDao.getInstance(context).getPersonsForBill(billId);
        for (SplitBillPerson person : persons) {
            SplitPerson realPerson = SplitBillDao.getInstance(context).getPeopleById(person.personId);
            if (realPerson != null) {
                people.put(realPerson.id, realPerson);
                person.name = realPerson.name;
                // amountPaid holds what the person's items add up to, and amountOwed holds their
                // share minus that. For example, a 50.00 share with 30.00 of items gives 20.00.
                person.amountPaid = calculatePaidAmount(realPerson.id, billId);
                person.amountOwed = calculateShare(person.sharePercent).subtract(person.amountPaid);
                try {
                    // Percentages must be whole numbers: a value such as "33.5" fails to parse and
                    // sets the sum to -1. People after it still add to that value.
                    percentTotal += Integer.parseInt(person.sharePercent);
                } catch (NumberFormatException e) {
                    percentTotal = -1;
                }
            }
        }
        return people;
    }

    /**
     * Fades the title in once the app bar is at least 90% collapsed, and fades it out again below
     * that.
     */
    private void updateTitleVisibility(float percentageScrolled) {
        if (percentageScrolled >= 0.9f) {
            if (!titleShown) {
                fadeView(titleContainer, 200, View.VISIBLE);
                titleShown = true;
            }
        } else {
            if (titleShown) {
                fadeView(titleContainer, 200, View.INVISIBLE);
                titleShown = false;
            }
        }
    }

    /**
     * Fades the same container out from 30% collapsed and back in below 30%. Between 30% and 90%
     * both flags end up pointing to hidden.
     */
    private void updateSubtitleVisibility(float percentageScrolled) {
        if (percentageScrolled >= 0.3f) {
            if (subtitleShown) {
                fadeView(titleContainer, 200, View.INVISIBLE);
                subtitleShown = false;
            }
        } else {
            if (!subtitleShown) {
                fadeView(titleContainer, 200, View.VISIBLE);
                subtitleShown = true;
            }
        }
    }

    /**
     * Any type other than VISIBLE fades out. setFillAfter keeps the final alpha, and the view's
     * visibility property is never changed.
     */
    public static void fadeView(View v, long duration, int type) {
        AlphaAnimation anim;
        if (type == View.VISIBLE) {
            anim = new AlphaAnimation(0f, 1f);
        } else {
            anim = new AlphaAnimation(1f, 0f);
        }
        anim.setDuration(duration);
        anim.setFillAfter(true);
        v.startAnimation(anim);
    }

    /**
     * Adds the amounts of the items the DAO returns for this bill and person; with no items the
     * result is zero.
     */
    private BigDecimal calculatePaidAmount(String personId, String billId) {
        List<SplitBillItem> items = SplitBillDao.getInstance(context).getItems(billId, personId);
        BigDecimal total = BigDecimal.ZERO;
        for (SplitBillItem item : items) {
            total = total.add(new BigDecimal(item.amount));
        }
        return total;
    }

    /**
     * Returns zero until the bill is loaded and while the bill has no persons. Equal bills divide
     * the total by the head count to two places, half-even, so 100.00 over 3 gives 33.33. Other
     * bills scale the total by the person's percentage.
     */
    private BigDecimal calculateShare(String percentage) {
        BigDecimal share = BigDecimal.ZERO;
        if (bill != null && persons.size() > 0) {
            if (bill.shareType == SplitBill.ShareType.EQUAL) {
                // This uses bill.total as stored. When the sum of the items replaces it,
                // BillTotalsTask works the shares out again from the new total.
                share = (new BigDecimal(bill.total)).divide(new BigDecimal(persons.size()), 2, BigDecimal.ROUND_HALF_EVEN);
            } else {
                // The fraction is rounded to two places before multiplying: "25" gives 0.25, so a
                // total of 80.00 yields 20.0000, but "12.5" gives 0.125, which rounds to 0.12.
                BigDecimal pct = (new BigDecimal(percentage)).divide(new BigDecimal(100), 2, RoundingMode.HALF_EVEN);
                share = (new BigDecimal(bill.total)).multiply(pct);
            }
        }
        return share;
    }

    /**
     * Needs bill, persons and items to be loaded and must run on the main thread; BillTotalsTask
     * calls it from onPostExecute.
     */
    private void updateBillViews() {
        billName = bill.name;
        toolbarTitle.setText(billName);
        billAmountView.setText(currencyFormat.format(new BigDecimal(bill.total)));
        peopleCountView.setText(String.valueOf(persons.size()) + " " + getString(R.string.friends));
        itemCountView.setText(String.valueOf(items.size()) + " " + getString(R.string.items));
        // check if the percent is adding up to 100
        if (bill.shareType != SplitBill.ShareType.EQUAL && percentTotal != 100 && persons.size() > 0) {
            // show a warning to the user
            MessageDialog msgDialog = MessageDialog.newInstance(getString(R.string.bill_percent_warning), false, true);
            msgDialog.setIcon("fa_warning");
            msgDialog.show(getFragmentManager(), "");
        }
    }

    /**
     * The hosting activity must implement BillActionListener, or the cast throws
     * ClassCastException.
     */
    private void openFriends() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ((BillActionListener) getActivity()).onOpenFriends(bill.id);
        } else {
            ((BillActionListener) getActivity()).onOpenFriends(bill.id);
        }
    }

    /**
     * Blocked with a toast until persons has loaded and holds at least one person, since items
     * need someone to pay for them.
     */
    private void openItems() {
        if (persons == null || !(persons.size() > 0)) {
            Toast.makeText(getActivity(), getString(R.string.add_friend_error), Toast.LENGTH_LONG).show();
        } else {
            ((BillActionListener) getActivity()).onOpenItems(bill.id);
        }
    }

    /**
     * The edit item opens SplitBillDialog, and the delete item only opens a confirmation; the bill
     * is removed in onConfirmed. Returning true consumes every menu click.
     */
    private void setupToolbar() {
        toolbar.inflateMenu(R.menu.split_edit_menu);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        MenuItem item = toolbar.getMenu().findItem(R.id.edit);
        item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_create_white_24dp));
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.edit:
                        showEditDialog();
                        break;
                    case R.id.delete:
                        onBillDeleted(billId);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Builds a plain-text summary from each person's and item's toString and hands it to the
     * system share chooser. It does nothing until BillTotalsTask has loaded persons and items,
     * which it never does when the bill was not found.
     */
    private void shareBill() {
        if (items == null) return;
        StringBuilder builder = new StringBuilder();
        builder.append(bill.name).append(" - ").append(currencyFormat.format(new BigDecimal(bill.total))).append("\n");
        if (bill.shareType == SplitBill.ShareType.EQUAL) {
            builder.append("\nFriends - Name Total/Paid/Remaining\n");
        } else {
            builder.append("Friends - Name Share Total/Paid/Remaining\n");
        }
        for (SplitBillPerson person : persons) {
            builder.append(person.toString());
        }
        builder.append("\nItems - Name Amount Desc PaidBy Date\n");
        for (SplitBillItem item : items) {
            builder.append(item.toString());
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, builder.toString());
        startActivity(Intent.createChooser(sendIntent, "Share using"));
    }

    private void showEditDialog() {
        SplitBillDialog dialog = SplitBillDialog.newInstance(bill.id);
        // Setting the target fragment lets the dialog call back into onBillSaved.
        dialog.setTargetFragment(this, 200);
        dialog.show(getActivity().getFragmentManager(), "");
    }

    /**
     * Implemented by the hosting activity, which performs the navigation to the friends and items
     * screens.
     */
    public interface BillActionListener {
        void onOpenFriends(String billId);

        void onOpenItems(String billId);
    }

    /**
     * updatePersonShares runs first because calculateItemTotal reuses its people map and both of
     * them rely on persons being set. onPostExecute then updates the views on the main thread.
     */
    private class BillTotalsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            HashMap<String, SplitPerson> people = updatePersonShares();
            BigDecimal itemsTotal = calculateItemTotal(people);
            // Compares text, not value, so a stored "100" against a sum printing as 100.00 counts
            // as a change and triggers a save.
            if (!String.valueOf(itemsTotal).equals(bill.total)) {
                bill.total = String.valueOf(itemsTotal);
                // The shares were worked out from the old total, so they follow the new one.
                for (SplitBillPerson person : persons) {
                    if (person.amountPaid != null) person.amountOwed = calculateShare(person.sharePercent).subtract(person.amountPaid);
                }
                // Persisted so that later loads and the friends screen see the total derived from
                // the items.
                SplitBillDao.getInstance(context).saveBill(bill);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aResult) {
            // The task can finish after the fragment is detached, and getString and
            // getFragmentManager in updateBillViews need it attached.
            if (!isAdded()) return;
            updateBillViews();
        }
    }

    @Override
    public void onBillSaved(String billId) {
        // Reloads by this.billId rather than the callback argument. Only the name and title are
        // refreshed; totals and counts stay as they were.
        bill = SplitBillDao.getInstance(getActivity()).getBill(this.billId);
        billName = bill.name;
        toolbarTitle.setText(billName);
    }

    @Override
    public void onBillDeleted(String billId) {
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(getString(R.string.confirm_bill_delete), bill.id,
                getString(R.string.delete));
        dialog.setTargetFragment(this, 500);
        dialog.show(getActivity().getFragmentManager(), "");
    }

    @Override
    public void onConfirmed(String id) {
        // The id is the bill.id that onBillDeleted handed to the dialog. On success the snackbar
        // is shown and the screen goes back.
        if (SplitBillDao.getInstance(getActivity()).deleteBill(id)) {
            Snackbar.make(appBar, R.string.deleted_bill_success, Snackbar.LENGTH_LONG).show();
            getActivity().onBackPressed();
        } else {
            Snackbar.make(appBar, R.string.deleted_bill_fail, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when expanded and negative while collapsing, so abs/range runs from
        // 0 to 1. For example, -150 of a 300 range gives 0.5, which hides the subtitle but not the
        // title. A zero range gives NaN, which fails both thresholds.
        int maxScroll = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;
        updateSubtitleVisibility(percentage);
        updateTitleVisibility(percentage);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar();
        // If the bill is not found, the totals task never runs and persons and items stay null.
        // items is cleared first, so that sharing waits for this run of the task.
        items = null;
        bill = SplitBillDao.getInstance(getActivity()).getBill(billId);
        if (bill != null) {
            new BillTotalsTask().execute();
        }
    }
}

/*
 * Lists the items of one bill, identified by the id passed in its arguments, and lets the user
 * add, edit and delete them through dialogs. Every change ends in a background LoadItemsTask. That
 * task reloads the items, fills in payer names, sums the amounts and writes the total back to the
 * bill when it differs. Back on the UI thread, refreshItems hands the list to the adapter and
 * shows or hides the empty cover. Each dialog targets this fragment so its callbacks land here,
 * and the toolbar is set up only after onCreateView has found its views.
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
import com.jalnotia.calculator.ui.dao.SplitPerson;
import com.jalnotia.calculator.ui.dialogs.ConfirmDialogFragment;
import com.jalnotia.calculator.ui.dialogs.SplitBillItemDialog;
import com.jalnotia.calculator.ui.uiUtils.CustomRecyclerView;
import com.jalnotia.calculator.ui.uiUtils.RecyclerItemClickListener;
import com.jalnotia.calculator.ui.uiUtils.UiUtils;
import com.beardedhen.androidbootstrap.AwesomeTextView;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SplitBillItemsFragment extends Fragment implements ConfirmDialogFragment.ConfirmDialogCallback, SplitBillItemDialog.SplitBillItemListener {
    private String billId;
    /**
     * Replaced wholesale by each background load and read by the refresh and click handlers on the
     * UI thread; it is null until the first load finishes.
     */
    private ArrayList<SplitBillItem> items;

    private Toolbar toolbar;
    private CustomRecyclerView itemRecycler;
    private RelativeLayout emptyView;
    // The application context, taken while attached: the background loads use it, since they may
    // run on after the fragment is detached and getActivity() returns null.
    private Context context;

    /**
     * The bill id goes into the arguments Bundle, so it is restored when the framework recreates
     * the fragment through the empty constructor.
     */
    public static SplitBillItemsFragment newInstance(String billId) {
        SplitBillItemsFragment fragment = new SplitBillItemsFragment();
        Bundle args = new Bundle();
        args.putString("billId", billId);
        fragment.setArguments(args);
        return fragment;
    }

    public SplitBillItemsFragment() {
        // Required empty public constructor
    }

    private void refreshItems() {

        // The first refresh after onCreateView finds no adapter, because the view sets it to null,
        // and creates one. Later refreshes reuse it and hand it the new list.
        SplitBillItemAdapter adapter = (SplitBillItemAdapter) itemRecycler.getAdapter();
        if (adapter == null) {
            itemRecycler.setAdapter(new SplitBillItemAdapter(items));
        } else {
            adapter.items = items;
            adapter.notifyDataSetChanged();
        }

        // A null list is treated the same as an empty one and shows the cover.
        if(items == null || items.size() < 1) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void setupToolbar() {
        toolbar.inflateMenu(R.menu.split_friend_menu);
        toolbar.setTitle(getString(R.string.item_list_edit));
        toolbar.setNavigationIcon(UiUtils.setTint(ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_back_white_24dp), ContextCompat.getColor(getActivity(), android.R.color.white)));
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
                        itemRecycler.setAnimOn(false);
                        // The id-only form opens the dialog for a new item, and the target
                        // fragment routes its result back to onDataChanged.
                        SplitBillItemDialog dialog = SplitBillItemDialog.newInstance(billId);
                        dialog.setTargetFragment(SplitBillItemsFragment.this, 204);
                        dialog.show(getActivity().getFragmentManager(), "");
                        break;
                }
                // True is returned for every menu id, so any click counts as handled.
                return true;
            }
        });
    }

    @Override
    public void onDataChanged() {
        // Called by the item dialog after a save, and reloads everything so the stored bill total
        // follows the change.
        new LoadItemsTask().execute();
    }

    @Override
    public void onItemDeleted(int position) {
        // The position indexes the current items list, so it must match what the adapter is
        // showing.
        SplitBillItem item = items.get(position);
        // The "$#$" marker in the string resource is replaced with the item name. The item id
        // rides along so onConfirmed knows what to delete.
        ConfirmDialogFragment confirm = ConfirmDialogFragment.newInstance(getString(R.string.confirm_item_delete).replace("$#$", item.name), item.id, getString(R.string.remove));
        confirm.setTargetFragment(this, 500);
        confirm.show(getActivity().getFragmentManager(), "");
    }

    @Override
    public void onConfirmed(String itemId) {
        // The delete runs on the UI thread. Only a successful delete triggers a reload, which also
        // recomputes the bill total; on failure the list is left as shown.
        if (SplitBillDao.getInstance(getActivity()).deleteItem(itemId)) {
            Snackbar.make(itemRecycler, R.string.deleted_success, Snackbar.LENGTH_LONG).show();
            new LoadItemsTask().execute();
        } else {
            Snackbar.make(itemRecycler, R.string.deleted_fail, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar();
        // The load starts after setupToolbar; onActivityCreated runs after onCreateView, so the
        // views it needs already exist.
        new LoadItemsTask().execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken here, before any load can be started.
        context = getActivity().getApplicationContext();
        if (getArguments() != null) {
            // Without arguments, billId stays null and is passed on to the DAO unchanged.
            billId = getArguments().getString("billId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_splitbill_item, container, false);

        toolbar = root.findViewById(R.id.toolbar);

        itemRecycler = root.findViewById(R.id.item_recycler);
        itemRecycler.setClickable(true);
        itemRecycler.setHasFixedSize(true);
        itemRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Cleared explicitly so the first refreshItems call builds a fresh adapter for this view.
        itemRecycler.setAdapter(null);
        itemRecycler.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), itemRecycler ,new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        // Tapping a row opens the dialog filled with that item and its position,
                        // and it reports back through the same callbacks as an add.
                        SplitBillItemDialog dialog = SplitBillItemDialog.newInstance(items.get(position), position);
                        dialog.setTargetFragment(SplitBillItemsFragment.this, 204);
                        dialog.show(getActivity().getFragmentManager(), "");
                    }

                    @Override public void onItemLongClick(View view, int position) {
                    }
                })
        );

        emptyView = root.findViewById(R.id.empty_cvr);

        AwesomeTextView addIcon = root.findViewById(R.id.empty_icon);
        addIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemRecycler.setAnimOn(false);
                SplitBillItemDialog dialog = SplitBillItemDialog.newInstance(billId);
                dialog.setTargetFragment(SplitBillItemsFragment.this, 204);
                dialog.show(getActivity().getFragmentManager(), "");
            }
        });

        return root;
    }

    /**
     * Asynchronously loads the bill's items and updates the stored bill total
     */
    private class LoadItemsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // The bill is read first so its stored total can be compared with the freshly summed
            // one.
            SplitBill bill = SplitBillDao.getInstance(context).getBill(billId);

            items = SplitBillDao
                    .getInstance(context).getItemsForBill(billId);

            BigDecimal total = BigDecimal.ZERO;

            // Each item gets its payer name from its personId, and the name is left unchanged when
            // no person is found. Amounts are summed exactly, so "10.50" and "4.25" give 14.75.
            for (SplitBillItem item : items) {
                SplitPerson person = SplitBillDao.getInstance(context).getPeopleById(item.personId);

                if(person != null) {
                    item.paidByName = person.name;
                }

                total = total.add(new BigDecimal(item.amount));
            }

            // The totals are compared as text, so the same value written with a different scale,
            // such as 14.750 against 14.75, counts as a change and the bill is saved again.
            if(!String.valueOf(total).equals(bill.total)) {
                bill.total = String.valueOf(total);
                SplitBillDao.getInstance(context).saveBill(bill);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread, where touching the adapter and views is allowed.
            refreshItems();
        }
    }
}

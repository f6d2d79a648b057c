/*
 * Lists every saved bill and hands bill creation and opening to the hosting activity through
 * BillSelectionListener. Bills load in a background task started 400 ms after onActivityCreated.
 * On the UI thread, updateAdapter then builds or updates the adapter and switches between the list
 * and the empty cover. The adapter lives in a field that outlasts the view, so a recreated view
 * reattaches it and shows the earlier bills at once. The activity must implement
 * BillSelectionListener, because the save and tap handlers cast it.
 */
package com.jalnotia.calculator.ui;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.jalnotia.calculator.ui.dialogs.InfoDialog;
import com.jalnotia.calculator.ui.dialogs.SplitBillDialog;
import com.jalnotia.calculator.ui.uiUtils.CustomRecyclerView;
import com.jalnotia.calculator.ui.uiUtils.RecyclerItemClickListener;
import com.jalnotia.calculator.ui.uiUtils.UiUtils;
import com.beardedhen.androidbootstrap.AwesomeTextView;

import java.util.List;

public class SplitBillListFragment extends Fragment implements SplitBillDialog.SplitBillListener {
    private Toolbar toolbar;
    /**
     * Written by the background load and read by the row tap handler; it is null until the first
     * load finishes.
     */
    private List<SplitBill> bills;
    /**
     * Kept across view recreation and reattached in onCreateView.
     */
    private SplitBillAdapter adapter;
    private RelativeLayout emptyView;
    private CustomRecyclerView billRecycler;
    // The application context, taken while attached: the background loads use it, since they may
    // run on after the fragment is detached and getActivity() returns null.
    private Context context;

    public static SplitBillListFragment newInstance() {
        return new SplitBillListFragment();
    }

    public SplitBillListFragment() {
        // Required empty public constructor
    }

    /**
     * The adapter is made on the first load and handed the bills on later ones. Every load shows
     * the empty cover or the list, whichever the bills call for.
     */
    private void updateAdapter() {
        if (adapter == null) {
            adapter = new SplitBillAdapter(bills);

            billRecycler.setAdapter(adapter);
        } else {
            adapter.setBills(bills);
        }
        // The check uses the adapter's count, so zero bills show the cover and hide the recycler,
        // and any bills do the reverse.
        if (adapter.getItemCount() > 0) {
            emptyView.setVisibility(View.GONE);
            billRecycler.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            billRecycler.setVisibility(View.GONE);
        }
    }

    private void setupToolbar() {
        toolbar.inflateMenu(R.menu.split_list_menu);
        toolbar.setNavigationIcon(UiUtils.setTint(ContextCompat.getDrawable(getActivity(), R.drawable.ic_close_white_24dp), ContextCompat.getColor(getActivity(), R.color.icons)));
        toolbar.setTitle(getString(R.string.split_money));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // True is returned for every id, including unknown ones, so every menu click is
                // consumed.
                switch (item.getItemId()) {
                    case R.id.add:

                        openCreateBillDialog();

                        break;
                    case R.id.info:
                        // show dialog with info
                        InfoDialog info = InfoDialog.newInstance(SplitBillListFragment.this.getText(R.string.split_money), SplitBillListFragment.this.getText(R.string.bill_info));
                        info.setTargetFragment(SplitBillListFragment.this, 98);
                        info.show(getFragmentManager(), "");
                        break;
                    default:
                }
                return true;
            }
        });
    }

    private void openCreateBillDialog()
    {
        billRecycler.setAnimOn(false);
        SplitBillDialog dialog = SplitBillDialog.newInstance();
        // Targeting this fragment routes the dialog's save back to onBillSaved.
        dialog.setTargetFragment(SplitBillListFragment.this, 200);
        dialog.show(getActivity().getFragmentManager(), "");
    }

    /**
     * The new id goes straight to the activity through the listener cast, which throws
     * ClassCastException if the host does not implement BillSelectionListener.
     */
    @Override
    public void onBillSaved(String billId) {
        ((BillSelectionListener) getActivity()).onBillCreated(billId);
    }

    @Override
    public void onBillDeleted(String billId) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The application context is taken before the delayed load is scheduled, so it is set by
        // the time the task runs.
        context = getActivity().getApplicationContext();
        setupToolbar();

        // Load the bills after a short delay
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posted to the main looper, so the task is created and executed on the UI thread.
                // Only its query runs in the background.
                new LoadBillsTask().execute();
            }
        }, 400);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_splitbill_list, container, false);

        toolbar  = root.findViewById(R.id.toolbar);
        emptyView  = root.findViewById(R.id.empty_cvr);

        billRecycler = root.findViewById(R.id.bill_recycler);
        billRecycler.setClickable(true);
        billRecycler.setHasFixedSize(true);
        billRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // On a recreated view, the adapter from an earlier load is reattached with animations off,
        // so rows appear before the delayed reload finishes.
        if (adapter != null) {
            billRecycler.setAnimOn(false);
            billRecycler.setAdapter(adapter);
        }

        billRecycler.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), billRecycler ,new RecyclerItemClickListener.OnItemClickListener() {
                    // The tapped row's view goes along as the shared view, together with the bill
                    // id at that position in the current list.
                    @Override public void onItemClick(View view, int position) {
                        ((BillSelectionListener) getActivity()).onBillOpened(bills.get(position).id, view);
                    }

                    @Override public void onItemLongClick(View view, int position) {
                    }
                })
        );

        AwesomeTextView addIcon = root.findViewById(R.id.empty_icon);
        addIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCreateBillDialog();
            }
        });

        return root;
    }

    /**
     * The contract the hosting activity must fulfil: open an existing bill, possibly with a
     * shared-element view, and react to a newly created bill.
     */
    public interface BillSelectionListener {
        public void onBillOpened(String billId, View sharedView);
        public void onBillCreated(String billId);
    }

    /**
     * Asynchronously loads all saved bills
     */
    private class LoadBillsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Only the field is replaced here; the adapter is not touched until onPostExecute runs
            // on the UI thread.
            bills = SplitBillDao
                    .getInstance(context).getAllBills();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            updateAdapter();
        }
    }
}

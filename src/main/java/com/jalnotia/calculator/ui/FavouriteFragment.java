/*
 * Lists the calculators whose codes are saved as strings in the favourite_set of calc_pref. Each
 * row shows the title resolved from the details UiUtils gives for that code. refreshFavourites
 * rebuilds the list and the empty-state text, and it does nothing until onCreateView has made the
 * views. A tap reads the code tagged on the row and hands it to the host with its calculator mode,
 * and the add button asks the host to open the picker. As a pager page, it shows and hides its add
 * button.
 */
package com.jalnotia.calculator.ui;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.uiUtils.DividerItemDecoration;
import com.jalnotia.calculator.ui.uiUtils.RecyclerItemClickListener;
import com.jalnotia.calculator.ui.uiUtils.UiUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

import util.NumberFormatter;

/**
 * The favourite calculators: the codes in calc_pref favourite_set, shown as rows of the All list.
 * A tap opens the calculator; the add button opens the list where favourites are picked.
 */
public class FavouriteFragment extends Fragment implements PageFragment {
    private RecyclerView recyclerView;
    private TextView emptyText;
    private FloatingActionButton addFab;
    /**
     * Reused across refreshes and cleared each time, so it holds only the titles from the latest
     * read.
     */
    private final ArrayList<String> items = new ArrayList<>();

    public static FavouriteFragment newInstance() {
        return new FavouriteFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_favourite, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_list);
        emptyText = (TextView) v.findViewById(R.id.emptyTxt);
        addFab = (FloatingActionButton) v.findViewById(R.id.addFab);
        // The host activity must implement OnAddClickListener; otherwise the cast throws
        // ClassCastException on tap.
        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((OnAddClickListener) getActivity()).onAddClick();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), null, true, true));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The All list's rows carry their calculator code as the title's tag.
                        int code = (Integer) view.findViewById(R.id.hdr).getTag();
                        // valueOf throws IllegalArgumentException if the code's calc_type names no
                        // CalculatorMode constant. The host must implement
                        // CalculatorListFragment.OnItemSelectedListener.
                        NumberFormatter.CalculatorMode category = NumberFormatter.CalculatorMode
                                .valueOf(UiUtils.getCalculatorDetails(code).get("calc_type"));
                        ((CalculatorListFragment.OnItemSelectedListener) getActivity()).onItemSelected(code, category, view);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                }));
        // Runs only after the fields above are set, so the null guard in refreshFavourites passes
        // here.
        refreshFavourites();
        return v;
    }

    /**
     * Re-reads the favourite codes and shows their calculators, sorted by title.
     */
    public void refreshFavourites() {
        // The pager may keep an instance whose view was never made.
        if (recyclerView == null) {
            return;
        }
        items.clear();
        // With no saved set, the new empty HashSet leaves the list empty and the empty text shown.
        // Set iteration gives no fixed order.
        for (String code : getActivity().getSharedPreferences("calc_pref", Context.MODE_PRIVATE)
                .getStringSet("favourite_set", new HashSet<String>())) {
            // A stored code that is not a decimal integer makes parseInt throw
            // NumberFormatException. A code with empty details is skipped.
            Map<String, String> details = UiUtils.getCalculatorDetails(Integer.parseInt(code));
            if (!details.isEmpty()) {
                // calc_hdr_txt holds a string resource id as decimal text, which getString turns
                // into the row's title.
                items.add(getString(Integer.parseInt(details.get("calc_hdr_txt"))));
            }
        }
        // A fresh adapter on each refresh replaces the old rows.
        recyclerView.setAdapter(new CalculatorListFragment.CalculatorAdapter(items, getActivity()));
        emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onShow() {
        // addFab is null until onCreateView runs, and the pager may call this before then.
        if (addFab != null) {
            addFab.show();
        }
    }

    @Override
    public void onHide() {
        if (addFab != null) {
            addFab.hide();
        }
    }

    /**
     * The host opens the list where favourites are picked.
     */
    public interface OnAddClickListener {
        void onAddClick();
    }
}

/*
 * Shows the calculator names from a string-array resource as a divided vertical list, with a
 * toolbar close button that acts like back. onCreateView only binds the toolbar and the recycler.
 * onActivityCreated then styles the toolbar, builds the name list and calls setupList, which needs
 * that list to exist first.
 */
package com.jalnotia.calculator.ui;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.uiUtils.DividerItemDecoration;
import com.jalnotia.calculator.ui.uiUtils.UiUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class FavouritePickerFragment extends Fragment {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private ArrayList<String> calculatorNames;

    public FavouritePickerFragment() {

    }

    public static FavouritePickerFragment newInstance() {
        return new FavouritePickerFragment();
    }


    /**
     * Must run after calculatorNames is filled, since the adapter is built from it. Fixed size
     * tells the RecyclerView that its own size does not change with the adapter's contents.
     */
    private void setupList() {
// Recycler
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), null, true, true));
        FavouriteListAdapter adapter = new FavouriteListAdapter(calculatorNames, getActivity());
        recyclerView.setAdapter(adapter);

    }

    private void setupToolbar() {
        // Navigation
        Drawable close = ContextCompat.getDrawable(getActivity(), R.drawable.ic_close_white_24dp);
        int tint = ContextCompat.getColor(getActivity(), android.R.color.darker_gray);
        // The close icon is tinted grey through UiUtils.setTint before being set as the navigation
        // icon; tapping it goes through the activity's back handling.
        toolbar.setNavigationIcon(UiUtils.setTint(close, tint));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar();

        // Calculator names list
        // Copied into an ArrayList so the adapter gets a resizable list instead of the fixed-size
        // Arrays.asList view.
        calculatorNames = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.calculator_array)));

        setupList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentRootView = inflater.inflate(R.layout.fragment_fav_all_list, container, false);
        toolbar = (Toolbar) fragmentRootView.findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) fragmentRootView.findViewById(R.id.recycler_list);

        return fragmentRootView;
    }
}

/*
 * A full-screen, untitled picker that lists every zone from TimeZoneRegistry, with a search box
 * that filters the list through the adapter's Filter. When a row is tapped, its zone id and the
 * target request code go to the target fragment's onZoneSelected, and the dialog closes. The
 * caller must set a target fragment that implements ZoneSelectListener. Views are bound in
 * onCreateView, and the list and adapter are built later in onActivityCreated.
 */
package com.jalnotia.calculator.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.uiUtils.DividerItemDecoration;
import com.jalnotia.calculator.ui.uiUtils.RecyclerItemClickListener;
import com.jalnotia.calculator.ui.uiUtils.UiUtils;
import util.TimeZoneRegistry;
import util.TimeZoneRegistry.ZoneEntry;

import java.util.ArrayList;

public class ZonePickerDialog extends DialogFragment implements SearchView.OnQueryTextListener {

    private Toolbar toolbar;
    private RecyclerView zoneRecycler;
    private ArrayList<ZoneEntry> zoneList;
    private WorldZoneAdapter zoneAdapter;


    public static ZonePickerDialog newInstance() {
        return new ZonePickerDialog();
    }

    /**
     * Needs zoneList to be loaded first. The tapped row's zoneName view must carry the zone id
     * string as tag. The keyboard opened by the search box is hidden before the callback and
     * dismiss.
     */
    private void setupList() {
        zoneRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), zoneRecycler, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                UiUtils.hideSoftKeyboard(getActivity());
                TextView zoneName = (TextView) view.findViewById(R.id.zoneName);
                String zoneId = (String) zoneName.getTag();
                // The target fragment must implement ZoneSelectListener or the cast throws. The
                // request code tells callers such as ZoneConverterFragment which side was picked.
                ZoneSelectListener callback = (ZoneSelectListener) getTargetFragment();
                callback.onZoneSelected(zoneId, getTargetRequestCode());
                dismiss();
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        // Recycler
        zoneRecycler.setHasFixedSize(true);
        zoneRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        zoneRecycler.addItemDecoration(new DividerItemDecoration(getActivity(), null, true, true));

        zoneAdapter = new WorldZoneAdapter(zoneList);
        zoneRecycler.setAdapter(zoneAdapter);
    }

    private void setupToolbar() {
        // Navigation
        Drawable close = ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_back_white_24dp);
        int tint = ContextCompat.getColor(getActivity(), android.R.color.darker_gray);
        toolbar.setNavigationIcon(UiUtils.setTint(close, tint));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar();
        zoneList = TimeZoneRegistry.getZones();
        setupList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme_Light is not a dialog theme, so with STYLE_NORMAL the window fills the screen
        // instead of floating; onCreateDialog then drops the title bar.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Light);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must be called before the dialog has content, and super.onCreateDialog
        // has not set any yet.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentRootView = inflater.inflate(R.layout.fragment_date_world_list, container, false);

        toolbar = (Toolbar) fragmentRootView.findViewById(R.id.toolbar);
        SearchView searchView = (SearchView) fragmentRootView.findViewById(R.id.searchView);
        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.setOnQueryTextListener(this);
        // Recycler
        zoneRecycler = (RecyclerView) fragmentRootView.findViewById(R.id.recycler_list);

        return fragmentRootView;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each text change re-runs the adapter's filter, which Android's Filter runs off the main
        // thread and publishes later. zoneAdapter exists only after onActivityCreated. Returning
        // false leaves the SearchView's own handling in place.
        zoneAdapter.getFilter().filter(newText);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting adds nothing, since the list already follows the typed text.
        return false;
    }

    /**
     * Implemented by the fragment that opens the picker; requestCode echoes the code given to
     * setTargetFragment.
     */
    public interface ZoneSelectListener {
        void onZoneSelected(String zoneId, int requestCode);
    }
}

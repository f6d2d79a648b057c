/*
 * Keeps a list of favourite world clocks and shows their current times; each clock is stored in
 * the "calc_pref" preferences as an alias paired with a zone id. The add button opens
 * ZonePickerDialog, and its pick arrives in onZoneSelected, which opens SaveZoneDialog for a new
 * entry. Tapping a row opens SaveZoneDialog for editing instead. After a save or removal,
 * onZoneSaved or onZoneRemoved rereads the set and rebuilds the list. While resumed, a minute-tick
 * receiver makes the adapter rebind its rows.
 */
package com.jalnotia.calculator.ui;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.dialogs.SaveZoneDialog;
import com.jalnotia.calculator.ui.uiUtils.DividerItemDecoration;
import com.jalnotia.calculator.ui.uiUtils.RecyclerItemClickListener;
import com.jalnotia.calculator.ui.uiUtils.UiUtils;
import util.ContextHelper;
import util.TimeZoneRegistry;
import util.TimeZoneRegistry.ZoneEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class WorldTimeFragment extends Fragment implements SaveZoneDialog.SaveZoneCallback, ZonePickerDialog.ZoneSelectListener {

    private Toolbar toolbar;
    private RecyclerView zoneRecycler;
    private View rootView;
    private FloatingActionButton addZoneButton;
    private RelativeLayout emptyView;

    /**
     * Reused on every reload: refreshZoneList clears and refills it, then hands it to a new
     * adapter.
     */
    private final ArrayList<ZoneEntry> zoneList = new ArrayList<ZoneEntry>();
    private FavoriteZoneAdapter zoneAdapter;

    /**
     * The set last read from preferences. It is null until loadFavourites runs, or when nothing is
     * saved; the add button reads its size.
     */
    private Set<String> favouriteZones;
    /**
     * A new instance is created in each onResume and unregistered in onPause.
     */
    private BroadcastReceiver timeTickReceiver;

    public WorldTimeFragment() {

    }

    public static WorldTimeFragment newInstance() {
        return new WorldTimeFragment();
    }

    /**
     * The tapped row's zoneName view must carry its ZoneEntry as tag. The dialog gets the entry's
     * zone id, true and its alias, whereas the new-zone path in onZoneSelected passes false and
     * null. Setting this fragment as target lets the dialog reach its SaveZoneCallback methods.
     */
    private void editZone(View viewClicked) {
        TextView zoneNameTextview = (TextView) viewClicked.findViewById(R.id.zoneName);
        ZoneEntry clickedItem = (ZoneEntry) zoneNameTextview.getTag();
        SaveZoneDialog dialog = SaveZoneDialog.newInstance(clickedItem.getZoneId(), true, clickedItem.getAlias());
        dialog.setTargetFragment(this, 808);
        dialog.show(getActivity().getFragmentManager(), "");
    }

    private void showAddButton() {
        addZoneButton.show();
    }

    /**
     * A null or empty set shows the empty view, hides the list and leaves the old adapter in
     * place. Otherwise the list is shown and rebuilt from the set.
     */
    private void loadFavourites() {
        SharedPreferences preferences = getActivity().getSharedPreferences("calc_pref", Context.MODE_PRIVATE);
        favouriteZones = preferences.getStringSet("favourite_clocks", null);
        if (favouriteZones == null || favouriteZones.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            zoneRecycler.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            zoneRecycler.setVisibility(View.VISIBLE);
            refreshZoneList();
        }
    }

    /**
     * Needs favouriteZones to be non-null; it is called only from loadFavourites after that check.
     * Rows follow the set's iteration order.
     */
    private void refreshZoneList() {
        zoneList.clear();
        Iterator<String> it = favouriteZones.iterator();
        while (it.hasNext()) {
            String entry = it.next();
            // Each entry is stored as alias::_::zoneId
            String[] parts = entry.split("::_::");
            // Example: "Home::_::Europe/Paris" splits into "Home" and "Europe/Paris". Every entry
            // must contain the separator, since parts[1] is read without a check. An id the
            // registry does not know gives null, and that entry is skipped.
            final ZoneEntry zone = TimeZoneRegistry.findById(parts[1]);
            if (zone != null) {
                zone.setAlias(parts[0]);
                zoneList.add(zone);
            }
        }

        // A fresh adapter is made on each rebuild and kept in zoneAdapter so that refreshTimes can
        // rebind it.
        zoneAdapter = new FavoriteZoneAdapter(zoneList);
        zoneRecycler.setAdapter(zoneAdapter);
    }

    private void setupToolbar() {

        // Navigation
        Drawable close = ContextCompat.getDrawable(getActivity(), R.drawable.ic_close_white_24dp);
        int tint = ContextCompat.getColor(getActivity(), android.R.color.white);
        toolbar.setNavigationIcon(UiUtils.setTint(close, tint));
        toolbar.setTitle(getString(R.string.world_time));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Rebinds every row without changing the list. Does nothing before the first adapter exists,
     * for example when no favourites have been loaded yet.
     */
    private void refreshTimes() {
        if (zoneAdapter != null) {
            zoneAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Second step of adding a clock: the zone picked in ZonePickerDialog goes into a
     * SaveZoneDialog for a new entry. The requestCode is not used here.
     */
    @Override
    public void onZoneSelected(String zoneId, int requestCode) {
        SaveZoneDialog dialog = SaveZoneDialog.newInstance(zoneId, false, null);
        dialog.setTargetFragment(this, 808);
        dialog.show(getActivity().getFragmentManager(), "");
    }

    @Override
    public void onZoneSaved() {
        Toast.makeText(getActivity(), R.string.save_success, Toast.LENGTH_SHORT).show();
        // Both callbacks reread preferences rather than patching zoneList, so the list matches
        // what the dialog stored.
        loadFavourites();
    }

    @Override
    public void onZoneRemoved() {
        Toast.makeText(getActivity(), R.string.deleted_success, Toast.LENGTH_SHORT).show();
        loadFavourites();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar();

        // On Lollipop and later, the status bar colour, the add button and the first load all wait
        // 400 ms. isAdded stops the work if the fragment left its activity during the wait, when
        // getActivity would return null. Older versions show the button and load at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rootView.postDelayed(new Runnable() {
                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public void run() {
                    if (!isAdded()) return;
                    getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.world_time_color_dark));
                    showAddButton();
                    loadFavourites();
                }
            }, 400);
        } else {
            showAddButton();
            loadFavourites();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentRootView = inflater.inflate(R.layout.fragment_date_world_time, container, false);
        rootView = fragmentRootView;
        toolbar = (Toolbar) fragmentRootView.findViewById(R.id.toolbar);

        // Empty List
        emptyView = (RelativeLayout) fragmentRootView.findViewById(R.id.empty_cvr);

        // FAB
        addZoneButton = (FloatingActionButton) fragmentRootView.findViewById(R.id.fab);
        addZoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isAllowed = true;
                // The free flavour allows at most three clocks
                if ("pro".equals("free")) {
                    if (favouriteZones != null && favouriteZones.size() == 3) {
                        isAllowed = false;
                        ContextHelper.showMessage(getActivity(), getString(R.string.world_time_limit));
                    }
                }

                // When allowed, the picker opens with this fragment as target, so the chosen zone
                // comes back through onZoneSelected.
                if (isAllowed) {
                    ZonePickerDialog dialog = ZonePickerDialog.newInstance();
                    dialog.setTargetFragment(WorldTimeFragment.this, 808);
                    dialog.show(getActivity().getFragmentManager(), "");
                }
            }
        });

        // Recycler
        zoneRecycler = (RecyclerView) fragmentRootView.findViewById(R.id.recycler_list);
        zoneRecycler.setHasFixedSize(true);
        zoneRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        zoneRecycler.addItemDecoration(new DividerItemDecoration(getActivity(), null, false, true));
        // Tapping a row opens it for editing; long presses are ignored.
        zoneRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), zoneRecycler, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                editZone(view);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        return fragmentRootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null only if onResume never ran. Otherwise the receiver registered there is removed, so
        // ticks stop while the screen is not in front.
        if (timeTickReceiver != null) {
            getActivity().unregisterReceiver(timeTickReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // ACTION_TIME_TICK is broadcast every minute and only reaches receivers registered at
        // runtime, as this one is.
        timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.compareTo(Intent.ACTION_TIME_TICK) == 0) {
                    refreshTimes();
                }
            }
        };
        getActivity().registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        // Refreshes once right away, so times are current after a pause without waiting for the
        // next tick.
        refreshTimes();
    }
}

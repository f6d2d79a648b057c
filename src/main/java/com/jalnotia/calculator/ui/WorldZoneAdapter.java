/*
 * Lists time zones with their Windows name, id, UTC offset and an optional list of cities, and
 * narrows the list by a search term. The filter is created on first request with a copy of the
 * list at that moment. Each search matches against that copy, and the results are written back
 * into the adapter's own list in place. That list is the one the caller passed in, so filtering
 * changes the caller's list contents too. Offsets are computed against the adapter's creation
 * instant, the same for every row.
 */
package com.jalnotia.calculator.ui;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jalnotia.calculator.R;
import util.TimeZoneRegistry;
import util.TimeZoneRegistry.ZoneEntry;

import org.threeten.bp.LocalDateTime;

import java.util.ArrayList;
import java.util.List;

class WorldZoneAdapter extends RecyclerView.Adapter<WorldZoneAdapter.ZoneViewHolder> implements Filterable {
    private List<ZoneEntry> zones;
    private LocalDateTime createdAt;
    /**
     * Created lazily on the first getFilter call and reused afterwards.
     */
    private ZoneFilter zoneFilter;

    public WorldZoneAdapter(List<ZoneEntry> dataset) {
        this.createdAt = LocalDateTime.now();
        this.zones = dataset;
    }

    @Override
    public ZoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.date_world_time_item, parent, false);

        return new ZoneViewHolder(root);
    }

    @Override
    public Filter getFilter() {
        // The full-list copy is taken only here, so changes made to the list after the first
        // request are not seen by searches.
        if (zoneFilter == null) {
            zoneFilter = new ZoneFilter(WorldZoneAdapter.this, zones);
        }
        return zoneFilter;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ZoneViewHolder holder, int position) {
        ZoneEntry model = zones.get(position);
        holder.nameView.setText(model.getWindowsName());
        // The id is shown with a trailing period.
        holder.idView.setText(model.getZoneId() + ".");

        String offset = TimeZoneRegistry.offsetAt(model.getZoneId(), createdAt);

        // A signed offset gets "GMT" in front, "Z" in either case becomes "UTC", and null or empty
        // is shown as it is.
        if (!TextUtils.isEmpty(offset)) {
            if (offset.startsWith("+") || offset.startsWith("-")) {
                offset = "GMT"+offset;
            } else if (offset.equalsIgnoreCase("Z")) {
                offset = "UTC";
            }
        }

        holder.offsetView.setText(offset);

        // The cities line is hidden rather than left blank when there are none.
        if (!TextUtils.isEmpty(model.getCities())) {
            holder.dataView.setText(model.getCities());
            holder.dataView.setVisibility(View.VISIBLE);
        } else {
            holder.dataView.setVisibility(View.GONE);
        }

        // Unlike the favourites rows, this tag holds only the zone id string.
        holder.nameView.setTag(model.getZoneId());
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return zones.size();
    }

    public static class ZoneViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView offsetView;
        public TextView idView;
        public TextView dataView;

        public ZoneViewHolder(View root) {
            super(root);
            this.nameView = root.findViewById(R.id.zoneName);
            this.offsetView = root.findViewById(R.id.zoneOffset);
            this.dataView = root.findViewById(R.id.zoneData);
            this.idView = root.findViewById(R.id.zoneId);
        }

    }

    private static class ZoneFilter extends Filter {

        private final WorldZoneAdapter owner;
        /**
         * Never changed after construction, so every search starts from the complete set and an
         * empty term restores it.
         */
        private final ArrayList<ZoneEntry> allZones;
        private ArrayList<ZoneEntry> filtered = new ArrayList<ZoneEntry>();

        private ZoneFilter(WorldZoneAdapter owner, List<ZoneEntry> zones) {
            this.owner = owner;
            this.allZones = new ArrayList<ZoneEntry>(zones);
        }

        @Override
        protected FilterResults performFiltering(CharSequence term) {
            // Each call fills a new list, so a pass never changes the list an earlier pass handed to
            // publishResults on the UI thread.
            filtered = new ArrayList<ZoneEntry>();
            final FilterResults results = new FilterResults();

            // An empty term matches everything.
            if (term.length() == 0) {
                filtered.addAll(allZones);
            } else {
                // The term is upper-cased and trimmed, then looked for as a substring of the
                // upper-cased id, Windows name and cities. So " kolk" becomes "KOLK" and matches
                // an id like "Asia/Kolkata".
                String sterm = term.toString().toUpperCase().trim();
                for (final ZoneEntry zone : allZones) {
                    if (zone.getZoneId().toUpperCase().contains(sterm)
                            || zone.getWindowsName().toUpperCase()
                            .contains(sterm)
                            || zone.getCities().toUpperCase().contains(sterm)) {
                        filtered.add(zone);
                    }
                }
            }

            results.values = filtered;
            results.count = filtered.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Runs on the UI thread. The adapter's list is emptied and refilled rather than
            // replaced, so anything else holding that list sees the filtered contents.
            owner.zones.clear();
            owner.zones.addAll((ArrayList<ZoneEntry>) results.values);
            owner.notifyDataSetChanged();
        }
    }
}

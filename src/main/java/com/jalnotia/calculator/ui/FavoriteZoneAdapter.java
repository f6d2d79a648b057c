/*
 * Binds favourite time-zone entries to rows that show an alias, a UTC offset, and the current time
 * and date in that zone. The offset is computed against the instant the adapter was built, so it
 * stays fixed for the adapter's life. The time and date are read fresh from the clock on every
 * bind, so a row that is rebound later shows a newer time but the same offset. The holder looks up
 * the four text views once per inflated row, so binding only sets text.
 */
package com.jalnotia.calculator.ui;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotia.calculator.R;
import util.TimeZoneRegistry;
import util.TimeZoneRegistry.ZoneEntry;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

import java.util.ArrayList;
import java.util.List;

class FavoriteZoneAdapter extends RecyclerView.Adapter<FavoriteZoneAdapter.FavoriteZoneHolder> {
    private List<ZoneEntry> zones;
    /**
     * The single reference instant for every row's offset, so all rows are measured at the same
     * moment however late they are bound.
     */
    private LocalDateTime createdAt;

    public FavoriteZoneAdapter(ArrayList<ZoneEntry> dataset) {
        this.createdAt = LocalDateTime.now();
        this.zones = dataset;
    }

    @Override
    public FavoriteZoneHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.date_world_time_fav_item, parent, false);

        return new FavoriteZoneHolder(root);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(FavoriteZoneHolder holder, int position) {
        ZoneEntry model = zones.get(position);
        holder.nameView.setText(model.getAlias());

        // A result that starts with a sign gets "GMT" in front, so "+05:30" becomes "GMT+05:30".
        // "Z" in either case becomes "UTC". A null or empty result skips both rewrites and is
        // shown as it is.
        String offset = TimeZoneRegistry.offsetAt(model.getZoneId(), createdAt);

        if (!TextUtils.isEmpty(offset)) {
            if (offset.startsWith("+") || offset.startsWith("-")) {
                offset = "GMT"+offset;
            } else if (offset.equalsIgnoreCase("Z")) {
                offset = "UTC";
            }
        }

        holder.offsetView.setText(offset);

        // ZoneId.of throws for an id it cannot parse or resolve, so every entry must carry a
        // usable region id or the bind fails.
        ZonedDateTime timeInZone = ZonedDateTime.now(ZoneId.of(model.getZoneId()));

        holder.timeView.setText(timeInZone.format(DateCalculatorFragment.timeFormat));
        holder.dateView.setText(timeInZone.format(DateCalculatorFragment.shortDayDateFormat));

        // The whole entry is kept on the name view, so code holding that view can recover which
        // zone the row shows.
        holder.nameView.setTag(model);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return zones.size();
    }

    /**
     * Caches the row's text views when the row is inflated, so RecyclerView can reuse it for any
     * position.
     */
    public static class FavoriteZoneHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView timeView;
        public TextView dateView;
        public TextView offsetView;

        public FavoriteZoneHolder(View root) {
            super(root);
            this.nameView = root.findViewById(R.id.zoneName);
            this.timeView = root.findViewById(R.id.zoneTime);
            this.dateView = root.findViewById(R.id.zoneDate);
            this.offsetView = root.findViewById(R.id.zoneOffset);
        }

    }
}

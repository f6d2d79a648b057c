/*
 * Shows a searchable list of calculator titles, loaded from a string-array resource and sorted
 * alphabetically. A tap turns the tapped title into a numeric id and a
 * NumberFormatter.CalculatorMode category, which are handed to the hosting activity. onCreateView
 * inflates the layout, wires the SearchView to this fragment and grabs the RecyclerView;
 * onActivityCreated then loads the titles and builds the adapter, so the adapter exists only after
 * that second callback. The fragment and its adapter share one list instance: the adapter sorts it
 * in place and its filter rewrites it on each search, so click positions always index what is on
 * screen.
 */
package com.jalnotia.calculator.ui;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.uiUtils.DividerItemDecoration;
import com.jalnotia.calculator.ui.uiUtils.RecyclerItemClickListener;
import com.beardedhen.androidbootstrap.AwesomeTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import util.NumberFormatter;

/**
 * Acts as the SearchView's text listener so that typing drives the adapter's filter; the onShow
 * and onHide callbacks do nothing here.
 */
public class CalculatorListFragment extends Fragment implements SearchView.OnQueryTextListener, PageFragment {
    private RecyclerView recyclerView;
    private CalculatorAdapter adapter;
    /**
     * The same list object is passed to CalculatorAdapter, which sorts it in place and later
     * clears and refills it when filtering. Reading it by position therefore gives the title
     * currently shown at that row.
     */
    private ArrayList<String> items;


    /**
     * Finds the title's mode and id by comparing it, branch by branch, to localized string
     * resources; the first equal string wins. For example, a tap on the loan_afford title sends
     * FINANCE with id 132. Ids are grouped by category: 101–105 maths, 131–136 finance, 151–155
     * health, 170 converter, 176–179 date and 190 size chart. The same numbers are set as tags in
     * bindItemHolder, so a new calculator needs matching branches in both chains. The result goes
     * to the activity, which must implement OnItemSelectedListener, or the cast throws
     * ClassCastException.
     */
    private void openItem(String item, View v) {

        // These values are sent unchanged when the title matches none of the branches: DEFAULT
        // with id -1.
        NumberFormatter.CalculatorMode category = NumberFormatter.CalculatorMode.DEFAULT;
        int id = -1;

        // Titles from R.array.calculator_array must equal these strings exactly in the current
        // locale, or the tap falls through to the defaults.
        if (item.equals(getString(R.string.simple_maths))) {
            category = NumberFormatter.CalculatorMode.MATHS;
            id = 101;
        } else if (item.equals(getString(R.string.scientific_maths))) {
            category = NumberFormatter.CalculatorMode.MATHS;
            id = 102;
        } else if (item.equals(getString(R.string.geometric_maths))) {
            category = NumberFormatter.CalculatorMode.MATHS;
            id = 103;
        } else if (item.equals(getString(R.string.stat_maths))) {
            category = NumberFormatter.CalculatorMode.MATHS;
            id = 104;
        } else if (item.equals(getString(R.string.mat_maths))) {
            category = NumberFormatter.CalculatorMode.MATHS;
            id = 105;
        } else if (item.equals(getString(R.string.loan_emi))) {
            category = NumberFormatter.CalculatorMode.FINANCE;
            id = 131;
        } else if (item.equals(getString(R.string.loan_afford))) {
            category = NumberFormatter.CalculatorMode.FINANCE;
            id = 132;
        } else if (item.equals(getString(R.string.ci))) {
            category = NumberFormatter.CalculatorMode.FINANCE;
            id = 136;
        } else if (item.equals(getString(R.string.split_money))) {
            category = NumberFormatter.CalculatorMode.FINANCE;
            id = 134;
        } else if (item.equals(getString(R.string.discount))) {
            category = NumberFormatter.CalculatorMode.FINANCE;
            id = 133;
        } else if (item.equals(getString(R.string.cur_conv))) {

            category = NumberFormatter.CalculatorMode.FINANCE;
            id = 135;
        } else if (item.equals(getString(R.string.bmi_full))) {
            category = NumberFormatter.CalculatorMode.HEALTH;
            id = 151;
        } else if (item.equals(getString(R.string.bmr_full))) {
            category = NumberFormatter.CalculatorMode.HEALTH;
            id = 152;
        } else if (item.equals(getString(R.string.whr_full))) {
            category = NumberFormatter.CalculatorMode.HEALTH;
            id = 153;
        } else if (item.equals(getString(R.string.idealWt))) {
            category = NumberFormatter.CalculatorMode.HEALTH;
            id = 154;
        } else if (item.equals(getString(R.string.calorieIn))) {
            category = NumberFormatter.CalculatorMode.HEALTH;
            id = 155;
        } else if (item.equals(getString(R.string.simple_date))) {
            category = NumberFormatter.CalculatorMode.DATE;
            id = 176;
        } else if (item.equals(getString(R.string.age_calc))) {
            category = NumberFormatter.CalculatorMode.DATE;
            id = 177;
        } else if (item.equals(getString(R.string.world_time))) {
            category = NumberFormatter.CalculatorMode.DATE;
            id = 178;
        } else if (item.equals(getString(R.string.compare_tz))) {
            category = NumberFormatter.CalculatorMode.DATE;
            id = 179;
        } else if (item.equals(getString(R.string.converter))) {
            category = NumberFormatter.CalculatorMode.CONVERTER;
            id = 170;
        } else if (item.equals(getString(R.string.size_chart))) {
            category = NumberFormatter.CalculatorMode.SIZECHART;
            id = 190;
        }


        ((OnItemSelectedListener  )getActivity()).onItemSelected (id,category,v) ;

    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return
     */
    public static CalculatorListFragment newInstance() {
        // No arguments bundle is set; the fragment gets all of its data from resources in
        // onActivityCreated.
        return new CalculatorListFragment();
    }

    /**
     * Needs recyclerView, which onCreateView assigns, and items, which onActivityCreated loads
     * just before calling this method. Taps are detected by RecyclerItemClickListener rather than
     * by listeners on each row view.
     */
    private void setupList() {
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is relative to the filtered list, and because items is the
                // adapter's own list, it resolves to the tapped title even while a search is
                // active.
                openItem(items.get(position), view);
            }

            // Long presses are ignored.
            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // Tells RecyclerView that changes to the adapter's contents never change its own size,
        // which lets it skip a full layout pass on updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), null, true, true));
        // The constructor sorts items in place, so the fragment's list becomes sorted too.
        adapter = new CalculatorAdapter(items, getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The titles are copied into an ArrayList because the list from Arrays.asList is
        // fixed-size, and the filter's clear and addAll on the shared list would throw on it.
        items = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.calculator_array)));
        // Runs here because onCreateView, which sets recyclerView, is called before
        // onActivityCreated.
        setupList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Asks for options-menu callbacks, although the search box itself lives in the inflated
        // layout.
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.fragment_home_list, container, false);

        // This is the support-library SearchView found in fragment_home_list, not one placed in
        // the action bar.
        SearchView searchView = (SearchView) view.findViewById(R.id.searchView);
        searchView.setQueryHint(getString(R.string.search_hint));

        // Query callbacks call into adapter, which only exists once onActivityCreated has run.
        searchView.setOnQueryTextListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_list);
        return view;
    }

    @Override
    public boolean onQueryTextChange(String search) {
        // Filter.filter runs performFiltering on a worker thread and then publishResults on the UI
        // thread, so the list updates shortly after each keystroke rather than during this call.
        adapter.getFilter().filter(search);
        // Returning false leaves the SearchView's default handling of the change in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Nothing extra happens on submit, because the list was already filtered as the text
        // changed; false keeps the default submit behaviour.
        return false;
    }

    /**
     * Binds the shared title list to rows showing an icon and a title, and gives search through a
     * lazily created ItemFilter.
     */
    public static class CalculatorAdapter extends RecyclerView.Adapter implements Filterable {
        private ArrayList<String> items;
        private ItemFilter filter;
        private Context ctx;

        /**
         * Keeps the caller's list rather than a copy and sorts it in natural String order, which
         * is case-sensitive, so uppercase initials sort before lowercase ones.
         */
        public CalculatorAdapter(ArrayList<String> items, Context context) {
            this.items = items;
            Collections.sort(this.items);
            this.ctx = context;
        }

        /**
         * Static nested filter that holds an explicit adapter reference instead of an implicit
         * outer instance. It matches against its own snapshot of the full list.
         */
        private static class ItemFilter extends Filter {
            private final CalculatorAdapter adapter;
            private final ArrayList<String> source;

            private ItemFilter(CalculatorAdapter adapter, ArrayList<String> source) {
                this.adapter = adapter;
                // The copy is needed because publishResults clears adapter.items. Filtering the
                // live list would lose titles for good after the first narrowing search. getFilter
                // creates this filter on the first query, so the snapshot is the complete sorted
                // list as it stood then.
                this.source = new ArrayList<>(source);
            }

            @Override
            protected FilterResults performFiltering(CharSequence filterText) {
                ArrayList<String> results = new ArrayList<>();
                FilterResults filterResults = new FilterResults();
                // An empty query restores every title.
                if (filterText.length() == 0) {
                    results.addAll(source);
                } else {

                    // Matching is a case-insensitive substring test: both sides are uppercased
                    // with the default locale, and only the query is trimmed. For example, the
                    // query " sci " becomes "SCI" and matches any title containing "sci" in any
                    // letter case.
                    String filterString = filterText.toString().toUpperCase().trim();
                    for (String str : source) {
                        if (str.toUpperCase().contains(filterString))
                            results.add(str);
                    }
                }
                // Sorting again keeps filtered results in the same order the constructor gave the
                // full list.
                Collections.sort(results);
                filterResults.values = results;
                filterResults.count = results.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread and replaces the contents of the shared list in place, so
                // the fragment's items field sees the filtered titles as well.
                // notifyDataSetChanged then redraws every row.
                adapter.items.clear();
                adapter.items.addAll(((ArrayList<String>) results.values));
                adapter.notifyDataSetChanged();
            }
        }

        // Create new views (invoked by the layout manager)
        public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            // create a new view
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.calculator_list_item, parent, false);

            // Each row comes from calculator_list_item; its views are looked up once in the
            // ItemViewHolder constructor.
            return new ItemViewHolder(itemView);
        }

        // Replace the contents of a view (invoked by the layout manager)
        public void bindItemHolder(ItemViewHolder holder, int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            String item = this.items.get(position);
            // After the title is set, the chain below picks an icon color, a FontAwesome glyph or
            // short text, and tags the title with the same id openItem uses. Holders are recycled,
            // so a title matching no branch keeps the icon, color and tag left by the row's
            // previous item.
            holder.title.setText(item);

            // Each branch casts the icon's background to GradientDrawable, so the icon's
            // background in the item layout must be a gradient or shape drawable, or the cast
            // fails.
            if (item.equals(ctx.getString(R.string.simple_maths))) {
                GradientDrawable bgShape = (GradientDrawable) holder.icon.getBackground();
                bgShape.setColor(ContextCompat.getColor(ctx, R.color.simple_maths_color));
                holder.icon.setFontAwesomeIcon("fa_sort_numeric_asc");
                holder.title.setTag(101);
            } else if (item.equals(ctx.getString(R.string.scientific_maths))) {
                GradientDrawable bgShape = (GradientDrawable) holder.icon.getBackground();
                bgShape.setColor(ContextCompat.getColor(ctx, R.color.sci_maths_color));
                holder.icon.setFontAwesomeIcon("fa_code");
                holder.title.setTag(102);
            } else if (item.equals(ctx.getString(R.string.geometric_maths))) {
                GradientDrawable bgShape = (GradientDrawable) holder.icon.getBackground();
                bgShape.setColor(ContextCompat.getColor(ctx, R.color.geo_maths_color));
                holder.icon.setFontAwesomeIcon("fa_cube");
                holder.title.setTag(103);
            } else if (item.equals(ctx.getString(R.string.stat_maths))) {
                GradientDrawable bgShape = (GradientDrawable) holder.icon.getBackground();
                bgShape.setColor(ContextCompat.getColor(ctx, R.color.stat_maths_color));
                holder.icon.setFontAwesomeIcon("fa_bar_chart");
                holder.title.setTag(104);
            } else if (item.equals(ctx.getString(R.string.mat_maths))) {
                GradientDrawable bgShape = (GradientDrawable) holder.icon.getBackground();
                bgShape.setColor(ContextCompat.getColor(ctx, R.color.mat_maths_color));
                holder.icon.setFontAwesomeIcon("fa_caret_right");
                holder.title.setTag(105);
            } else if (item.equals(ctx.getString(R.string.loan_emi))) {
                GradientDrawable bgShape = (GradientDrawable) holder.icon.getBackground();
                bgShape.setColor(ContextCompat.getColor(ctx, R.color.hl_finance_color));
                holder.icon.setFontAwesomeIcon("fa_calendar");
                holder.title.setTag(131);

            } else if (item.equals(ctx.getString(R.string.loan_afford))) {
                GradientDrawable bgShape = (GradientDrawable) holder.icon.getBackground();
                bgShape.setColor(ContextCompat.getColor(ctx, R.color.loan_afford_color));
                holder.icon.setFontAwesomeIcon("fa_thumbs_up");
                holder.title.setTag(132);
            } else if (item.equals(ctx.getString(R.string.ci))) {
                GradientDrawable bgShape = (GradientDrawable) holder.icon.getBackground();
                bgShape.setColor(ContextCompat.getColor(ctx, R.color.ci_color));
                holder.icon.setFontAwesomeIcon("fa_dollar");
                holder.title.setTag(136);

            } else if (item.equals(ctx.getString(R.string.split_money))) {
                GradientDrawable bgShape = (GradientDrawable) holder.icon.getBackground();
                bgShape.setColor(ContextCompat.getColor(ctx, R.color.split_money_color));
                holder.icon.setFontAwesomeIcon("fa_scissors");
                holder.title.setTag(134);
            } else if (item.equals(ctx.getString(R.string.discount))) {
                GradientDrawable bgShape = (GradientDrawable) holder.icon.getBackground();
                bgShape.setColor(ContextCompat.getColor(ctx, R.color.discount_color));
                holder.icon.setFontAwesomeIcon("fa_percent");
                holder.title.setTag(133);
            } else if (item.equals(ctx.getString(R.string.cur_conv))) {
                GradientDrawable bgShape = (GradientDrawable) holder.icon.getBackground();
                bgShape.setColor(ContextCompat.getColor(ctx, R.color.curr_conv_color));
                holder.icon.setFontAwesomeIcon("fa_money");
                holder.title.setTag(135);
            } else if (item.equals(ctx.getString(R.string.bmi_full))) {
                GradientDrawable bgShape = (GradientDrawable) holder.icon.getBackground();
                bgShape.setColor(ContextCompat.getColor(ctx, R.color.hea_bmi_color));
                // The three health ratios show short text labels from resources instead of a
                // FontAwesome glyph.
                holder.icon.setText(ctx.getString(R.string.bmi));
                holder.title.setTag(151);
            } else if (item.equals(ctx.getString(R.string.bmr_full))) {
                GradientDrawable bgShape = (GradientDrawable) holder.icon.getBackground();
                bgShape.setColor(ContextCompat.getColor(ctx, R.color.hea_bmr_color));
                holder.icon.setText(ctx.getString(R.string.bmr));
                holder.title.setTag(152);
            } else if (item.equals(ctx.getString(R.string.whr_full))) {
                GradientDrawable bgShape = (GradientDrawable) holder.icon.getBackground();
                bgShape.setColor(ContextCompat.getColor(ctx, R.color.hea_whr_color));
                holder.icon.setText(ctx.getString(R.string.whr));
                holder.title.setTag(153);
            } else if (item.equals(ctx.getString(R.string.calorieIn))) {
                GradientDrawable bgShape = (GradientDrawable) holder.icon.getBackground();
                bgShape.setColor(ContextCompat.getColor(ctx, R.color.hea_dc_color));
                holder.icon.setFontAwesomeIcon("fa_cutlery");
                holder.title.setTag(155);
            } else if (item.equals(ctx.getString(R.string.idealWt))) {
                GradientDrawable bgShape = (GradientDrawable) holder.icon.getBackground();
                bgShape.setColor(ContextCompat.getColor(ctx, R.color.hea_idw_color));
                holder.icon.setFontAwesomeIcon("fa_check");
                holder.title.setTag(154);
            } else if (item.equals(ctx.getString(R.string.simple_date))) {
                GradientDrawable bgShape = (GradientDrawable) holder.icon.getBackground();
                bgShape.setColor(ContextCompat.getColor(ctx, R.color.simple_date_color));
                holder.icon.setFontAwesomeIcon("fa_calendar");
                holder.title.setTag(176);
            } else if (item.equals(ctx.getString(R.string.age_calc))) {
                GradientDrawable bgShape = (GradientDrawable) holder.icon.getBackground();
                bgShape.setColor(ContextCompat.getColor(ctx, R.color.age_calc_color));
                holder.icon.setFontAwesomeIcon("fa_calendar_check_o");
                holder.title.setTag(177);
            } else if (item.equals(ctx.getString(R.string.world_time))) {
                GradientDrawable bgShape = (GradientDrawable) holder.icon.getBackground();
                bgShape.setColor(ContextCompat.getColor(ctx, R.color.world_time_color));
                holder.icon.setFontAwesomeIcon("fa_globe");
                holder.title.setTag(178);
            } else if (item.equals(ctx.getString(R.string.compare_tz))) {
                GradientDrawable bgShape = (GradientDrawable) holder.icon.getBackground();
                bgShape.setColor(ContextCompat.getColor(ctx, R.color.tz_color));
                holder.icon.setFontAwesomeIcon("fa_clock_o");
                holder.title.setTag(179);
            } else if (item.equals(ctx.getString(R.string.converter))) {
                GradientDrawable bgShape = (GradientDrawable) holder.icon.getBackground();
                bgShape.setColor(ContextCompat.getColor(ctx, R.color.converter_color));
                holder.icon.setFontAwesomeIcon("fa_balance_scale");
                holder.title.setTag(170);
            } else if (item.equals(ctx.getString(R.string.size_chart))) {
                GradientDrawable bgShape = (GradientDrawable) holder.icon.getBackground();
                bgShape.setColor(ContextCompat.getColor(ctx, R.color.chart_color));
                holder.icon.setFontAwesomeIcon("fa_tags");
                holder.title.setTag(190);
            }
        }

        @Override
        public Filter getFilter() {
            // Created on first use so that its source snapshot is taken from the already sorted
            // list; later calls reuse the same filter and snapshot.
            if (filter == null) {

                filter = new ItemFilter(this, this.items);

            }

            return filter;
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // Reflects the current filtered list, not the full snapshot held by the filter.
            return this.items.size();
        }

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        public static class ItemViewHolder extends RecyclerView.ViewHolder {
            // each data item is just a string in this case
            public TextView title;
            public AwesomeTextView icon;


            /**
             * Looks up the title and icon views once so that binding does not search the view tree
             * for each row.
             */
            public ItemViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.hdr);
                icon = (AwesomeTextView) itemView.findViewById(R.id.icon);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The cast holds because onCreateViewHolder only ever returns an ItemViewHolder.
            bindItemHolder((ItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // viewType is not used to choose a layout; every row uses the same one.
            return createItemHolder(parent, viewType);
        }
    }

    /**
     * The hosting activity must implement this; openItem casts getActivity() to it and reports the
     * chosen id, mode and tapped row view.
     */
    public interface OnItemSelectedListener{
        void onItemSelected (int id, NumberFormatter.CalculatorMode category, View v);


    }

}

/*
 * Lists saved memory values and lets the user pick one or delete one. onCreate reads one
 * preference string, "memory_set" in "calc_pref", and splits it on "::" into the list that
 * onCreateView shows through MemoryAdapter. Tapping a row passes its text to the target fragment,
 * which must implement OnMemorySelectedListener. Tapping a row's delete icon rewrites the stored
 * string without that value. Either action then dismisses the dialog, so the list on screen is
 * never edited in place.
 */
package com.jalnotia.calculator.ui.dialogs;

import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotia.calculator.R;
import com.beardedhen.androidbootstrap.AwesomeTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MemoryRecallDialog extends DialogFragment {

    public static MemoryRecallDialog newInstance() {
        return new MemoryRecallDialog();
    }

    private List<String> memories;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.LightDialog);

        // Starts empty, so a missing or empty preference still gives the adapter a list and the
        // empty view appears.
        memories = new ArrayList<>();

        String memoriesStr = getActivity().getSharedPreferences("calc_pref", Context.MODE_PRIVATE).getString("memory_set", "");
        if (!TextUtils.isEmpty(memoriesStr)) {
            // For example, the stored string "3.14::42" gives two rows, "3.14" and "42".
            memories = Arrays.asList(memoriesStr.split("::"));
        }
    }

    /**
     * Adapter with a single row type: every row is enabled, a row's id is its position, and its
     * text is the item's toString.
     */
    private class MemoryAdapter<T> extends BaseAdapter {

        private final Context context;
        private List<T> items;


        public MemoryAdapter(Context context, List<T> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public T getItem(int position) {
            return items.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so a view is inflated only when ListView offers none. Text and
            // listener are set again on each call so a reused row never keeps the previous item's
            // delete target.
            if (convertView == null)
                convertView = LayoutInflater.from(context).inflate(R.layout.memory_list_item, parent, false);

            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            // Final so the delete listener captures the value this row showed when it was bound.
            final String text = getItem(position).toString();
            tv.setText(text);

            AwesomeTextView btn = (AwesomeTextView) convertView.findViewById(R.id.delete);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SharedPreferences prefs = getActivity().getSharedPreferences("calc_pref", Context.MODE_PRIVATE);
                    String memString = prefs.getString("memory_set", "");
                    // The stored string is read again instead of using the list. The LinkedHashSet
                    // keeps the saved order but drops duplicates, so every copy of the value goes
                    // and the rest are joined back with "::".
                    Set<String> memset = new LinkedHashSet<String>(
                            Arrays.asList(memString.split("::")));

                    if (memset.contains(text)) {
                        memset.remove(text);
                    }

                    SharedPreferences.Editor ed = prefs.edit();
                    ed.putString("memory_set", TextUtils.join("::", memset));
                    ed.apply();

                    Toast.makeText(
                            getActivity(), R.string.memory_deleted,
                            Toast.LENGTH_SHORT).show();
                    // Closing is how the deletion shows, since the open list still holds the old
                    // values.
                    dismiss();
                }
            });
            return convertView;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The themed context makes the inflated list use the dialog style instead of the activity
        // theme.
        Context context = new ContextThemeWrapper(getActivity(), R.style.LightDialog);
        View view = View.inflate(context, R.layout.memory_list_dialog, null);

        ListView list = (ListView) view.findViewById(R.id.list);
        final MemoryAdapter<String> adapter = new MemoryAdapter<>(getActivity(), memories);

        list.setDividerHeight(1);
        list.setAdapter(adapter);

        // The target fragment must be set and must implement OnMemorySelectedListener, or the cast
        // in the tap handler fails.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((MemoryRecallDialog.OnMemorySelectedListener) getTargetFragment()).onMemorySelected(adapter.getItem(position).toString());
                dismiss();
            }
        });


        TextView emptyText = (TextView) view.findViewById(R.id.empty);
        // ListView shows this view in place of the list when the adapter has no rows.
        list.setEmptyView(emptyText);

        return view;
    }

    /**
     * Implemented by the target fragment to receive the chosen memory text.
     */
    public interface OnMemorySelectedListener {

        void onMemorySelected(String text);
    }
}

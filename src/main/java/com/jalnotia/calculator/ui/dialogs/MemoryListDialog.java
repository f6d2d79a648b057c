/*
 * Lists the entries stored under one key of the "calc_pref" preferences, where the entries are
 * joined with ':' in a single string, and lets the user pick or delete one. newInstance puts the
 * key in the arguments, and onCreate reads the key and splits the stored string into items.
 * onCreateView binds the items to a ListView whose empty view shows when there are none. Tapping a
 * row sends its text to the target fragment's MemorySelectionCallback and closes the dialog. A
 * row's delete icon rewrites the stored string without that entry, shows a toast and closes.
 */
package com.jalnotia.calculator.ui.dialogs;

import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class MemoryListDialog extends DialogFragment {

    /**
     * Preference key in "calc_pref" whose value is the ':'-joined list shown here.
     */
    private String prefName;
    private List<String> items;

    public MemoryListDialog() {
        // Required empty constructor
    }

    public static MemoryListDialog newInstance(String prefName) {
        MemoryListDialog memoryListDialog = new MemoryListDialog();
        Bundle bundle = new Bundle();
        bundle.putString("prefName", prefName);
        memoryListDialog.setArguments(bundle);
        return memoryListDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.LightDialog);
        if (getArguments() != null) {
            prefName = getArguments().getString("prefName");
        }
        // An empty list is kept when nothing is stored, because splitting "" on ':' gives one
        // empty string and would show as a blank row.
        items = new ArrayList<>();
        String stored = getActivity().getSharedPreferences("calc_pref", Context.MODE_PRIVATE).getString(prefName, "");
        if (!TextUtils.isEmpty(stored)) {
            // For example, "2+3:4*5" gives the two items "2+3" and "4*5". An empty segment in the
            // middle, as in "a::b", becomes an empty item, while trailing empty segments are
            // dropped by split. Arrays.asList gives a fixed-size list, and the dialog only reads
            // it.
            items = Arrays.asList(stored.split(":"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(new ContextThemeWrapper(getActivity(), R.style.LightDialog),
                R.layout.memory_list_dialog, null);
        ListView listView = (ListView) view.findViewById(R.id.list);
        final MemoryListAdapter adapter = new MemoryListAdapter<>(getActivity(), items);
        listView.setDividerHeight(1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Throws ClassCastException if the target fragment does not implement
                // MemorySelectionCallback.
                MemorySelectionCallback memCallback = (MemorySelectionCallback) getTargetFragment();
                // The row position indexes items directly, and toString returns the stored string
                // unchanged.
                memCallback.onItemSelected(adapter.getItem(i).toString());
                dismiss();
            }
        });
        TextView emptyView = (TextView) view.findViewById(R.id.empty);
        listView.setEmptyView(emptyView);
        return view;
    }

    public interface MemorySelectionCallback {

        void onItemSelected(String item);

    }

    /**
     * Makes one row per item from memory_list_item, reusing convertView when the ListView passes
     * one. Each row shows the item text in android.R.id.text1 and a delete icon.
     */
    private class MemoryListAdapter<T> extends BaseAdapter {
        private List<T> items;
        private final Context context;

        public MemoryListAdapter(Context context, List<T> items) {
            this.context = context;
            this.items = items;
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
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.memory_list_item, parent, false);
            }

            final TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            final String text = getItem(position).toString();
            textView.setText(text);
            AwesomeTextView del = (AwesomeTextView) convertView.findViewById(R.id.delete);
            // The listener is set again on every bind, so a reused row deletes the text it shows
            // now, which the listener captures as the final text.
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("calc_pref", Context.MODE_PRIVATE);
                    // The value is re-read from preferences instead of taken from items, so the
                    // delete works on the current stored string. Storing "a:b:a" and deleting "a"
                    // gives the set {a, b}, then {b}, and writes "b". With nothing stored, ""
                    // splits to one empty entry, nothing matches, and "" is written back.
                    String prevExps = sharedPreferences.getString(prefName, "");
                    // A LinkedHashSet keeps the stored order and drops duplicate entries when the
                    // value is written back with the same ':' separator that onCreate splits on.
                    Set<String> expSet = new LinkedHashSet<>(Arrays.asList(prevExps.split(":")));
                    if (expSet.contains(text)) {
                        expSet.remove(text);
                    }
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(prefName, TextUtils.join(":", expSet));
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background.
                    editor.apply();

                    Toast.makeText(getActivity(), R.string.memory_deleted, Toast.LENGTH_SHORT).show();
                    // The shown list is not updated after a delete; the dialog closes instead.
                    dismiss();
                }
            });
            return convertView;
        }

        /**
         * Every row can be clicked; there are no separator rows.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        /**
         * All rows use the same single layout.
         */
        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }
    }
}

package com.jalnotia.calculator.ui.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalnotia.calculator.R;

/**
 * Lists mathematical and physical constants. Tapping one hands its value, as the expression
 * engine reads it (for example "6.62607015E-34"), to the target fragment, which must implement
 * ConstantCallback.
 */
public class ConstantDialog extends DialogFragment {

    public static ConstantDialog newInstance() {
        return new ConstantDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.LightDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This assumes the fragment is shown as a dialog, since getDialog() returns null
        // otherwise.
        getDialog().setTitle(R.string.maths_constants);
        View view = View.inflate(new ContextThemeWrapper(getActivity(), R.style.LightDialog),
                R.layout.memory_list_dialog, null);

        // The two arrays are parallel: row i shows the name and value of constant i.
        String[] names = getResources().getStringArray(R.array.constant_names);
        // values needs at least as many entries as names, or building the rows throws.
        final String[] values = getResources().getStringArray(R.array.constant_values);
        String[] rows = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            rows[i] = names[i] + "\n" + values[i];
        }

        ListView list = (ListView) view.findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((ConstantCallback) getTargetFragment()).appendDigits(values[position]);
                dismiss();
            }
        });
        return view;
    }

    /**
     * Implemented by the target fragment to receive the chosen constant's value.
     */
    public interface ConstantCallback {

        void appendDigits(String digits);
    }
}

package com.jalnotia.calculator.ui.uiUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * A TextView that shows the selected item of a list and drops the list down on a tap. Picking a row
 * selects it and calls the OnItemSelectedListener with the row's index in the list and the row, a
 * TextView. The list is kept, not copied, so later changes to it show once attachDataSource is
 * called again.
 */
public class NiceSpinner extends TextView {

    private List<?> items;
    /**
     * Reads 0 before any list is attached and while the list is empty.
     */
    private int selectedIndex;
    private AdapterView.OnItemSelectedListener listener;
    private final ListPopupWindow popup;

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        popup = new ListPopupWindow(context);
        popup.setAnchorView(this);
        // While the list is showing, a modal popup keeps touches outside it from reaching the
        // views beneath.
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelectedIndex(position);
                popup.dismiss();
                if (listener != null) {
                    listener.onItemSelected(parent, view, position, id);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing until a non-empty list is attached.
                if (items != null && !items.isEmpty()) {
                    popup.show();
                }
            }
        });
    }

    /**
     * Shows the items in the drop-down list and selects the first one.
     */
    public <T> void attachDataSource(List<T> dataset) {
        items = dataset;
        // Each row shows its item's toString().
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, dataset));
        if (!dataset.isEmpty()) {
            setSelectedIndex(0);
        }
    }

    /**
     * Selects and shows the item at index without calling the listener.
     */
    public void setSelectedIndex(int index) {
        // The index must be within the attached list. Before attachDataSource, items is null and
        // this throws.
        setText(String.valueOf(items.get(index)));
        selectedIndex = index;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.listener = listener;
    }
}

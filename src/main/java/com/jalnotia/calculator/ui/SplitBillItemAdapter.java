/*
 * Shows a bill's items as rows with name, paid date, payer and amount. Dates and amounts are kept
 * as strings on each item and parsed on every bind: the paid date as epoch milliseconds and the
 * amount as a decimal. The item list is package-visible so the owning fragment can swap in a new
 * list and call notifyDataSetChanged itself.
 */
package com.jalnotia.calculator.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.dao.SplitBillItem;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

class SplitBillItemAdapter extends RecyclerView.Adapter<SplitBillItemAdapter.ItemViewHolder> {
    /**
     * Replaced directly by the fragment on each reload rather than through a setter.
     */
    ArrayList<SplitBillItem> items;

    /**
     * Uses the default locale's currency and rounds display to at most two fraction digits.
     */
    private NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

    public SplitBillItemAdapter(ArrayList<SplitBillItem> dataset) {
        this.items = dataset;
        currencyFormat.setMaximumFractionDigits(2);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_splitbill_itemlist_item, parent, false);

        return new ItemViewHolder(root);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        SplitBillItem model = items.get(position);
        holder.nameView.setText(model.name);

        // The stored string is read as milliseconds since the epoch; a null or non-numeric value
        // makes Long.valueOf throw NumberFormatException.
        Date date = new Date(Long.valueOf(model.paidDate));

        holder.dateView.setText(dateFormat.format(date));
        holder.paidByView.setText("Paid by "+model.paidByName);
        // Going through BigDecimal keeps the stored decimal exact until formatting. With the
        // default half-even rounding, "12.345" shows as 12.34 in the currency format.
        holder.amountView.setText(currencyFormat.format(new BigDecimal(model.amount)));
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the four text views of an item row for reuse across positions.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView paidByView;
        public TextView amountView;
        public TextView dateView;

        public ItemViewHolder(View root) {
            super(root);
            this.nameView = root.findViewById(R.id.nameTv);
            this.dateView = root.findViewById(R.id.dateTv);
            this.paidByView = root.findViewById(R.id.paidByTv);
            this.amountView = root.findViewById(R.id.amountTv);
        }

    }

}

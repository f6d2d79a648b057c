/*
 * Shows a list of SplitBill records as cards, each with the bill's name, its total as currency and
 * the date it was last modified. RecyclerView calls onCreateViewHolder and onBindViewHolder, which
 * cast to BillViewHolder and hand the work to inflateHolder and bindHolder. setBills replaces the
 * list and redraws every row.
 */
package com.jalnotia.calculator.ui;

import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.dao.SplitBill;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The adapter uses the raw Adapter type, so the overrides receive the base ViewHolder and cast it.
 */
class SplitBillAdapter extends RecyclerView.Adapter {
    private List<SplitBill> bills;
    /**
     * This is a default-locale currency format that the constructor caps at two fraction digits.
     */
    private NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

    public SplitBillAdapter(List<SplitBill> bills){
        this.bills = bills;
        this.currencyFormat.setMaximumFractionDigits(2);
    }

    public static class BillViewHolder extends RecyclerView.ViewHolder {

        public TextView billName;
        public TextView billDate;
        public TextView billAmount;
        public CardView cardView;
        
        public BillViewHolder(View v) {
            super(v);
            cardView = v.findViewById(R.id.card_view);
            billName = v.findViewById(R.id.billName);
            billDate = v.findViewById(R.id.billDate);
            billAmount = v.findViewById(R.id.billAmount);
        }
    }


    public BillViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_splitbill_list_item, parent, false);
        return new BillViewHolder(itemView);
    }


    public void bindHolder(BillViewHolder holder, int position) {
        SplitBill model= bills.get(position);
        holder.billName.setText(model.name);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Each transition name includes the bill id, so every row's name and card get distinct
            // shared-element names. The transition API exists only from Lollipop on.
            holder.billName.setTransitionName("transition" + model.id);
            holder.cardView.setTransitionName("transitionCvr" + model.id);
        }
        holder.billAmount.setText(currencyFormat.format(new BigDecimal(model.total)));
        // dateModified is turned into a Long and passed to Date, which reads it as milliseconds
        // since the epoch. It is shown as day/month/year.
        Date billDate = new Date(Long.valueOf(model.dateModified));
        holder.billDate.setText(dateFormat.format(billDate));
    }

    /**
     * Replacing the list calls notifyDataSetChanged, so every visible row is bound again from the
     * new list.
     */
    public void setBills(List<SplitBill> bills) {
        this.bills = bills;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return bills.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((BillViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateHolder(viewGroup, viewType);
    }
}

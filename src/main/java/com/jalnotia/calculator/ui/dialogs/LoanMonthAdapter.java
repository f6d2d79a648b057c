/*
 * Feeds a RecyclerView from a list of month entries. onCreateViewHolder inflates one row layout
 * and wraps its four text views in a LoanRowHolder, and onBindViewHolder fills those views from
 * the entry at that position. Both overrides forward to the typed public helpers createHolder and
 * bindHolder, so the cast to LoanRowHolder happens in one place. A single currency formatter is
 * set up once in the constructor and shared by all rows.
 */
package com.jalnotia.calculator.ui.dialogs;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotia.calculator.R;

import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.util.List;

/**
 * Shows one amortisation row per LoanMonthData: a month name, then principal, interest and balance
 * as whole currency amounts.
 */
class LoanMonthAdapter extends RecyclerView.Adapter {

    /**
     * Uses the default locale, and this one instance is reused for every bind instead of one being
     * built per row.
     */
    private NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
    private List<util.LoanMonthData> items;

    public LoanMonthAdapter(List<util.LoanMonthData> items) {

        this.items = items;
        // With no fraction digits the formatter rounds, so a value of 1234.56 shows as a whole
        // amount such as $1,235 in a US locale.
        currencyFormat.setMaximumFractionDigits(0);
    }

    @Override
    public int getItemCount() {
        // The list is kept by reference, so its size is read again on each call.
        return items.size();
    }

    public static class LoanRowHolder extends RecyclerView.ViewHolder {

        public TextView monthView;
        public TextView principalView;
        public TextView interestView;
        public TextView balanceView;

        public LoanRowHolder(View v) {

            super(v);

            monthView = (TextView) v.findViewById(R.id.year);
            principalView = (TextView) v.findViewById(R.id.principal);
            interestView = (TextView) v.findViewById(R.id.interest);
            balanceView = (TextView) v.findViewById(R.id.balance);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place holders are made for this adapter.
        bindHolder((LoanRowHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public LoanRowHolder createHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loan_list_item, parent, false);

        return new LoanRowHolder(view);
    }

    public void bindHolder(LoanRowHolder holder, int position) {

        util.LoanMonthData entry = items.get(position);

        // month is 1-based. For example, 1 maps to the first short month name. month must be
        // between 1 and 12, or the array lookup throws.
        holder.monthView.setText(new DateFormatSymbols().getShortMonths()[entry.month - 1]);
        holder.principalView.setText(currencyFormat.format(entry.loan.principal));
        holder.interestView.setText(currencyFormat.format(entry.loan.interest));
        holder.balanceView.setText(currencyFormat.format(entry.loan.balance));
    }
}

/*
 * Shows one RecyclerView row per LoanYearData entry. onCreateViewHolder delegates to createRow,
 * which inflates loan_list_item and caches its four text views in a LoanRowHolder.
 * onBindViewHolder delegates to bindRow, which fills those views from the list entry at that
 * position, formatting the three amounts as whole-unit currency.
 */
package com.jalnotia.calculator.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotia.calculator.R;

import java.text.NumberFormat;
import java.util.List;

import util.LoanYearData;

class LoanYearAdapter extends RecyclerView.Adapter {

    /**
     * Looks up the row's text views once, when the row is created, so that each later bind only
     * sets text.
     */
    public static class LoanRowHolder extends RecyclerView.ViewHolder {

        public TextView yearText;
        public TextView principalText;
        public TextView interestText;
        public TextView balanceText;

        public LoanRowHolder(View row) {
            super(row);
            this.yearText = (TextView)row.findViewById(R.id.year);
            this.principalText = (TextView)row.findViewById(R.id.principal);
            this.interestText = (TextView)row.findViewById(R.id.interest);
            this.balanceText = (TextView)row.findViewById(R.id.balance);
        }
    }

    /**
     * The adapter keeps the caller's list rather than a copy of it, and getItemCount reads its
     * size on every call.
     */
    private List<LoanYearData> loanYears;
    private NumberFormat currencyFormat;

    public LoanYearAdapter(List<LoanYearData> loanYears) {
        this.loanYears = loanYears;
        this.currencyFormat = NumberFormat.getCurrencyInstance();
        // The currency format follows the default locale, and setting no fraction digits makes it
        // round to whole units; in a US locale, 1234.56 is shown as $1,235.
        this.currencyFormat.setMaximumFractionDigits(0);
    }

    public LoanRowHolder createRow(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.loan_list_item, parent, false);

        return new LoanRowHolder(view);
    }

    public void bindRow(LoanRowHolder row, int i) {
        // The position must be a valid index into loanYears, which holds because getItemCount
        // reports that list's size.
        LoanYearData year = this.loanYears.get(i);
        row.yearText.setText(year.title);
        row.principalText.setText(this.currencyFormat.format(year.summary.principal));
        row.interestText.setText(this.currencyFormat.format(year.summary.interest));
        row.balanceText.setText(this.currencyFormat.format(year.summary.balance));
    }

    @Override
    public int getItemCount() {
        return this.loanYears.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a LoanRowHolder from
        // createRow.
        bindRow((LoanRowHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRow(parent, viewType);
    }
}

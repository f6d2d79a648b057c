/*
 * Shows each person on a bill with what they paid, their share, and their net balance, together
 * with a round badge holding the first letter of their name. The share is what they paid plus what
 * they owe. A balance of zero or more is labelled "owes" in the danger colour; a negative one is
 * negated and labelled "gets back" in the success colour. The caller-supplied context resolves
 * every string and colour.
 */
package com.jalnotia.calculator.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.dao.SplitBillPerson;
import com.jalnotia.calculator.ui.uiUtils.TextDrawable;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;

class SplitBillPersonAdapter extends RecyclerView.Adapter<SplitBillPersonAdapter.PersonViewHolder> {
    List<SplitBillPerson> persons;

    /**
     * Uses the default locale's currency and rounds display to at most two fraction digits.
     */
    private NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
    private Context context;

    private int[] colorPalette = {R.color.color_2, R.color.color_1, R.color.stat_maths_color,
            R.color.geo_maths_color, R.color.bootstrap_brand_primary, R.color.bootstrap_brand_warning,
            R.color.bootstrap_brand_danger, R.color.colorAccent, R.color.color_3};

    public SplitBillPersonAdapter(List<SplitBillPerson> dataset, Context context) {
        this.persons = dataset;
        currencyFormat.setMaximumFractionDigits(2);
        this.context = context;
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_splitbill_peoplelist_item, parent, false);

        return new PersonViewHolder(root);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(PersonViewHolder holder, int position) {
        SplitBillPerson model = persons.get(position);
        holder.nameView.setText(model.name);
        holder.paidView.setText(context.getString(R.string.paid)+" "+currencyFormat.format(model.amountPaid));
        // The share adds paid and owed, so paid 30 with owed -10 shows a share of 20.
        holder.shareView.setText(context.getString(R.string.share)+" "+currencyFormat.format(model.amountPaid.add(model.amountOwed)));

        // Zero falls into this branch, so a settled person is shown as owing 0.
        if(model.amountOwed.compareTo(BigDecimal.ZERO) >= 0) {
            holder.typeView.setText(context.getString(R.string.owes));
            holder.amountView.setText(currencyFormat.format(model.amountOwed));
            holder.amountView.setTextColor(ContextCompat.getColor(context, R.color.bootstrap_brand_danger));
        } else if(model.amountOwed.compareTo(BigDecimal.ZERO) < 0) {
            holder.typeView.setText(context.getString(R.string.gets_back));
            // A negative balance is negated for display, so owed -10 shows "gets back" 10.
            holder.amountView.setText(currencyFormat.format(model.amountOwed.multiply(new BigDecimal(-1))));
            holder.amountView.setTextColor(ContextCompat.getColor(context, R.color.bootstrap_brand_success));
        }

        // The badge letter is the first character of the name, so an empty name throws
        // StringIndexOutOfBoundsException here.
        String firstLetter = String.valueOf(model.name.charAt(0));
        // The badge normally uses the light grey colour; only a NumberFormatException from the
        // builder switches to the first palette colour.
        try {

            TextDrawable drawable = TextDrawable.builder()
                    .buildRound(firstLetter, ContextCompat.getColor(context, R.color.bootstrap_gray_light));

            holder.letterView.setImageDrawable(drawable);
        } catch (NumberFormatException e) {
            TextDrawable drawable = TextDrawable.builder()
                    .buildRound(firstLetter, ContextCompat.getColor(context, colorPalette[0]));

            holder.letterView.setImageDrawable(drawable);
        }


    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    public static class PersonViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView paidView;
        public TextView shareView;
        public TextView typeView;
        public TextView amountView;

        /**
         * Private, but still reachable from the enclosing adapter because the holder is a nested
         * class.
         */
        private ImageView letterView;

        public PersonViewHolder(View root) {
            super(root);
            this.letterView = root.findViewById(R.id.letterIV);
            this.nameView = root.findViewById(R.id.nameTv);
            this.paidView = root.findViewById(R.id.paidTv);
            this.shareView = root.findViewById(R.id.shareTv);
            this.typeView = root.findViewById(R.id.typeTv);
            this.amountView = root.findViewById(R.id.finalAmountTv);
        }

    }

}

/*
 * Computes a discounted price with optional tax, in one of two directions chosen by a spinner:
 * forward from the price before discount, or backward from the final price paid. The view is
 * inflated and its widgets are looked up in onCreateView, and the spinner and toolbar are set up
 * in onActivityCreated, so that order must hold. A click on the floating button runs calculate,
 * which reads the three text fields into BigDecimal fields shared with showResults. showResults
 * writes every value to the result card and spins the button. Input errors are shown on the text
 * fields instead of results.
 */
package com.jalnotia.calculator.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.uiUtils.NiceSpinner;
import com.jalnotia.calculator.ui.uiUtils.UiUtils;
import com.beardedhen.androidbootstrap.AwesomeTextView;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.LinkedList;

import util.ExpressionMath;

public class DiscountFragment
        extends Fragment {

    /**
     * Divisor for turning the percent inputs into fractions and back, as in 15 / 100 = 0.15.
     */
    private static final BigDecimal HUNDRED = new BigDecimal("100");

    /**
     * Uses the device's default locale, so the symbol and the number of fraction digits follow
     * that locale's currency.
     */
    private final NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();

    private Toolbar toolbar;
    private NiceSpinner opSpinner;

    private FloatingActionButton calculateButton;

    private LinearLayout resultLayout;

    private TextInputEditText actualPriceEditText;
    private TextInputEditText discountEditText;
    private TextInputEditText taxEditText;

    private TextInputLayout actualPriceLayout;
    private TextInputLayout discountLayout;

    private TextView actualPriceText;
    private TextView discountRateText;
    private TextView discountAmountText;
    private TextView finalPriceWoTaxText;
    private TextView taxRateText;
    private TextView taxAmountText;
    private TextView finalPriceText;

    private RadioGroup discountRadioGroup;

    /**
     * Results of the last run, written by calculateFromActualPrice or calculateFromFinalPrice and
     * read by showResults; both rates are held as percents, such as 15 for 15%.
     */
    private BigDecimal actualPrice;
    private BigDecimal discountRate;
    private BigDecimal discountAmount;
    private BigDecimal finalPrice;
    private BigDecimal taxRate;
    private BigDecimal taxAmount;
    private BigDecimal finalPriceWoTax;
    private DiscountType discountType;

    /**
     * Kept between clicks so that a new click can cancel a rotation that is still running.
     */
    private ObjectAnimator rotateAnimator;
    /**
     * Set in onCreateView and used later by initInputViews and by the delayed hint update in
     * onActivityCreated.
     */
    private View rootView;


    /**
     * Takes no arguments; every setting comes from the layout and the user's input.
     */
    public static DiscountFragment newInstance() {

        return new DiscountFragment();
    }

    private String formatCurrency(BigDecimal currency) {
        return currencyFormat.format(currency);
    }

    /**
     * Position 0 labels the shared price field as the price before discount, and position 1 labels
     * it as the final price. Positions beyond 1 leave the hint unchanged. The check skips the work
     * when the fragment has no activity, since getString needs one.
     */
    private void updateHint(int position) {
        if (getActivity() != null) {
            switch (position) {
                case 0:
                    actualPriceLayout.setHint(getString(R.string.actual_price));
                    break;
                case 1:
                    actualPriceLayout.setHint(getString(R.string.final_price));
                    break;
            }
        }
    }

    /**
     * The view's background must be a GradientDrawable, or the cast throws; only its fill color is
     * changed.
     */
    private void setGrayBackground(AwesomeTextView awesomeTextView) {
        GradientDrawable gradientDrawable = (GradientDrawable) awesomeTextView
                .getBackground();
        gradientDrawable.setColor(ContextCompat.getColor(getActivity(), R.color.bootstrap_gray_light));
    }

    private void calculate() {
        // Clears errors from the previous run so that only problems in this input show.
        actualPriceLayout.setError(null);
        discountLayout.setError(null);
        UiUtils.hideSoftKeyboard(getActivity());
        // Hidden first so that a run ending in an error leaves no stale figures on screen.
        resultLayout.setVisibility(View.GONE);
        // Zeroes every result so that values this run never computes, such as the tax when the tax
        // field is blank, show as 0 and not as figures from an earlier run.
        taxAmount = taxRate = discountAmount = discountRate = finalPrice = finalPriceWoTax = actualPrice = BigDecimal.ZERO;


        try {
            // Index 0 works forward from the price before discount and index 1 works backward from
            // the final price; any other index does nothing and leaves the results hidden.
            switch (opSpinner.getSelectedIndex()) {
                case 0:
                    calculateFromActualPrice();
                    break;
                case 1:
                    calculateFromFinalPrice();
                    break;
            }
        } catch (NumberFormatException e) {
            // readDecimal has already shown the error on the field that does not hold a number.
        }
    }

    /**
     * Reads a field's text as a decimal. Text that is not a plain decimal, such as "1,000" or ".",
     * shows the invalid-value error on the field's layout (on the tax field itself, which has
     * none) and throws, ending the run.
     */
    private BigDecimal readDecimal(String text, TextInputLayout layout) {
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            if (layout != null) {
                layout.setError(getString(R.string.invalid_data));
            } else {
                taxEditText.setError(getString(R.string.invalid_data));
            }
            throw e;
        }
    }

    /**
     * Forward mode. Example: a price of 200 with a 15% rate gives a discount of 30.00, a price
     * without tax of 170.00, and, at 10% tax, 17.00 tax and a final price of 187.00.
     */
    private void calculateFromActualPrice() {

        // The price is checked for emptiness before the discount, so a blank price reports only
        // its own error even when the discount is blank too.
        String actualPriceStr = actualPriceEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(actualPriceStr)) {
            String discountValStr = discountEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(discountValStr)) {
                // readDecimal flags text that is not a plain decimal, such as "1,000" or ".", on
                // its field and ends the run.
                actualPrice = readDecimal(actualPriceStr, actualPriceLayout);
                // The radio group is checked in initInputViews, so one of the two ids is normally
                // set and decides which field the discount text goes into.
                switch (discountRadioGroup.getCheckedRadioButtonId()) {
                    case R.id.discountRateRB:
                        discountType = DiscountType.RATE;
                        discountRate = readDecimal(discountValStr, discountLayout);
                        break;
                    case R.id.discountAmountRB:
                        discountType = DiscountType.AMOUNT;
                        discountAmount = readDecimal(discountValStr, discountLayout);
                        break;
                }

                // With a rate, the amount is rounded to 2 places: 200 × 15 / 100 = 30.00. With an
                // amount, the rate is found instead: 20 off 80 gives 20 × 100 / 80 = 25.00%.
                if (discountType == DiscountType.RATE) {
                    //discountAmount = actualPrice*(discount rate/100)
                    discountAmount = actualPrice.multiply(discountRate).divide(HUNDRED, 2, ExpressionMath.roundingMode);
                } else if (actualPrice.signum() == 0) {
                    // No rate follows from a zero price, so the price is flagged as invalid.
                    actualPriceLayout.setError(getString(R.string.invalid_data));
                    return;
                } else {
                    //discount rate =(discount amount / actual price) * 100
                    discountRate = discountAmount.multiply(HUNDRED).divide(actualPrice, 2, ExpressionMath.roundingMode);
                }
                // setScale keeps two decimals even when the amount came straight from the input:
                // 80 − 20 = 60 becomes 60.00.
                finalPriceWoTax = actualPrice.subtract(discountAmount).setScale(2, ExpressionMath.roundingMode);

                // Tax is optional. When it is blank, taxRate and taxAmount keep the zeros set in
                // calculate, and the final price equals the price without tax.
                String taxStr = taxEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(taxStr)) {
                    taxRate = readDecimal(taxStr, null);
                    // Tax is charged on the discounted price: 170.00 × 10 / 100 = 17.00, added to
                    // give 187.00.
                    taxAmount = finalPriceWoTax.multiply(taxRate).divide(HUNDRED, 2, ExpressionMath.roundingMode);
                    finalPrice = finalPriceWoTax.add(taxAmount);
                } else {
                    finalPrice = finalPriceWoTax;
                }

                showResults();
            } else {
                discountLayout.setError(getString(R.string.empty_error));
            }
        } else {
            actualPriceLayout.setError(getString(R.string.empty_error));
        }

    }

    /**
     * Backward mode. The tax is removed first, and the discount is then undone on the pre-tax
     * amount, which reverses the order used in forward mode.
     */
    private void calculateFromFinalPrice() {

        // The same field serves both modes; only its hint changes, through updateHint.
        String finalPriceStr = actualPriceEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(finalPriceStr)) {
            String discountValStr = discountEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(discountValStr)) {
                finalPrice = readDecimal(finalPriceStr, actualPriceLayout);
                switch (discountRadioGroup.getCheckedRadioButtonId()) {
                    case R.id.discountRateRB:
                        discountType = DiscountType.RATE;
                        discountRate = readDecimal(discountValStr, discountLayout);
                        break;
                    case R.id.discountAmountRB:
                        discountType = DiscountType.AMOUNT;
                        discountAmount = readDecimal(discountValStr, discountLayout);
                        break;
                }

                // As in forward mode, a blank tax field leaves the tax values at zero.
                String taxStr = taxEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(taxStr)) {
                    taxRate = readDecimal(taxStr, null);
                    // Removing tax divides the gross price by (1 + rate/100), with the fraction
                    // exact and the quotient rounded half-down to 2. Example: 110.00
                    // at 10% gives 110.00 / 1.10 = 100.00, so the tax is 10.00.
                    finalPriceWoTax = finalPrice.divide(BigDecimal.ONE.add(
                            taxRate.divide(HUNDRED)),
                            2, BigDecimal.ROUND_HALF_DOWN);
                    // Taken as a difference so that the price without tax plus the tax always
                    // equals the entered final price exactly, whatever the rounding.
                    taxAmount = finalPrice.subtract(finalPriceWoTax);
                } else {
                    finalPriceWoTax = finalPrice;
                }

                // Rate example: a pre-tax price of 170.00 at 15% gives 170.00 / 0.85 = 200.00 and
                // a discount of 30.00. Amount example: 100.00 plus 25 gives 125.00 and a rate of
                // 25 × 100 / 125 = 20.00%. The rate is tested with compareTo, so 100 and 100.00
                // are both caught.
                if (discountType == DiscountType.RATE) {
                    // A discount of 100% leaves no price to work back from.
                    if (discountRate.compareTo(HUNDRED) == 0) {
                        discountLayout.setError(getString(R.string.invalid_data));
                        return;
                    }
                    // actual price = final w/o vat / (1 - discount rate(%) / 100)
                    actualPrice = finalPriceWoTax.divide(BigDecimal.ONE.subtract(
                            discountRate.divide(HUNDRED)),
                            2, BigDecimal.ROUND_HALF_DOWN);

                    //discount amount = actual price - final price w/o  tax
                    discountAmount = actualPrice.subtract(finalPriceWoTax);
                } else {
                    //actual price = final price w/o tax+ discount amount
                    actualPrice = finalPriceWoTax.add(discountAmount).setScale(2, ExpressionMath.roundingMode);
                    // As forward, no rate follows from a zero price.
                    if (actualPrice.signum() == 0) {
                        actualPriceLayout.setError(getString(R.string.invalid_data));
                        return;
                    }

                    //discount rate =(discount amount / actual price) * 100
                    discountRate = discountAmount.multiply(HUNDRED).divide(actualPrice, 2, ExpressionMath.roundingMode);
                }


                // Reached only when every step above succeeded, since each error path either
                // returns or throws.
                showResults();


            } else {
                discountLayout.setError(getString(R.string.empty_error));
            }
        } else {
            actualPriceLayout.setError(getString(R.string.empty_error));
        }

    }

    /**
     * Runs inside onCreateView, after the layouts are found, because it needs rootView.
     */
    private void initInputViews() {
        actualPriceEditText = (TextInputEditText) rootView.findViewById(R.id.actualPriceET);
        discountEditText = (TextInputEditText) rootView.findViewById(R.id.discountET);
        discountRadioGroup = (RadioGroup) rootView.findViewById(R.id.discountRg);
        // The rate button starts checked, so the first run treats the discount as a percent.
        discountRadioGroup.check(R.id.discountRateRB);
        taxEditText = (TextInputEditText) rootView.findViewById(R.id.taxET);

        // Gives the seven result labels the same light gray fill.
        setGrayBackground((AwesomeTextView) rootView.findViewById(R.id.apATV));
        setGrayBackground((AwesomeTextView) rootView.findViewById(R.id.drATV));
        setGrayBackground((AwesomeTextView) rootView.findViewById(R.id.daATV));
        setGrayBackground((AwesomeTextView) rootView.findViewById(R.id.fpWoTaxATV));
        setGrayBackground((AwesomeTextView) rootView.findViewById(R.id.taxRateATV));
        setGrayBackground((AwesomeTextView) rootView.findViewById(R.id.taxAmountATV));
        setGrayBackground((AwesomeTextView) rootView.findViewById(R.id.fpATV));
    }

    /**
     * Money goes through formatCurrency, while rates are printed as the BigDecimal text plus "%".
     * A computed rate such as 25.00 keeps its two decimals, a zero rate prints as "0", and an
     * entered rate prints exactly as typed.
     */
    private void showResults() {
        startRotateAnimation();

        actualPriceText.setText(getString(R.string.actual_price) + " is " + formatCurrency(actualPrice));
        discountRateText.setText(getString(R.string.discount_rate) + " is " + discountRate + "%");
        discountAmountText.setText(getString(R.string.discount_am) + " is " + formatCurrency(discountAmount));
        finalPriceWoTaxText.setText(getString(R.string.final_am_wo_tax) + " is " + formatCurrency(finalPriceWoTax));
        taxRateText.setText(getString(R.string.tax_rate) + " is " + taxRate + "%");
        taxAmountText.setText(getString(R.string.tax_am) + " is " + formatCurrency(taxAmount));
        finalPriceText.setText(getString(R.string.final_price) + " is " + formatCurrency(finalPrice));

        //final results
        resultLayout.setVisibility(View.VISIBLE);
        // Cleared again on success, so errors set earlier in the run do not stay beside valid
        // results.
        discountLayout.setError(null);
        actualPriceLayout.setError(null);
    }

    /**
     * Gives the toolbar a tinted close icon; tapping it hands over to the activity's back
     * handling, which closes the screen.
     */
    private void setupToolbar() {

        toolbar.setNavigationIcon(
                UiUtils.setTint(ContextCompat.getDrawable(getActivity(), R.drawable.ic_close_white_24dp),
                        ContextCompat.getColor(getActivity(), R.color.light_toolbar_item_color)));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * A new animator is built for each run, turning the button once through 360 degrees. It shows
     * a progress icon while it turns and a tick when it ends.
     */
    private void startRotateAnimation() {
        rotateAnimator = ObjectAnimator
                .ofFloat(calculateButton, "rotation", 0f, 360f);
        Animator.AnimatorListener rotateAnimatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // getActivity is null here if the fragment is detached before the 400 ms
                // rotation ends.
                if (!isAdded()) return;
                calculateButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_tick));
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {

                // Runs synchronously from start(), while showResults is still running in an
                // attached fragment.
                calculateButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_donut_large_white_24dp));
            }
        };
        rotateAnimator.addListener(rotateAnimatorListener);
        // A 400 ms turn; onAnimationEnd relies on this window.
        rotateAnimator.setDuration(400);
        rotateAnimator.start();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupToolbar();
        // The spinner's item order must match the indices used in calculate and updateHint: the
        // forward mode first, then the backward mode.
        LinkedList<String> data = new LinkedList<>(Arrays.asList(
                getResources().getStringArray(R.array.discount_op_array)));
        opSpinner.attachDataSource(data);

        // Changing the mode relabels the price field and hides results that belong to the other
        // mode.
        opSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateHint(position);
                resultLayout.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Starts in forward mode, matching the price hint set below.
        opSpinner.setSelectedIndex(0);

        // The 400 ms wait is covered by updateHint's activity check if the fragment is detached in
        // between.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and newer the hint is set after a short delay
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateHint(0);
                }
            }, 400);
        } else {
            updateHint(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_finance_discount2, container, false);

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        opSpinner = (NiceSpinner) rootView.findViewById(R.id.op_spinner);

        calculateButton = (FloatingActionButton) rootView.findViewById(R.id.calculateBtn);
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are removed before cancel, because cancel calls onAnimationEnd.
                // Otherwise the old rotation would set the tick icon in the middle of the new run.
                if (rotateAnimator != null) {
                    rotateAnimator.removeAllListeners();
                    rotateAnimator.cancel();
                }
                calculate();

            }
        });

        // The result card and its seven text views are written only by showResults and hidden by
        // calculate and by a change of mode.
        resultLayout = (LinearLayout) rootView.findViewById(R.id.result_cvr);
        actualPriceText = (TextView) rootView.findViewById(R.id.actualPriceTV);
        discountRateText = (TextView) rootView.findViewById(R.id.discountRateTV);
        discountAmountText = (TextView) rootView.findViewById(R.id.discountAmountTV);
        finalPriceWoTaxText = (TextView) rootView.findViewById(R.id.fpWoTaxTV);
        taxRateText = (TextView) rootView.findViewById(R.id.taxRateTV);
        taxAmountText = (TextView) rootView.findViewById(R.id.taxAmountTV);
        finalPriceText = (TextView) rootView.findViewById(R.id.fpTV);

        actualPriceLayout = (TextInputLayout) rootView.findViewById(R.id.actualPriceETCvr);
        discountLayout = (TextInputLayout) rootView.findViewById(R.id.discountETCvr);
        initInputViews();

        return rootView;
    }

    /**
     * Records which kind of discount the radio group chose, so the later arithmetic knows whether
     * the rate or the amount was entered.
     */
    enum DiscountType {
        RATE, AMOUNT
    }
}

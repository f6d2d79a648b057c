/*
 * Computes the largest loan principal whose monthly instalment stays within a typed maximum EMI,
 * for a given annual interest rate and a term in years and months. onCreateView inflates the
 * layout, binds every view field, shows zero amounts in the result labels, regroups the EMI text
 * as it is typed and wires the calculate button. onActivityCreated then sets up the toolbar and
 * shows the button. A button press cancels any running icon rotation and calls calculate, which
 * validates the inputs, marks faulty fields, and on success fills the labels, draws the
 * principal/interest pie chart and scrolls to the results. All view fields are null until
 * onCreateView has run, so every other method depends on it having run first.
 */
package com.jalnotia.calculator.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.uiUtils.ScrollAwareFABBehavior;
import com.jalnotia.calculator.ui.uiUtils.UiUtils;
import com.beardedhen.androidbootstrap.AwesomeTextView;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;

import util.NumberFormatter;

/**
 * Find out how much of a Loan one can afford based on maxEmi criteria
 */
public class LoanAffordFragment extends Fragment {

    /**
     * Uses the default locale. calculate sets its maximum fraction digits to 0 and the setting
     * persists, so amounts are shown in whole currency units from the first successful calculation
     * onward.
     */
    private final NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
    /**
     * Shared by the EMI watcher, which regroups the typed text, and by calculate, which parses
     * that grouped text back. Both therefore follow the same locale grouping.
     */
    private final NumberFormat numberFormat = NumberFormat.getNumberInstance();
    private FloatingActionButton calculateButton;
    /**
     * Kept in a field so the click handler can detach the listeners of a rotation that is still
     * running and cancel it before a new calculation starts.
     */
    private ObjectAnimator rotationAnimator;
    private NestedScrollView scrollView;
    private TextInputEditText maxEmiInput;
    private TextInputEditText interestInput;
    private TextInputEditText termYearInput;
    private TextInputEditText termMonthInput;
    private TextInputLayout maxEmiLayout;
    private TextInputLayout interestLayout;
    private TextInputLayout termYearLayout;
    private TextInputLayout termMonthLayout;
    private Toolbar toolbar;
    private PieChart pieChart;
    private TextView maxLoanText;
    private TextView totalAmountText;
    private TextView interestPayableText;
    private View rootView;

    public static LoanAffordFragment newInstance() {
        return new LoanAffordFragment();
    }

    /**
     * Present value of an annuity: P = E × ((1+r)^n − 1) / ((1+r)^n × r), where r is the monthly
     * rate (annual percent / 12 / 100). Example: E = 1000, 12 %, 12 months gives r = 0.01, v ≈
     * 1.12682503, and P ≈ 126.825 / 1.126825 / 0.01 ≈ 11255.08. A zero rate makes the last
     * division throw ArithmeticException, which is why calculate rejects a zero rate.
     */
    private static BigDecimal calculateMaxLoan(final BigDecimal maxEmi,
                                               final BigDecimal interest,
                                               final int tenureMonths) {

        //rate in percent
        BigDecimal r = interest.divide(new BigDecimal(12), 8, BigDecimal.ROUND_HALF_DOWN);
        // Each division rounds to 8 decimal places. For 7 % this gives 0.58333333 / 100 =
        // 0.00583333, so the rate carries that truncation into every later step.
        r = r.divide(new BigDecimal(100), 8, BigDecimal.ROUND_HALF_DOWN);

        // pow is exact, so the scale of v grows to 8 × tenureMonths digits (2880 for 360 months)
        // before the divisions bring it back to 8.
        BigDecimal v = BigDecimal.ONE.add(r).pow(tenureMonths);
        BigDecimal V = v.subtract(BigDecimal.ONE).multiply(maxEmi);
        V = V.divide(v, 8, BigDecimal.ROUND_HALF_DOWN);
        V = V.divide(r, 8, BigDecimal.ROUND_HALF_DOWN);

        return V;
    }

    /**
     * Percent values are enabled, so each slice shows its share of the total repaid. Entry index 0
     * is principal and index 1 is interest, and they line up by position with the labels and
     * colors lists.
     */
    private void showPieChart(final BigDecimal principalAmount,
                              final BigDecimal interestAmount) {

        pieChart.setVisibility(View.VISIBLE);
        pieChart.setUsePercentValues(true);
        pieChart.setExtraOffsets(5, 10, 5, 5);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setCenterTextSize(26f);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColorTransparent(true);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        pieChart.setHoleRadius(40f);
        pieChart.setTransparentCircleRadius(44f);

        pieChart.setDrawCenterText(true);

        // -90 degrees is twelve o'clock, so the principal slice starts at the top.
        pieChart.setRotationAngle(-90);

        pieChart.getLegend().setEnabled(false);
        pieChart.setDescription(getString(R.string.hl_pie_hdr));

        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(false);

        ArrayList<String> labels = new ArrayList<>();
        labels.add("Principal");
        labels.add("Interest");

        ArrayList<Entry> yVals = new ArrayList<>();
        // floatValue loses precision, but the chart only shows percentages, so the loss does not
        // show.
        yVals.add(new Entry(principalAmount.floatValue(), 0));
        yVals.add(new Entry(interestAmount.floatValue(), 1));

        PieDataSet dataSet = new PieDataSet(yVals, "");
        dataSet.setSliceSpace(1f);
        dataSet.setSelectionShift(14f);

        // add color
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(ContextCompat.getColor(getActivity(), R.color.hl_principal));
        colors.add(ContextCompat.getColor(getActivity(), R.color.hl_interest));
        dataSet.setColors(colors);

        PieData data = new PieData(labels, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(12f);
        data.setValueTextColor(Color.WHITE);
        pieChart.setData(data);
        pieChart.setVisibility(View.VISIBLE);

        pieChart.invalidate(); // refresh

        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuart);
    }

    /**
     * The scroll-aware behavior is attached only on KitKat and later. Earlier versions keep
     * whatever behavior the layout assigns.
     */
    private void showCalculateButton() {

        calculateButton.show();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            CoordinatorLayout.LayoutParams params =
                    (CoordinatorLayout.LayoutParams) calculateButton.getLayoutParams();
            params.setBehavior(new ScrollAwareFABBehavior());
            calculateButton.setLayoutParams(params);
        }
    }


    /**
     * Errors are cleared first, then checked in order. An empty EMI, an empty rate, or both term
     * fields empty each stop further checks, so only that one error shows. Past those checks, each
     * field is parsed on its own, so several errors can show at once.
     */
    private void calculate() {
        boolean err = false;

        //reset UI first
        maxEmiLayout.setError(null);
        interestLayout.setError(null);
        termYearLayout.setError(null);
        termMonthLayout.setError(null);

        BigDecimal maxEmi = BigDecimal.ZERO;
        BigDecimal interestRate = BigDecimal.ZERO;
        int tYears = 0;
        int tMonths = 0;
        int tenure = 0;

        UiUtils.hideSoftKeyboard(getActivity());

        //Get input field Data first
        String maxEmiTxt = maxEmiInput.getText().toString().trim();
        String interestRateTxt = interestInput.getText().toString().trim();
        String tYearsTxt = termYearInput.getText().toString().trim();
        String tMonthTxt = termMonthInput.getText().toString().trim();


        //input validations
        if (!TextUtils.isEmpty(maxEmiTxt)) {
            if (TextUtils.isEmpty(interestRateTxt)) {
                interestLayout.setError(getString(R.string.empty_error));
                err = true;
            } else {
                if (TextUtils.isEmpty(tYearsTxt) && TextUtils.isEmpty(tMonthTxt)) {
                    termYearLayout.setError(getString(R.string.empty_error));
                    err = true;
                } else {
                    //validate maxEmi entered
                    try {
                        // Parses locale-grouped text such as "25,000" in an English locale, as
                        // produced by the watcher. A zero EMI is rejected as invalid.
                        Number number = numberFormat.parse(maxEmiTxt);
                        maxEmi = new BigDecimal(number.toString());
                        if (maxEmi.compareTo(BigDecimal.ZERO) == 0) {
                            maxEmiLayout.setError(getString(R.string.invalid_data));
                            err = true;
                        }
                    } catch (Exception ex) {
                        maxEmiLayout.setError(getString(R.string.invalid_data));
                        err = true;
                    }
                    try {
                        //sometimes user put decimal value with comma or
                        // any wrong way, which can be a crash condition. Check for that and correct it
                        interestRateTxt = interestRateTxt.replace(String.valueOf(NumberFormatter.getDecimalSeparator()), ".");
                        interestRate = new BigDecimal(interestRateTxt);
                        if (interestRate.compareTo(BigDecimal.ZERO) == 0) {
                            interestLayout.setError(getString(R.string.invalid_data));
                            err = true;
                        }
                    } catch (Exception ex) {
                        interestLayout.setError(getString(R.string.invalid_data));
                        err = true;
                    }
                    if (!TextUtils.isEmpty(tYearsTxt)) {
                        try {
                            tYears = Integer.parseInt(tYearsTxt);
                            // Years set tenure first and months are added afterwards with +=. For
                            // example, years "2" and months "6" give 30 months, and months alone
                            // give just the months.
                            tenure = tYears * 12;
                        } catch (NumberFormatException nfe) {
                            termYearLayout.setError(getString(R.string.invalid_data));
                            err = true;
                        }
                    }
                    if (!TextUtils.isEmpty(tMonthTxt)) {
                        try {
                            tMonths = Integer.parseInt(tMonthTxt);
                            tenure += tMonths;
                        } catch (NumberFormatException nfe) {
                            termMonthLayout.setError(getString(R.string.invalid_data));
                            err = true;
                        }
                    }
                    // Covers terms such as years "0" with months blank. The error goes on the year
                    // field only when no other error is already shown.
                    if (tenure == 0) {
                        if (!err) {
                            termYearLayout.setError(getString(R.string.invalid_data));
                            err = true;
                        }
                    }
                }
            }
        } else {
            maxEmiLayout.setError(getString(R.string.empty_error));
            err = true;
        }

        if (!err) {

            animateButtonIcon();

            // Set before any result is formatted, so every result label below shows whole units.
            currencyFormat.setMaximumFractionDigits(0);

            BigDecimal maxLoan = calculateMaxLoan(maxEmi, interestRate, tenure);

            // The displayed maximum is rounded to whole units. The value kept for arithmetic keeps
            // 3 decimals, so the interest is not skewed by the display rounding.
            maxLoanText.setText(getString(R.string.max_loan_afford) + " " + currencyFormat.format(maxLoan.setScale(0, BigDecimal.ROUND_HALF_DOWN)));

            BigDecimal principalAmount = maxLoan.setScale(3, BigDecimal.ROUND_HALF_DOWN);
            // Total repaid is EMI × months, rounded to whole units. In the 1000 × 12 example,
            // total is 12000, principal is 11255.083, and interest is 744.917, which displays as
            // 745 under HALF_DOWN rounding.
            BigDecimal totalAmnt = maxEmi.multiply(new BigDecimal(tenure)).setScale(0, BigDecimal.ROUND_HALF_DOWN);

            totalAmountText.setText(getString(R.string.total_amount_is).replace("::", currencyFormat.format(totalAmnt)));
            BigDecimal interestPayable = totalAmnt.subtract(principalAmount).setScale(0, BigDecimal.ROUND_HALF_DOWN);
            interestPayableText.setText(getString(R.string.total_interest_is).replace("::", currencyFormat.format(interestPayable)));

            // The chart receives the unrounded difference (744.917 in the example), not the
            // rounded value shown in the label.
            showPieChart(principalAmount, totalAmnt.subtract(principalAmount));

            // Scrolls to the top of the total-amount label so the results come into view.
            UiUtils.scrollToBottom(scrollView, totalAmountText.getTop());
        }
    }

    /**
     * Builds a new 500 ms full turn on each call. The icon becomes the donut when the turn starts
     * and the tick when it ends.
     */
    private void animateButtonIcon() {

        rotationAnimator = ObjectAnimator.ofFloat(calculateButton, "rotation", 0, 360);

        final Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                calculateButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_donut_large_white_24dp));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the fragment is detached, getActivity() returns null and the drawable
                // lookup would fail, so the end callback returns early.
                if (!isAdded()) return;
                calculateButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_tick));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                //NA
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                //NA
            }
        };

        rotationAnimator.addListener(animatorListener);
        rotationAnimator.setDuration(500);
        rotationAnimator.start();
    }

    /**
     * Tints the close icon white and passes navigation presses to the activity's back handling.
     */
    private void setupToolbar() {

        toolbar.setNavigationIcon(UiUtils.setTint(ContextCompat.getDrawable(getActivity(),
                R.drawable.ic_close_white_24dp), ContextCompat.getColor(getActivity(), android.R.color.white)));
        toolbar.setTitle(getString(R.string.loan_afford));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        setupToolbar();
        // On Lollipop and later the button appears 400 ms later via rootView, which onCreateView
        // must already have set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCalculateButton();
                }
            }, 400);
        } else {
            showCalculateButton();
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_finance_afford, container, false);
        calculateButton = (FloatingActionButton) rootView.findViewById(R.id.calculateBtn);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.scroll);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);


        pieChart = (PieChart) rootView.findViewById(R.id.piechart);
        maxLoanText = (TextView) rootView.findViewById(R.id.max_loan);
        interestPayableText = (TextView) rootView.findViewById(R.id.interestPayable);
        totalAmountText = (TextView) rootView.findViewById(R.id.totalAmount);

        // The string resources hold a "::" placeholder, which is replaced by the formatted amount.
        // currencyFormat still has its default fraction digits here, so the zero shows with locale
        // decimals until the first calculation.
        maxLoanText.setText(getString(R.string.max_loan_afford) + " " + currencyFormat.format(0));
        interestPayableText.setText(getString(R.string.total_interest_is).replace("::", currencyFormat.format(0)));
        totalAmountText.setText(getString(R.string.total_amount_is).replace("::", currencyFormat.format(0)));

        maxEmiInput = (TextInputEditText) rootView.findViewById(R.id.maxEmiTv);
        maxEmiInput.addTextChangedListener(new TextWatcher() {

            // setText inside afterTextChanged fires the watcher again. The flag turns that nested
            // call into a no-op and so prevents endless recursion.
            boolean isFormatting = false;

            @Override
            public void afterTextChanged(Editable s) {

                if (!TextUtils.isEmpty(s) && !isFormatting) {
                    isFormatting = true;
                    // Grouping separators and other non-digit characters are stripped, so the text
                    // can be regrouped from the plain number. The locale decimal separator
                    // becomes '.', the only one kept, and the typed fraction is kept as typed.
                    String targetStr = NumberFormatter.plainAmount(s).replaceAll("[^\\d.]", "");
                    BigDecimal amount;
                    try {
                        amount = new BigDecimal(targetStr);
                    } catch (NumberFormatException e) {
                        // Input such as "." is not a number yet; leave it as typed
                        isFormatting = false;
                        return;
                    }
                    String moneyString = NumberFormatter.regroup(numberFormat, amount, targetStr);
                    maxEmiInput.setText(moneyString);
                    // setText resets the cursor, so it is moved to the end of the regrouped text.
                    maxEmiInput.setSelection(moneyString.length());

                    isFormatting = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Empty impl
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //Empty impl
            }
        });

        interestInput = (TextInputEditText) rootView.findViewById(R.id.loanInterestTv);
        termYearInput = (TextInputEditText) rootView.findViewById(R.id.loanTermYearTv);
        termMonthInput = (TextInputEditText) rootView.findViewById(R.id.loanTermMonthTv);

        maxEmiLayout = (TextInputLayout) rootView.findViewById(R.id.maxEmiTvCvr);
        interestLayout = (TextInputLayout) rootView.findViewById(R.id.loanInterestTvCvr);
        termYearLayout = (TextInputLayout) rootView.findViewById(R.id.loanTermYearTvCvr);
        termMonthLayout = (TextInputLayout) rootView.findViewById(R.id.loanTermMonthTvCvr);

        AwesomeTextView aw = (AwesomeTextView) rootView.findViewById(R.id.maxATV);
        // Casts assume each badge background is a GradientDrawable. The three badges are recolored
        // light gray the same way.
        GradientDrawable shape = (GradientDrawable) aw.getBackground();
        shape.setColor(ContextCompat.getColor(getActivity(), R.color.bootstrap_gray_light));

        aw = (AwesomeTextView) rootView.findViewById(R.id.interestATV);
        shape = (GradientDrawable) aw.getBackground();
        shape.setColor(ContextCompat.getColor(getActivity(), R.color.bootstrap_gray_light));

        aw = (AwesomeTextView) rootView.findViewById(R.id.totalATV);
        shape = (GradientDrawable) aw.getBackground();
        shape.setColor(ContextCompat.getColor(getActivity(), R.color.bootstrap_gray_light));

        calculateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Listeners are removed before cancel, because cancel also fires onAnimationEnd.
                // Without the removal, the old listener would put the tick icon back just as the
                // new calculation starts its own rotation.
                if (rotationAnimator != null) {
                    rotationAnimator.removeAllListeners();
                    rotationAnimator.cancel();
                }
                calculate();
            }
        });
        return rootView;
    }
}

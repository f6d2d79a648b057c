/*
 * Runs a loan EMI calculator screen: the user enters an amount, an annual rate, a term in years
 * and/or months and a start date, and a press on the floating button validates the input and
 * computes the monthly payment. calculate writes principal, annualRate, totalMonths, emi and
 * totalPayable, draws a principal-versus-interest pie chart, then starts LoanScheduleTask. That
 * task runs buildSchedule off the UI thread to split every month into interest and principal,
 * grouped by calendar year. Its onPostExecute then fills the result texts, the paid-till-today
 * totals and the yearly list. A spinning icon on the floating button marks the work in progress,
 * and onPostExecute ends it.
 */
package com.jalnotia.calculator.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.dialogs.InfoDialog;
import com.jalnotia.calculator.ui.dialogs.LoanMonthDialog;
import com.jalnotia.calculator.ui.uiUtils.CustomRecyclerView;
import com.jalnotia.calculator.ui.uiUtils.DatePickerFragment;
import com.jalnotia.calculator.ui.uiUtils.DividerItemDecoration;
import com.jalnotia.calculator.ui.uiUtils.RecyclerItemClickListener;
import com.jalnotia.calculator.ui.uiUtils.ScrollAwareFABBehavior;
import com.jalnotia.calculator.ui.uiUtils.UiUtils;
import com.beardedhen.androidbootstrap.AwesomeTextView;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;

import org.threeten.bp.LocalDate;
import org.threeten.bp.temporal.ChronoUnit;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import util.LoanData;
import util.LoanMonthData;
import util.LoanYearData;
import util.NumberFormatter;

/**
 * Implements the date picker's listener so the picker, given this fragment as its target, can
 * report a new start date through dateChanged.
 */
public class EmiCalculatorFragment extends Fragment implements DatePickerFragment.DateChangedListener {

    /**
     * Default-locale currency format; calculate sets its maximum fraction digits to 0, so from the
     * first valid calculation on, every amount it formats is shown in whole units.
     */
    private final NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
    /**
     * Default-locale number format, used to parse the grouped loan amount in calculate and to
     * regroup it while typing.
     */
    private final NumberFormat numberFormat = NumberFormat.getNumberInstance();
    private View rootView;
    private TextInputEditText loanAmountField;
    private TextInputEditText interestRateField;
    private TextInputEditText termYearsField;
    private TextInputEditText termMonthsField;
    private Button dateButton;
    private TextInputLayout loanAmountLayout;
    private TextInputLayout interestRateLayout;
    private TextInputLayout termYearsLayout;
    private TextInputLayout termMonthsLayout;
    private FloatingActionButton calculateButton;

    private NestedScrollView scrollView;
    private LinearLayout resultCard;
    /**
     * Defaults to today, so until a past date is picked no month counts as already paid and the
     * till-date totals stay at zero.
     */
    private LocalDate startDate = LocalDate.now();
    /**
     * principal holds no value until calculate runs, while emi starts at zero.
     */
    private BigDecimal principal, emi = BigDecimal.ZERO;
    private BigDecimal annualRate;
    /**
     * Years times 12 plus extra months, e.g. 2 years and 6 months give 30.
     */
    private int totalMonths;
    private BigDecimal totalPayable = BigDecimal.ZERO;
    /**
     * Interest paid in the months before today; written by buildSchedule on the background thread
     * and replaced by the full interest in updateTotals when the loan is already over.
     */
    private long interestTillDate;
    private Toolbar toolbar;
    private TextView emiText, interestPayableText, totalAmountText, totalTillDateText, totalDivideText;
    /**
     * Null until the first valid calculation; a new animator replaces it on each one.
     */
    private ObjectAnimator rotationAnimator;

    private PieChart pieChart;

    private Button detailsButton;
    private Button breakButton;

    private CustomRecyclerView statRecycler;
    /**
     * Replaced by a new list on each schedule build; the list's item click indexes it by position.
     */
    private List<LoanYearData> loanYears;

    private LinearLayout monthView;

    public static EmiCalculatorFragment newInstance() {
        return new EmiCalculatorFragment();
    }

    /**
     * Returns the EMI amount to be paid each month, calculated as:
     * <p>
     * {@code P * J * ((1+J)^N)/(((1+J)^N)-1)}
     * <p>
     * where:
     * <p>
     * P=Principal Amount
     * J=Monthly Interest Rate (= rate per year / 12 /100)
     * N=Total number of months
     *
     * @param principal The principal Amount of the loan
     * @param rate      The rate of interest per annum (not monthly)
     * @param months    The total number of monthly payments
     */
    private static BigDecimal computeEmi(BigDecimal principal, BigDecimal rate, int months) {

        // J is rounded to 8 decimal places at each step; for 12% a year, 12 / 12 = 1, then 1 / 100
        // = 0.01. calculate rejects a rate of zero or less, so J is above zero and the divisor
        // below is not zero.
        BigDecimal monthlyInterestRate = rate.divide(new BigDecimal(12), 8, BigDecimal.ROUND_HALF_DOWN);
        monthlyInterestRate = monthlyInterestRate.divide(new BigDecimal(100), 8, BigDecimal.ROUND_HALF_DOWN);

        // pow is exact, so the scale grows with the term (8 decimals times months); only the final
        // division rounds back to 8 places.
        BigDecimal r_plus_1_power_n = monthlyInterestRate.add(BigDecimal.ONE).pow(months);

        BigDecimal r_plus_1_power_n_minus_1 = r_plus_1_power_n.subtract(BigDecimal.ONE);

        // Worked example: P = 100000, 12% a year, 12 months gives J = 0.01 and (1.01)^12 ≈
        // 1.126825, so the payment is 100000 × 0.01 × 1.126825 / 0.126825 ≈ 8884.88.
        return monthlyInterestRate.multiply(principal).multiply(r_plus_1_power_n).divide(r_plus_1_power_n_minus_1, 8, BigDecimal.ROUND_HALF_DOWN);
    }

    // Splits every monthly payment into interest and principal, grouped by calendar year,
    // and sums the interest already paid up to today.
    private void buildSchedule(long emi) {
        // A fresh list is built on every run, so an earlier schedule is never mixed in.
        loanYears = new ArrayList<LoanYearData>();

        int month = startDate.getMonthValue();
        int year = startDate.getYear();

        BigDecimal monthlyInterestRate = annualRate.divide(new BigDecimal(12), 8, BigDecimal.ROUND_HALF_UP);
        monthlyInterestRate = monthlyInterestRate.divide(new BigDecimal(100), 8, BigDecimal.ROUND_HALF_DOWN);

        // The balance is tracked in whole units; longValue drops any fraction of the principal.
        long balance = principal.longValue();

        long totalInterest;
        long totalPrincipal;
        long totalPayable;

        interestTillDate = 0;

        // mthCounter counts months across all years so it can be compared with the months elapsed
        // since the start date.
        long mthsUntilNow = 0, mthCounter = 0;

        // mthsUntilNow stays 0 unless this condition on startDate holds. In that case no month
        // adds to interestTillDate.
        if (startDate.isBefore(LocalDate.now()))
            mthsUntilNow = ChronoUnit.MONTHS.between(startDate, LocalDate.now());

        int monthsCalculated = 0;
        // Each pass builds one calendar year. The first year begins at the start month and later
        // years begin in January. For example, a November start with 14 months gives a year of 2
        // months and then a year of 12.
        while (monthsCalculated < totalMonths) {

            LoanYearData loanYear = new LoanYearData();
            loanYear.title = String.valueOf(year);

            totalInterest = totalPrincipal = totalPayable = 0;

            // The inner loop runs at least once per year, since month is at most 12 and months
            // remain, so the months list below is never empty when it is read.
            while (month <= 12 && monthsCalculated < totalMonths) {

                // Monthly interest is the current balance times J, rounded to a whole unit; with
                // balance 100000 and J 0.01 it is 1000, and an 8884 payment then repays 7884,
                // leaving 92116.
                long interestForTheMonth = monthlyInterestRate.multiply(new BigDecimal(balance)).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();

                LoanData monthData = new LoanData();
                monthData.payment = emi;
                monthData.interest = interestForTheMonth;
                monthData.principal = emi - interestForTheMonth;

                monthData.principal = Math.abs(monthData.principal);
                monthData.balance = balance - monthData.principal;

                balance = monthData.balance;

                LoanMonthData monthEntry = new LoanMonthData();
                monthEntry.month = month;
                monthEntry.loan = monthData;

                if (loanYear.months == null) {
                    loanYear.months = new ArrayList<LoanMonthData>();
                }
                loanYear.months.add(monthEntry);


                // Year Totals
                totalInterest += monthData.interest;
                totalPrincipal += monthData.principal;
                totalPayable += monthData.payment;


                // Only the first mthsUntilNow months add their interest to the till-date sum.
                if (mthCounter < mthsUntilNow) {
                    interestTillDate += interestForTheMonth;
                }

                month++;
                monthsCalculated++;
                mthCounter++;
            }

            LoanData yearData = new LoanData();
            yearData.interest = totalInterest;
            yearData.payment = totalPayable;
            yearData.principal = totalPrincipal;

            // Whole-unit rounding of interest and the truncated payment can leave a small residue
            // after the final month, so that month's balance is set to zero.
            if (monthsCalculated == (totalMonths)) {
                loanYear.months.get(loanYear.months.size() - 1).loan.balance = 0; // Last Month Balance should always be zero
            }

            // A year's closing balance is that of its last month, so the final year closes at
            // zero.
            yearData.balance = loanYear.months.get(loanYear.months.size() - 1).loan.balance;


            loanYear.summary = yearData;
            loanYears.add(loanYear);

            year++;
            month = 1;
        }

    }

    /**
     * Draws the pie from the two amounts given, shown as percentages of their sum; calculate
     * passes totalPayable minus principal as the interest.
     */
    private void showPieChart(BigDecimal principal, BigDecimal interest) {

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

        pieChart.setRotationAngle(-90);

        // With the legend hidden, the two slices are told apart only by their colors and labels.
        pieChart.getLegend().setEnabled(false);
        pieChart.setDescription(getString(R.string.hl_pie_hdr));

        // disable rotation of the chart by touch
        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(false);


        // Labels, entry x-indices and colors all use the same order, principal at 0 and interest
        // at 1, so each slice gets its own label and color.
        List<String> labels = new ArrayList<>();
        labels.add("Principal");
        labels.add("Interest");

        List<Entry> values = new ArrayList<>();
        values.add(new Entry(principal.floatValue(), 0));
        values.add(new Entry(interest.floatValue(), 1));

        PieDataSet dataSet = new PieDataSet(values, "");
        dataSet.setSliceSpace(1f);
        dataSet.setSelectionShift(14f);

        ArrayList<Integer> colors = new ArrayList<Integer>();

        colors.add(ContextCompat.getColor(getActivity(), R.color.hl_principal));
        colors.add(ContextCompat.getColor(getActivity(), R.color.hl_interest));

        dataSet.setColors(colors);

        PieData data = new PieData(labels, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(12f);
        data.setValueTextColor(Color.WHITE);

        pieChart.setData(data);
        pieChart.setVisibility(View.VISIBLE);
        pieChart.invalidate();
        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuart);
    }


    @Override
    public void dateChanged(LocalDate date, int month) {
        dateButton.setText(date.format(DateCalculatorFragment.mediumDateFormat));
        startDate = date;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar();
        setupRecyclerView();
        // On Lollipop and later the button is shown after a 400 ms delay; on older versions it is
        // shown at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFab();
                }
            }, 400L);
        } else
            showFab();
    }

    /**
     * The scroll-aware behavior is attached only from KitKat on; on older versions the button
     * keeps the behavior given by its layout.
     */
    private void showFab() {
        calculateButton.show();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) calculateButton.getLayoutParams();
            params.setBehavior(new ScrollAwareFABBehavior());
            calculateButton.setLayoutParams(params);
        }
    }

    /**
     * Spins the floating button endlessly, one turn every 600 ms, showing a progress icon at start
     * and a tick when the animator ends.
     */
    private void startRotationAnimation() {
        rotationAnimator = ObjectAnimator.ofFloat(calculateButton, "rotation", 0f, 360f);
        Animator.AnimatorListener listener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                calculateButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_donut_large_white_24dp));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the fragment is detached getActivity returns null, so the icon is not
                // changed then.
                if (!isAdded()) return;
                calculateButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_tick));

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
        rotationAnimator.addListener(listener);
        rotationAnimator.setDuration(600).setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.jalnotia.calculator.R.layout.fragment_finance_emi, container, false);
        calculateButton = (FloatingActionButton) rootView.findViewById(com.jalnotia.calculator.R.id.calculateBtn);
        scrollView = (NestedScrollView) rootView.findViewById(com.jalnotia.calculator.R.id.scroll);
        resultCard = (LinearLayout) rootView.findViewById(com.jalnotia.calculator.R.id.result_cvr);
        monthView = (LinearLayout) rootView.findViewById(com.jalnotia.calculator.R.id.monthView);
        statRecycler = (CustomRecyclerView) rootView.findViewById(com.jalnotia.calculator.R.id.stat_recycler);

        // Tapping a year opens a dialog with that year's months; the list has no adapter until a
        // schedule is built, so loanYears is set before any tap.
        statRecycler.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), statRecycler, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        LoanMonthDialog monthDialog = LoanMonthDialog.newInstance(loanYears.get(position));
                        // Request code 909 identifies this dialog to its target fragment.
                        monthDialog.setTargetFragment(EmiCalculatorFragment.this, 909);
                        monthDialog.show(getActivity().getFragmentManager(), "");
                    }

                    @Override public void onItemLongClick(View view, int position) {
                    }
                })
        );


        toolbar = (Toolbar) rootView.findViewById(com.jalnotia.calculator.R.id.toolbar);
        pieChart = (PieChart) rootView.findViewById(com.jalnotia.calculator.R.id.piechart);

        emiText = (TextView) rootView.findViewById(com.jalnotia.calculator.R.id.emi);
        interestPayableText = (TextView) rootView.findViewById(com.jalnotia.calculator.R.id.interestPayable);
        totalAmountText = (TextView) rootView.findViewById(com.jalnotia.calculator.R.id.totalAmount);
        totalTillDateText = (TextView) rootView.findViewById(com.jalnotia.calculator.R.id.totalTillDate);
        totalDivideText = (TextView) rootView.findViewById(com.jalnotia.calculator.R.id.totalDivide);

        // Hidden until a start date in the past gives a principal and interest split to show.
        totalDivideText.setVisibility(View.GONE);

        // The "::" marker in each string resource is replaced by a formatted zero until results
        // exist.
        emiText.setText(getString(com.jalnotia.calculator.R.string.loan_emi_month_is).replace("::", String.valueOf(currencyFormat.format(0))));
        totalAmountText.setText(getString(com.jalnotia.calculator.R.string.total_amount_is).replace("::", String.valueOf(currencyFormat.format(0))));
        interestPayableText.setText(getString(com.jalnotia.calculator.R.string.total_interest_is).replace("::", String.valueOf(currencyFormat.format(0))));
        totalTillDateText.setText(getString(R.string.total_amount_till_is) + " " + currencyFormat.format(0));

        // set background color on the result labels
        GradientDrawable bgShape = (GradientDrawable) ((AwesomeTextView) rootView.findViewById(com.jalnotia.calculator.R.id.emiATV)).getBackground();
        bgShape.setColor(ContextCompat.getColor(getActivity(), com.jalnotia.calculator.R.color.bootstrap_gray_light));

        bgShape = (GradientDrawable) ((AwesomeTextView) rootView.findViewById(com.jalnotia.calculator.R.id.interATV)).getBackground();
        bgShape.setColor(ContextCompat.getColor(getActivity(), com.jalnotia.calculator.R.color.bootstrap_gray_light));

        bgShape = (GradientDrawable) ((AwesomeTextView) rootView.findViewById(com.jalnotia.calculator.R.id.totalATV)).getBackground();
        bgShape.setColor(ContextCompat.getColor(getActivity(), com.jalnotia.calculator.R.color.bootstrap_gray_light));

        bgShape = (GradientDrawable) ((AwesomeTextView) rootView.findViewById(com.jalnotia.calculator.R.id.totalTillDateATV)).getBackground();
        bgShape.setColor(ContextCompat.getColor(getActivity(), com.jalnotia.calculator.R.color.bootstrap_gray_light));

        loanAmountField = (TextInputEditText) rootView.findViewById(com.jalnotia.calculator.R.id.loanAmountTv);
        loanAmountField.addTextChangedListener(new TextWatcher() {
            // setText inside afterTextChanged fires this watcher again; the flag makes that nested
            // call skip, so the text is reformatted once per edit.
            boolean updating = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s) && !updating) {
                    updating = true;

                    String originalString = s.toString();
                    String cleanString;

                    // The locale grouping separators are removed and its decimal separator
                    // becomes '.', then every character except digits and '.' is removed before
                    // re-parsing. The whole part is then shown again in locale format and the
                    // typed fraction is kept as typed.
                    cleanString = NumberFormatter.plainAmount(originalString).replaceAll("[^\\d.]", "");

                    BigDecimal parsed;
                    try {
                        parsed = new BigDecimal(cleanString);
                    } catch (NumberFormatException e) {
                        // Input such as "." is not a number yet; leave it as typed
                        updating = false;
                        return;
                    }
                    String formatted = NumberFormatter.regroup(numberFormat, parsed, cleanString);
                    loanAmountField.setText(formatted);
                    // Replacing the text moves the cursor, so it is put back at the end and typing
                    // goes on after the last digit.
                    loanAmountField.setSelection(formatted.length());
                    updating = false;
                }
            }
        });
        interestRateField = (TextInputEditText) rootView.findViewById(com.jalnotia.calculator.R.id.loanInterestTv);
        termYearsField = (TextInputEditText) rootView.findViewById(com.jalnotia.calculator.R.id.loanTermYearTv);
        termMonthsField = (TextInputEditText) rootView.findViewById(com.jalnotia.calculator.R.id.loanTermMonthTv);

        loanAmountLayout = (TextInputLayout) rootView.findViewById(com.jalnotia.calculator.R.id.loanAmountTvCvr);
        interestRateLayout = (TextInputLayout) rootView.findViewById(com.jalnotia.calculator.R.id.loanInterestTvCvr);
        termYearsLayout = (TextInputLayout) rootView.findViewById(com.jalnotia.calculator.R.id.loanTermYearTvCvr);
        termMonthsLayout = (TextInputLayout) rootView.findViewById(com.jalnotia.calculator.R.id.loanTermMonthTvCvr);

        dateButton = (Button) rootView.findViewById(com.jalnotia.calculator.R.id.dateBtn);
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current start date, and with this fragment as its target
                // it can report the chosen date through dateChanged.
                DatePickerFragment datePickerDialogFragment = new DatePickerFragment();
                datePickerDialogFragment.setDate(startDate);

                datePickerDialogFragment.setTargetFragment(EmiCalculatorFragment.this, 0);

                datePickerDialogFragment.show(getFragmentManager(), "datePicker");
            }
        });


        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are removed before cancelling, because cancel also ends the animator,
                // which would otherwise set the tick icon on a new calculation.
                if (rotationAnimator != null) {
                    rotationAnimator.removeAllListeners();
                    rotationAnimator.cancel();
                }
                calculate();

            }
        });

        detailsButton = (Button) rootView.findViewById(com.jalnotia.calculator.R.id.detailsBtn);
        breakButton = (Button) rootView.findViewById(R.id.breakBtn);

        // Shows the chart: the month view fades out in 100 ms and is then hidden, while the chart
        // fades in from fully transparent.
        detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailsButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray_1));
                breakButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray_2));
                monthView.animate().alpha(0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        monthView.setVisibility(View.GONE);
                    }
                });
                pieChart.setAlpha(0f);
                pieChart.setVisibility(View.VISIBLE);
                // The null listener clears the one the break button set on this view's animator,
                // which would otherwise hide the chart when this fade-in ends.
                pieChart.animate().alpha(1f).setDuration(100).setListener(null);

            }
        });

        // The reverse of the details button, over 300 ms: the chart fades out and is then hidden,
        // while the month view fades in.
        breakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                breakButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray_1));
                detailsButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray_2));
                pieChart.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        pieChart.setVisibility(View.GONE);
                    }
                });

                monthView.setAlpha(0f);
                monthView.setVisibility(View.VISIBLE);
                // Clears the hide-on-end listener the details button set on this view, so the
                // month view stays visible after fading in.
                monthView.animate().alpha(1f).setDuration(300).setListener(null);

            }
        });

        return rootView;
    }

    /**
     * Clears earlier errors and results, validates every field and, only if all pass, computes the
     * payment and starts the schedule task.
     */
    private void calculate() {
        termYearsLayout.setError(null);
        termMonthsLayout.setError(null);
        interestRateLayout.setError(null);
        loanAmountLayout.setError(null);

        principal = BigDecimal.ZERO;
        annualRate = BigDecimal.ZERO;
        totalMonths = 0;

        boolean errorCondition = false;

        UiUtils.hideSoftKeyboard(getActivity());
        resultCard.setVisibility(View.GONE);
        String loanAmount = loanAmountField.getText().toString().trim();
        String interestRate = interestRateField.getText().toString().trim();
        String termYears = termYearsField.getText().toString().trim();
        String termMonths = termMonthsField.getText().toString().trim();

        // The empty checks form an else-if chain, so only the first empty field is flagged; the
        // parse checks below flag every bad field at once.
        if (TextUtils.isEmpty(loanAmount)) {
            loanAmountLayout.setError(getString(R.string.empty_error));
            errorCondition = true;
        } else if (TextUtils.isEmpty(interestRate)) {
            interestRateLayout.setError(getString(R.string.empty_error));
            errorCondition = true;
        } else if (TextUtils.isEmpty(termYears) && TextUtils.isEmpty(termMonths)) {
            termYearsLayout.setError(getString(R.string.empty_error));
            errorCondition = true;
        } else {
            try {
                Number parsed;
                // NumberFormat.parse reads a locale-grouped number from the start of the text, so
                // the grouping that the watcher adds is accepted.
                parsed = numberFormat.parse(loanAmount);
                principal = new BigDecimal(parsed.toString());
                // A zero amount is rejected with the same message as unreadable input.
                if (principal.compareTo(BigDecimal.ZERO) == 0) {
                    loanAmountLayout.setError(getString(R.string.invalid_data));
                    errorCondition = true;
                }
            } catch (Exception e) {
                loanAmountLayout.setError(getString(R.string.invalid_data));
                errorCondition = true;
            }

            try {
                // The locale decimal separator becomes '.', so in a comma locale "7,5" is read as
                // 7.5.
                interestRate = interestRate.replace(String.valueOf(NumberFormatter.getDecimalSeparator()), ".");
                annualRate = new BigDecimal(interestRate);
                if ((annualRate.compareTo(BigDecimal.ZERO)) <= 0) {
                    interestRateLayout.setError(getString(R.string.invalid_data));
                    errorCondition = true;
                }
            } catch (Exception e) {
                interestRateLayout.setError(getString(R.string.invalid_data));
                errorCondition = true;
            }

            if (!TextUtils.isEmpty(termYears)) {
                try {
                    // Years become months first and any extra months are added, so either field
                    // alone is enough.
                    totalMonths = Integer.parseInt(termYears) * 12;
                } catch (NumberFormatException e) {
                    termYearsLayout.setError(getString(R.string.invalid_data));
                    errorCondition = true;
                }
            }
            if (!TextUtils.isEmpty(termMonths)) {
                try {
                    totalMonths += Integer.parseInt(termMonths);
                } catch (NumberFormatException e) {
                    termMonthsLayout.setError(getString(R.string.invalid_data));
                    errorCondition = true;
                }
            }

            // A zero term is flagged only when no other error was set.
            if (totalMonths == 0 && !errorCondition) {
                termYearsLayout.setError(getString(R.string.invalid_data));
                errorCondition = true;
            }


        }

        if (!errorCondition) {
            startRotationAnimation();
            currencyFormat.setMaximumFractionDigits(0);
            emi = computeEmi(principal, annualRate, totalMonths);
            // The payment is kept to 3 decimals; in the 100000 at 12% for 12 months case it is
            // about 8884.879.
            emi = emi.setScale(3, BigDecimal.ROUND_HALF_DOWN);
            // Total payable is payment times months rounded to whole units: 8884.879 × 12 =
            // 106618.548, giving 106619.
            totalPayable = emi.multiply(new BigDecimal(totalMonths)).setScale(0, BigDecimal.ROUND_HALF_DOWN);

            showPieChart(principal, totalPayable.subtract(principal));

            // longValue truncates, so the schedule uses 8884 in that example while the screen
            // shows the payment rounded to 8885.
            new LoanScheduleTask().execute(emi.longValue());
        }

    }

    /**
     * The list's layout manager never scrolls vertically, and its items are decorated with
     * dividers.
     */
    private void setupRecyclerView() {
        statRecycler.setHasFixedSize(true);
        statRecycler.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        statRecycler.setClickable(true);
        statRecycler.addItemDecoration(new DividerItemDecoration(getActivity(), null, true, true));
    }

    private void updateTotals() {
        // Amount paid so far is whole months elapsed times the truncated payment; with a start
        // date of today or later everything shows zero.
        if (startDate.isBefore(LocalDate.now())) {
            long mthsUntilNow = ChronoUnit.MONTHS.between(startDate, LocalDate.now());
            long totalUntilDate = mthsUntilNow * emi.longValue();

            // Past the end of the loan the amount is capped at the total payable and the interest
            // becomes the full interest; a 12-month loan started 15 months ago gives 15 × 8884 =
            // 133260, capped at 106619 with interest 6619.
            if (totalUntilDate > totalPayable.longValue()) {
                totalUntilDate = totalPayable.longValue();
                interestTillDate = totalPayable.subtract(principal).setScale(0, BigDecimal.ROUND_HALF_DOWN).longValue();
            }

            totalTillDateText.setText(getString(R.string.total_amount_till_is) + " " + currencyFormat.format(totalUntilDate));
            totalDivideText.setVisibility(View.VISIBLE);
            // The principal part is the amount paid minus the interest paid.
            String formattedStr = getString(R.string.interest) + " is " + currencyFormat.format(interestTillDate) + "\n\n" + getString(R.string.principal) + " is " + currencyFormat.format(totalUntilDate - interestTillDate);
            totalDivideText.setText(formattedStr);
        } else {
            totalTillDateText.setText(getString(R.string.total_amount_till_is) + " " + currencyFormat.format(0));
            totalDivideText.setText("");
            totalDivideText.setVisibility(View.GONE);
        }
    }

    private void setupToolbar() {
        toolbar.inflateMenu(com.jalnotia.calculator.R.menu.gen_menu);
        // The close icon is tinted white before it is set as the navigation icon.
        Drawable dr = UiUtils.setTint(ContextCompat.getDrawable(getActivity(), com.jalnotia.calculator.R.drawable.ic_close_white_24dp), ContextCompat.getColor(getActivity(), android.R.color.white));
        toolbar.setNavigationIcon(dr);
        toolbar.setTitle(getString(com.jalnotia.calculator.R.string.emi_calculator));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The floating button is hidden before going back.
                calculateButton.hide();
                getActivity().onBackPressed();
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the info item opens a dialog, with request code 98; every item click is
                // reported as handled.
                switch (item.getItemId()) {
                    case com.jalnotia.calculator.R.id.info:
                        InfoDialog infoDialog = InfoDialog.newInstance(getText(com.jalnotia.calculator.R.string.loan_emi), getText(R.string.emi_info));
                        infoDialog.setTargetFragment(EmiCalculatorFragment.this, 98);
                        infoDialog.show(getFragmentManager(), "");
                        break;
                }
                return true;
            }
        });
    }

    /**
     * buildSchedule runs off the UI thread. onPostExecute runs on the UI thread after it, so
     * loanYears and interestTillDate are fully written before they are read there.
     */
    private class LoanScheduleTask extends AsyncTask<Long, Void, Void> {

        @Override
        protected Void doInBackground(Long... params) {
            // The parameter is the payment already truncated to whole units by calculate.
            buildSchedule(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            // Ending the animator fires onAnimationEnd, which sets the tick icon. It is ended
            // even when the fragment has left, so the endless spin stops.
            rotationAnimator.end();
            // The views below belong to an attached fragment, so nothing is shown once it has
            // left.
            if (!isAdded()) return;
            // The payment is shown rounded to whole units, while totalPayable is already whole.
            emiText.setText(getString(com.jalnotia.calculator.R.string.loan_emi_month_is).replace("::", String.valueOf(currencyFormat.format(emi.setScale(0, BigDecimal.ROUND_HALF_DOWN)))));
            totalAmountText.setText(getString(com.jalnotia.calculator.R.string.total_amount_is).replace("::", String.valueOf(currencyFormat.format(totalPayable))));
            interestPayableText.setText(getString(com.jalnotia.calculator.R.string.total_interest_is).replace("::", String.valueOf(currencyFormat.format(totalPayable.subtract(principal).setScale(0, BigDecimal.ROUND_HALF_DOWN)))));
            // Must run after buildSchedule, because it reads interestTillDate from it.
            updateTotals();

            // A new adapter over the list just built replaces any earlier one.
            statRecycler.setAdapter(new LoanYearAdapter(loanYears));

            // Button colors and visibility are reset to the chart view, matching the state the
            // details button sets.
            detailsButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray_1));
            breakButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray_2));

            resultCard.setVisibility(View.VISIBLE);
            monthView.setVisibility(View.GONE);
            pieChart.setVisibility(View.VISIBLE);
            pieChart.animate().alpha(1f).setDuration(100).setListener(null);

            // Scrolls down to the bottom of the payment text so the results come into view.
            UiUtils.scrollToBottom(scrollView, emiText.getBottom());
        }
    }

}

/*
 * Runs a compound interest calculator screen. The user enters a starting amount, a yearly rate in
 * percent, a term in years and an optional monthly contribution, and picks how often interest
 * compounds from two radio rows that act as one group. Pressing the floating button cancels any
 * running spin, then calculate() validates the fields and marks each bad one with an error. Only
 * when all fields pass does it run computeCompoundInterest(), whose totals fill three text views
 * while drawPieChart() splits principal against interest. onCreateView() binds the views and must
 * run before onActivityCreated(), which sets up the toolbar and shows the button; two text
 * watchers regroup the amount fields as they are typed.
 */
package com.jalnotia.calculator.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.dialogs.InfoDialog;
import com.jalnotia.calculator.ui.uiUtils.ScrollAwareFABBehavior;
import com.jalnotia.calculator.ui.uiUtils.UiUtils;
import util.NumberFormatter;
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
import java.util.HashMap;

public class CompoundInterestFragment extends Fragment {
    /**
     * Locale currency format. calculate() narrows it to whole units before showing results, so the
     * zero placeholders set in onCreateView() are formatted before that narrowing.
     */
    private final NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
    /**
     * Locale number format, shared by input parsing in calculate() and by the regrouping in the
     * amount text watchers.
     */
    private final NumberFormat numberFormat = NumberFormat.getNumberInstance();
    private NestedScrollView scrollView;
    private PieChart pieChart;
    private View rootView;
    private TextInputEditText initialAmountEdit;
    private TextInputEditText interestRateEdit;
    private TextInputEditText termYearsEdit;
    private TextInputEditText monthlyInvestmentEdit;
    private TextInputLayout initialAmountLayout;
    private TextInputLayout interestRateLayout;
    private TextInputLayout termYearsLayout;
    private TextView finalValueText;
    private TextView interestEarnedText;
    private TextView principalText;
    private RadioGroup row1Group;
    private RadioGroup row2Group;
    private FloatingActionButton calculateFab;
    private Toolbar toolbar;
    /**
     * Holds the latest spin animation so a new click can cancel it; null until the first
     * successful calculation.
     */
    private ObjectAnimator rotationAnimator;
    /**
     * With row2CheckListener this makes the two rows act as one group: checking a button here
     * clears the other row. The other row's listener is detached during clearCheck() so its
     * callback does not fire, then reattached. The -1 test ignores an unchecking, so a row being
     * cleared never clears the other.
     */
    private final RadioGroup.OnCheckedChangeListener row1CheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId != -1) {
                row2Group.setOnCheckedChangeListener(null);
                row2Group.clearCheck();
                row2Group.setOnCheckedChangeListener(row2CheckListener);
            }
        }
    };
    /**
     * Mirror of row1CheckListener. The two fields name each other, which works because the
     * callbacks only read them after both are assigned.
     */
    private final RadioGroup.OnCheckedChangeListener row2CheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId != -1) {
                row1Group.setOnCheckedChangeListener(null);
                row1Group.clearCheck();
                row1Group.setOnCheckedChangeListener(row1CheckListener);
            }
        }
    };
    /**
     * Android re-creates fragments through a public no-argument constructor, so this must stay.
     */
    public CompoundInterestFragment() {

    }

    public static CompoundInterestFragment newInstance() {
        return new CompoundInterestFragment();
    }

    /**
     * Simulates growth period by period in double arithmetic and returns the totals under the keys
     * total, principal and interest. Each period first adds that period's contribution, then
     * credits interest on the whole balance, so a contribution earns interest in the period it is
     * made. Example: 1000 at 12 percent for 1 year with 4 periods and no contribution gives 1000 ×
     * 1.03^4 ≈ 1125.51 total and 125.51 interest.
     */
    private static HashMap<String, BigDecimal> computeCompoundInterest(BigDecimal initialAmount,
                                                                       BigDecimal interestRate, int termYears, int paymentsPerYear,
                                                                       BigDecimal monthlyInvestment) {
        double totalAmount = initialAmount.doubleValue();
        double totalInterest = 0;
        double totalPrincipal = totalAmount;
        double monthlyInvest = monthlyInvestment.doubleValue();

        BigDecimal hundredPercent = new BigDecimal(100);
        // The percent becomes a fraction with 8 decimal places, e.g. 12 becomes 0.12000000.
        BigDecimal rateFraction = interestRate.divide(hundredPercent, 8, BigDecimal.ROUND_HALF_DOWN);
        double yearlyRate = rateFraction.doubleValue();
        // Integer division gives the months per period: 1, 3, 6 or 12 for 12, 4, 2 or 1 periods.
        // calculate() only passes these values, so the division is exact and the monthly amount is
        // scaled to one period.
        double investPerPayment = monthlyInvest * (12 / paymentsPerYear);

        // Runs periods per year times years. Example with 1 yearly period, 1000 initial, 100 a
        // month and 12 percent: principal 1000 + 1200 = 2200, interest 2200 × 0.12 = 264, total
        // 2464.
        for (int i = 0; i < (paymentsPerYear * termYears); i++) {
            totalPrincipal += investPerPayment;
            totalAmount += investPerPayment;
            double interest = totalAmount * (yearlyRate / paymentsPerYear);
            totalInterest += interest;
            totalAmount += interest;
        }
        HashMap<String, BigDecimal> result = new HashMap<>();
        // The double totals are wrapped unrounded; rounding is left to the caller's formatting.
        result.put("total", new BigDecimal(totalAmount));
        result.put("principal", new BigDecimal(totalPrincipal));
        result.put("interest", new BigDecimal(totalInterest));

        return result;
    }

    /**
     * Configures the chart and plots two slices, principal then interest, shown as percentages of
     * their sum rather than as amounts, then reveals them with a vertical animation. The whole
     * setup is repeated on every calculation.
     */
    private void drawPieChart(BigDecimal principal, BigDecimal interest) {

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
        // Starts the first slice, principal, at the top of the circle.
        pieChart.setRotationAngle(-90);
        pieChart.getLegend().setEnabled(false);
        pieChart.setDescription(getString(R.string.hl_pie_hdr));
        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(false);

        ArrayList<String> labels = new ArrayList<String>();
        labels.add("Principal");
        labels.add("Interest");

        // Each entry's second argument is its index into labels, which ties the value to Principal
        // or Interest.
        ArrayList<Entry> entry = new ArrayList<Entry>();
        entry.add(new Entry(principal.floatValue(), 0));
        entry.add(new Entry(interest.floatValue(), 1));
        PieDataSet dataSet = new PieDataSet(entry, "");
        dataSet.setSliceSpace(1);
        dataSet.setSelectionShift(14);

        // Colours are applied in entry order, so the first is principal and the second is
        // interest.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(ContextCompat.getColor(getActivity(), R.color.hl_principal));
        colors.add(ContextCompat.getColor(getActivity(), R.color.hl_interest));
        dataSet.setColors(colors);

        PieData data = new PieData(labels, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(12f);
        data.setValueTextColor(Color.WHITE);
        pieChart.setData(data);
        // Made visible once it has data; invalidate() redraws with the new data before the
        // animation starts.
        pieChart.setVisibility(View.VISIBLE);
        pieChart.invalidate();
        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuart);

    }

    /**
     * Shows the button and, from KitKat on, attaches ScrollAwareFABBehavior through its layout
     * params. The cast needs the button's parent to be a CoordinatorLayout, and setLayoutParams()
     * reapplies the params so the new behaviour takes effect.
     */
    private void showCalculateFab() {
        calculateFab.show();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) calculateFab.getLayoutParams();
            p.setBehavior(new ScrollAwareFABBehavior());
            calculateFab.setLayoutParams(p);
        }
    }

    /**
     * Reads and checks the inputs, then computes and shows the results. Rate and term are
     * required; the initial amount and monthly contribution stay zero when empty. Any failing
     * field sets error, and nothing is computed or shown unless all pass, so earlier results stay
     * on screen.
     */
    private void calculate() {
        // Errors from the previous attempt are cleared first so only this run's problems remain.
        initialAmountLayout.setError(null);
        termYearsLayout.setError(null);
        interestRateLayout.setError(null);
        boolean error = false;
        BigDecimal initialAmount = BigDecimal.ZERO;
        BigDecimal interestRate = BigDecimal.ZERO;
        BigDecimal monthlyInvestment = BigDecimal.ZERO;
        UiUtils.hideSoftKeyboard(getActivity());

        String initialAmountTxt = initialAmountEdit.getText().toString().trim();
        String monthlyInvestmentTxt = monthlyInvestmentEdit.getText().toString().trim();
        String interestRateTxt = interestRateEdit.getText().toString().trim();
        String termYearTxt = termYearsEdit.getText().toString().trim();

        String checkedIdTxt;

        // Only one row can hold a check, so the id comes from row 1 if set, else from row 2. If
        // neither row is checked this is -1, and the switch falls to its default of one period a
        // year.
        int row1CheckedId = row1Group.getCheckedRadioButtonId();
        if (row1CheckedId != -1) {
            checkedIdTxt = "" + row1CheckedId;
        } else {
            checkedIdTxt = "" + row2Group.getCheckedRadioButtonId();
        }

        int paymentsPerYear = 1;

        // The id is parsed back from the text, and each compounding choice maps to a number of
        // periods per year.
        switch (Integer.parseInt(checkedIdTxt)) {
            case R.id.rgMonth:
                paymentsPerYear = 12;
                break;
            case R.id.rgQuarter:
                paymentsPerYear = 4;
                break;
            case R.id.rgHalf:
                paymentsPerYear = 2;
                break;
            case R.id.rgYear:
                paymentsPerYear = 1;
                break;
            default:
                paymentsPerYear = 1;
                break;
        }
        int termYears = 0;

        if (!TextUtils.isEmpty(interestRateTxt)) {
            if (!TextUtils.isEmpty(termYearTxt)) {

                if (!TextUtils.isEmpty(initialAmountTxt)) {
                    try {

                        // Parsed with the locale number format, so grouping separators typed by
                        // the user or inserted by the watcher are accepted; e.g. 12,345 in an
                        // English locale gives 12345.
                        initialAmount = new BigDecimal(numberFormat.parse(initialAmountTxt).toString());
                    } catch (Exception e) {
                        error = true;
                        initialAmountLayout.setError(getString(R.string.invalid_data));

                    }
                }
                try {

                  // The locale's decimal separator is turned into a dot so BigDecimal can read it;
                  // e.g. 7,5 becomes 7.5 where the comma is the separator.
                  char decimalSeparator  =  NumberFormatter.getDecimalSeparator();
                    String plainRateTxt = interestRateTxt.replace(String.valueOf(decimalSeparator), ".");
                    interestRate = new BigDecimal(plainRateTxt);
                    // Rates below 1 percent are rejected, so 0.5 fails while 1 passes.
                    if (interestRate.compareTo(BigDecimal.ONE) < 0) {
                        error = true;
                        interestRateLayout.setError(getString(R.string.invalid_data));

                    }

                } catch (Exception e) {
                    error = true;
                    interestRateLayout.setError(getString(R.string.invalid_data));
                }

                // The term must be a whole number of years; 2.5 fails to parse and marks the term
                // field.
                if (!TextUtils.isEmpty(termYearTxt)) {
                    try {
                        termYears = Integer.parseInt(termYearTxt);

                    } catch (NumberFormatException ex) {
                        error = true;
                        termYearsLayout.setError(getString(R.string.invalid_data));
                    }

                }
                // Zero is flagged only when nothing earlier failed, so a parse error already on
                // the term field is not replaced. A zero term would otherwise run no periods and
                // return only the initial amount.
                if (termYears == 0 && !error) {
                    error = true;
                    termYearsLayout.setError(getString(R.string.invalid_data));
                }
                if (!TextUtils.isEmpty(monthlyInvestmentTxt)) {
                    try {
                        monthlyInvestment = new BigDecimal(numberFormat.parse(monthlyInvestmentTxt).toString());

                    } catch (Exception e) {
                        error = true;
                        // The error goes on the edit text itself, since no layout is bound for
                        // this field.
                        monthlyInvestmentEdit.setError(getString(R.string.invalid_data));

                    }
                }

            } else {
                // An empty term is reported as empty rather than invalid, and the optional fields
                // are not read.
                error = true;
                termYearsLayout.setError(getString(R.string.empty_error));
            }
        } else {
            // Without a rate, none of the other fields are read.
            error = true;
            interestRateLayout.setError(getString(R.string.empty_error));
        }

        if (!error) {

            animateCalculateFab();
            // Results are shown in whole currency units.
            currencyFormat.setMaximumFractionDigits(0);
            HashMap<String, BigDecimal> payments = computeCompoundInterest(initialAmount, interestRate, termYears, paymentsPerYear, monthlyInvestment);

            BigDecimal totalAmount = payments.get("total");
            BigDecimal totalPrincipal = payments.get("principal");
            BigDecimal totalInterest = payments.get("interest");

            // The total is rounded half-down to units before formatting, while principal and
            // interest are rounded by the formatter itself.
            finalValueText.setText(getString(R.string.final_value) + " " + currencyFormat.format(totalAmount.setScale(0,
                    BigDecimal.ROUND_HALF_DOWN)));
            // The :: marker in the string resource is replaced by the formatted interest.
            interestEarnedText.setText(getString(R.string.total_interest_is).replace("::", String.valueOf(currencyFormat.format(totalInterest))));
            principalText.setText(getString(R.string.principal_txt) + " " + currencyFormat.format(totalPrincipal));
            drawPieChart(totalPrincipal, totalInterest);
            // Scrolls to the bottom edge of the final value text so the results come into view.
            UiUtils.scrollToBottom(scrollView, finalValueText.getBottom());
        }
    }

    /**
     * Spins the button once over 500 ms, showing a donut icon while it turns and a tick when it
     * ends. A new animator is made each time and kept in rotationAnimator so the click handler can
     * cancel it.
     */
    private void animateCalculateFab() {
        rotationAnimator = ObjectAnimator.ofFloat(calculateFab, "rotation", 0.0f, 360f);
        Animator.AnimatorListener animListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                calculateFab.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_donut_large_white_24dp));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Skips the icon change when the fragment is no longer attached, because
                // getActivity() would then give no context.
                if (!isAdded()) return;
                calculateFab.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_tick));
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
        rotationAnimator.addListener(animListener);
        rotationAnimator.setDuration(500);
        rotationAnimator.start();
    }

    /**
     * Builds the toolbar menu, close icon and title, so it must run after onCreateView() has bound
     * toolbar.
     */
    private void setupToolbar() {
        toolbar.inflateMenu(R.menu.gen_menu);
        // The close icon is tinted white.
        toolbar.setNavigationIcon(UiUtils.setTint(ContextCompat.getDrawable(getActivity(),
                R.drawable.ic_close_white_24dp), ContextCompat.getColor(getActivity(), android.R.color.white)));
       toolbar.setTitle(getString(R.string.ci));
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.info:
                        InfoDialog alertDialogFragment = InfoDialog.newInstance(getText(R.string.ci),
                                getText(R.string.ci_info));
                        // The dialog is tied to this fragment with request code 98.
                        alertDialogFragment.setTargetFragment(CompoundInterestFragment.this, 98);
                        alertDialogFragment.show(getFragmentManager(), "");
                        break;
                    default:
                        break;
                }
                // Every item click is reported as handled, including items with no action.
                return true;
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the button before leaving the screen.
                calculateFab.hide();
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Runs after onCreateView(), so toolbar and rootView are already set.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar();
        // From Lollipop on, the button appears 400 ms later through a post on the root view; older
        // versions show it at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rootView.postDelayed(new
                                         Runnable() {
                                             @Override
                                             public void run() {
                                                 showCalculateFab();
                                             }
                                         }
                    , 400);

        } else {
            showCalculateFab();
        }

    }

    /**
     * Inflates the layout, binds every view field, fills in zero placeholders and wires the
     * listeners; the rest of the class relies on these fields being set here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_finance_ci, container, false);
        calculateFab = (FloatingActionButton) rootView.findViewById(R.id.calculateBtn);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.scroll);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // The three labels' backgrounds must be GradientDrawable for these casts; each one is
        // recoloured light grey.
        GradientDrawable finalValueShape =
                (GradientDrawable) ((AwesomeTextView) rootView.findViewById(R.id.finalValueATV))
                        .getBackground();
        finalValueShape.setColor(ContextCompat.getColor(getActivity(), R.color.bootstrap_gray_light));
        GradientDrawable interestShape =
                (GradientDrawable) ((AwesomeTextView) rootView.findViewById(R.id.interATV))
                        .getBackground();
        interestShape.setColor(ContextCompat.getColor(getActivity(), R.color.bootstrap_gray_light));
        GradientDrawable principalShape =
                (GradientDrawable) ((AwesomeTextView) rootView.findViewById(R.id.principalATV))
                        .getBackground();
        principalShape.setColor(ContextCompat.getColor(getActivity(), R.color.bootstrap_gray_light));
        pieChart = (PieChart) rootView.findViewById(R.id.piechart);
        initialAmountEdit = (TextInputEditText) rootView.findViewById(R.id.initialAmountTv);
        initialAmountEdit.addTextChangedListener(new TextWatcher() {
            // Guards against re-entry: setText() below fires afterTextChanged() again, and that
            // nested call returns early instead of reformatting without end.
            boolean isFormatting = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field is left alone, so clearing it does not put any text back.
                if (!TextUtils.isEmpty(s)) {
                    if (isFormatting)
                        return;
                    isFormatting = true;
                    // Strips the locale grouping separators, turns its decimal separator into a
                    // dot and strips anything else except digits and dots before re-parsing, e.g.
                    // "1,234,5" becomes "12345" and is shown again as "12,345".
                    String source = NumberFormatter.plainAmount(s).replaceAll("[^\\d.]", "");
                    BigDecimal oldInput;
                    try {
                        oldInput = new BigDecimal(source);
                    } catch (NumberFormatException e) {
                        // Input such as "." is not a number yet; leave it as typed
                        isFormatting = false;
                        return;
                    }
                    // Writing the formatted text replaces the whole field, so the cursor is moved
                    // to the end to keep typing natural. Only the whole part is regrouped; the
                    // typed fraction is kept as typed.
                    String formattedInput = NumberFormatter.regroup(numberFormat, oldInput, source);
                    initialAmountEdit.setText(formattedInput);
                    initialAmountEdit.setSelection(formattedInput.length());
                    isFormatting = false;

                }
            }
        });
        interestRateEdit = (TextInputEditText) rootView.findViewById(R.id.interestTv);

        termYearsEdit = (TextInputEditText) rootView.findViewById(R.id.termYearTv);
        monthlyInvestmentEdit = (TextInputEditText) rootView.findViewById(R.id.monthlyInvestmentTv);
        // Applies the same regrouping as the initial amount watcher, with its own flag so the two
        // fields never block each other.
        monthlyInvestmentEdit.addTextChangedListener(new TextWatcher() {

            boolean isFormatting = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    if (isFormatting)
                        return;
                    isFormatting = true;
                    String source = NumberFormatter.plainAmount(s).replaceAll("[^\\d.]", "");
                    BigDecimal oldInput;
                    try {
                        oldInput = new BigDecimal(source);
                    } catch (NumberFormatException e) {
                        // Input such as "." is not a number yet; leave it as typed
                        isFormatting = false;
                        return;
                    }
                    String formattedInput = NumberFormatter.regroup(numberFormat, oldInput, source);
                    // Replacing the text fires this watcher again; isFormatting is true at that
                    // point, so the nested call returns at once.
                    monthlyInvestmentEdit.setText(formattedInput);
                    monthlyInvestmentEdit.setSelection(formattedInput.length());
                    isFormatting = false;

                }
            }
        });
        initialAmountLayout = (TextInputLayout) rootView.findViewById(R.id.initialAmountTvCvr);
        interestRateLayout = (TextInputLayout) rootView.findViewById(R.id.interestTvCvr);
        termYearsLayout = (TextInputLayout) rootView.findViewById(R.id.termYearTvCvr);
        finalValueText = (TextView) rootView.findViewById(R.id.finalValueTv);
        interestEarnedText = (TextView) rootView.findViewById(R.id.interestEarnedTv);
        principalText = (TextView) rootView.findViewById(R.id.principalTv);

        // Placeholders showing zero until the first calculation.
        finalValueText.setText(getString(R.string.final_value) + " " + currencyFormat.format(0));
        interestEarnedText.setText(getString(R.string.total_interest_is).replace("::", String.valueOf(currencyFormat.format(0))));
        principalText.setText(getString(R.string.principal_txt) + " " + currencyFormat.format(0));
        row1Group = (RadioGroup) rootView.findViewById(R.id.rgRow1);
        row2Group = (RadioGroup) rootView.findViewById(R.id.rgRow2);

        // Both rows start clear and the listeners are attached; checking rgYear then fires
        // row2CheckListener, which clears row 1, so compounding is yearly by default.
        row1Group.clearCheck();
        row2Group.clearCheck();
        row1Group.setOnCheckedChangeListener(row1CheckListener);
        row2Group.setOnCheckedChangeListener(row2CheckListener);
        row2Group.check(R.id.rgYear);

        AppCompatRadioButton rgMonth = (AppCompatRadioButton) rootView.findViewById(R.id.rgMonth);
        AppCompatRadioButton rgQtr = (AppCompatRadioButton) rootView.findViewById(R.id.rgQuarter);
        AppCompatRadioButton rgHalf = (AppCompatRadioButton) rootView.findViewById(R.id.rgHalf);
        AppCompatRadioButton rgYear = (AppCompatRadioButton) rootView.findViewById(R.id.rgYear);

        // Both the unchecked and checked states tint to -1, which as an ARGB int is opaque white,
        // so the buttons look white either way.
        ColorStateList states = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked}
                },
                new int[]{
                        -1,
                        -1
                }
        );

        CompoundButtonCompat.setButtonTintList(rgMonth, states);
        CompoundButtonCompat.setButtonTintList(rgQtr, states);
        CompoundButtonCompat.setButtonTintList(rgHalf, states);
        CompoundButtonCompat.setButtonTintList(rgYear, states);

        // Removing listeners before cancel() stops the old animation's end callback from switching
        // the icon to the tick while the new spin starts.
        calculateFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rotationAnimator != null) {
                    rotationAnimator.removeAllListeners();
                    rotationAnimator.cancel();
                }
                calculate();
            }
        });

        scrollView.setSmoothScrollingEnabled(true);

        return rootView;
    }
}

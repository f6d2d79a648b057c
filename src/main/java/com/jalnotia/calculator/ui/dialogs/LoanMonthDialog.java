/*
 * Shows the breakdown of one loan year: the first month's payment as the EMI, the year totals for
 * payment, interest and principal, a pie chart of principal against interest, and a non-scrolling
 * list of the months. The LoanYearData travels as a Parcelable in the arguments. onCreate reads
 * it, onCreateDialog uses its title for the window, and onCreateView fills the text views and then
 * calls setupChart and setupList. onActivityCreated runs after onCreateView, so the scroll view it
 * configures is already assigned.
 */
package com.jalnotia.calculator.ui.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.uiUtils.DividerItemDecoration;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.text.NumberFormat;
import java.util.ArrayList;

import util.LoanYearData;

public class LoanMonthDialog extends DialogFragment {
    /**
     * Null when the dialog was not built through newInstance; onCreateDialog and onCreateView read
     * it without a check.
     */
    private LoanYearData loanData;

    /**
     * Formats amounts as currency in the device's default locale; onCreate limits it to zero
     * fraction digits, so 1234.56 prints as a whole amount without cents.
     */
    private final NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
    private NestedScrollView scrollView;
    private PieChart chart;
    private RecyclerView list;

    public LoanMonthDialog() {
    }

    public static LoanMonthDialog newInstance(LoanYearData loanData) {
        LoanMonthDialog dialog = new LoanMonthDialog();
        Bundle args = new Bundle();
        args.putParcelable("loanData", loanData);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The layout manager refuses vertical scrolling, so the RecyclerView does not scroll on its
     * own and the enclosing NestedScrollView scrolls the months together with the rest of the
     * dialog. Must run after onCreateView has assigned list.
     */
    private void setupList() {
        list.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        list.setLayoutManager(layoutManager);
        RecyclerView.Adapter adapter = new LoanMonthAdapter(loanData.months);
        list.setAdapter(adapter);
        // Adds a divider between month rows.
        list.addItemDecoration(new DividerItemDecoration(getActivity(), null, true, true));
    }

    /**
     * With percent values on, each slice shows its share of principal plus interest: principal
     * 80000 and interest 20000 show as 80% and 20%. The entry indices 0 and 1 line up with the
     * label list and the color list, so index 0 is always principal. A rotation of -90 starts the
     * first slice at the top. A hole radius of 40 inside a transparent circle of 44 draws a ring.
     * Legend, rotation and tap highlighting are turned off.
     */
    private void setupChart(long principal, long interest) {
        chart.setUsePercentValues(true);
        chart.setExtraOffsets(5, 10, 5, 5);
        chart.setDragDecelerationFrictionCoef(0.95f);
        chart.setCenterTextSize(26);
        chart.setDrawHoleEnabled(true);
        chart.setHoleColorTransparent(true);
        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);
        chart.setHoleRadius(40);
        chart.setTransparentCircleRadius(44);
        chart.setDrawCenterText(true);
        chart.setRotationAngle(-90);
        chart.getLegend().setEnabled(false);
        chart.setDescription(getString(R.string.hl_pie_hdr));
        chart.setRotationEnabled(false);
        chart.setHighlightPerTapEnabled(false);

        ArrayList<String> labels = new ArrayList<>();
        labels.add("Principal");
        labels.add("Interest");
        ArrayList<Entry> entries = new ArrayList<>();
        entries.add(new Entry(principal, 0));
        entries.add(new Entry(interest, 1));
        PieDataSet set = new PieDataSet(entries, "");
        set.setSliceSpace(1f);
        set.setSelectionShift(14f);
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(ContextCompat.getColor(getActivity(), R.color.hl_principal));
        colors.add(ContextCompat.getColor(getActivity(), R.color.hl_interest));
        set.setColors(colors);
        PieData data = new PieData(labels, set);
        PercentFormatter formatter = new PercentFormatter();
        data.setValueFormatter(formatter);
        data.setValueTextSize(12f);
        data.setValueTextColor(Color.WHITE);
        chart.setData(data);
        chart.setVisibility(View.VISIBLE);
        chart.invalidate();
        // The slices grow in over 1400 ms.
        chart.animateY(1400, Easing.EasingOption.EaseInOutQuart);
    }

    /**
     * Runs after onCreateView. With focusability before descendants, the scroll view itself is
     * offered focus ahead of children such as the list.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_97);
        if (getArguments() != null) {
            loanData = getArguments().getParcelable("loanData");
        }
        // Sets whole-unit currency before onCreateView formats any amount.
        currencyFormat.setMaximumFractionDigits(0);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Sets the enter and exit animation on the window's attributes before the dialog is shown.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(loanData.title);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getAttributes().windowAnimations = R.style.DialogAnimation;
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(new ContextThemeWrapper(getActivity(), R.style.LightDialog),
                R.layout.dialog_finance_loan_month, null);
        scrollView = (NestedScrollView) view.findViewById(R.id.scroll);
        chart = (PieChart) view.findViewById(R.id.piechart);
        list = (RecyclerView) view.findViewById(R.id.stat_recycler);
        TextView emi = (TextView) view.findViewById(R.id.emi);
        TextView title = (TextView) view.findViewById(R.id.titleYear);
        TextView interest = (TextView) view.findViewById(R.id.interestPayable);
        TextView total = (TextView) view.findViewById(R.id.totalAmount);
        TextView principal = (TextView) view.findViewById(R.id.principal);

        title.setText(loanData.title);
        // The first month's total is shown as the EMI, so months must not be empty.
        emi.setText(currencyFormat.format(loanData.months.get(0).loan.payment));
        total.setText(currencyFormat.format(loanData.summary.payment));
        interest.setText(currencyFormat.format(loanData.summary.interest));
        principal.setText(currencyFormat.format(loanData.summary.principal));
        // Chart slices use the same summary principal and interest values as the text views above.
        setupChart(loanData.summary.principal, loanData.summary.interest);
        setupList();
        return view;
    }
}

/*
 * Computes descriptive statistics for a whitespace-separated list of numbers typed into one field
 * and shows each in its own text view. The calculate button runs computeStats, which parses the
 * input, computes nine values with commons-math and formats each using the current scale; the
 * clear button empties the input and the outputs. An input filter limits typing to digits, spaces,
 * periods and minus signs. The scale is read from preferences under "scale_stat" in
 * onActivityCreated and replaced through onScaleSelected when the scale dialog reports a value.
 */
package com.jalnotia.calculator.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.commons.math3.stat.StatUtils;
import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.dialogs.InfoDialog;
import com.jalnotia.calculator.ui.dialogs.SeekBarDialog;
import com.jalnotia.calculator.ui.uiUtils.UiUtils;
import com.beardedhen.androidbootstrap.BootstrapEditText;

import java.util.ArrayList;
import java.util.List;

import util.NumberFormatter;

public class StatsFragment extends Fragment implements SeekBarDialog.OnScaleSelectedListener {
    private Toolbar toolbar;

    private LinearLayout resultContainer;
    private TextView
            average, geoMean, sumValue, product, sumSquares,
            variance, variancePop, stdDeviation, median;

    private BootstrapEditText numbersInput;

    /**
     * Number of decimal places passed to NumberFormatter.toFixedString for every result. It is 3
     * when no value is stored.
     */
    private int scale;

    public static StatsFragment newInstance() {
        return new StatsFragment();
    }

    /**
     * Empties the input and all nine result views. The result panel keeps its current visibility.
     */
    private void clearFields() {
        numbersInput.setText("");
        average.setText("");
        geoMean.setText("");
        sumValue.setText("");
        product.setText("");
        sumSquares.setText("");
        variance.setText("");
        variancePop.setText("");
        stdDeviation.setText("");
        median.setText("");
    }

    /**
     * Every value goes both into the array passed to the StatUtils helpers and into the DescriptiveStatistics accumulator;
     * the standard deviation and the median come from the accumulator. Any parse or computation
     * exception marks the input as invalid and leaves the result panel as it was.
     */
    private void computeStats() {
        UiUtils.hideSoftKeyboard(getActivity());
        String values = numbersInput.getText().toString().trim();
        // The input is trimmed first, so only blank input yields an empty token. That token is
        // skipped below, giving an empty array rather than a parse error.
        String[] valuesArr = values.split("\\s+");
        List<Double> doubleList = new ArrayList<>();
        try {
            DescriptiveStatistics descriptiveStatistics = new DescriptiveStatistics();
            for (int i = 0; i < valuesArr.length; i++) {
                String part = valuesArr[i];
                if (TextUtils.isEmpty(part.trim())) continue;
                // Each part is parsed twice, once for the list and once for the accumulator. A bad
                // token throws on the first parse, before either result view changes.
                doubleList.add(Double.parseDouble(part));
                descriptiveStatistics.addValue(Double.parseDouble(part));
            }
            // Worked example for input "2 4 4 4 5 5 7 9": mean 5, sum 40, sum of squares 232.
            double[] vals = new double[doubleList.size()];
            for (int i = 0; i < doubleList.size(); i++)
                vals[i] = doubleList.get(i);
            average.setText(NumberFormatter.formatScientificHtml
                    (NumberFormatter.toFixedString(StatUtils.mean(vals), scale)));
            geoMean.setText(NumberFormatter.formatScientificHtml(NumberFormatter
                    .toFixedString(StatUtils.geometricMean(vals), scale)));
            sumValue.setText(NumberFormatter.formatScientificHtml(NumberFormatter
                    .toFixedString(StatUtils.sum(vals), scale)));
            product.setText(NumberFormatter.formatScientificHtml(NumberFormatter
                    .toFixedString(StatUtils.product(vals), scale)));
            sumSquares.setText(NumberFormatter.formatScientificHtml(NumberFormatter
                    .toFixedString(StatUtils.sumSq(vals), scale)));
            // variance divides by n minus 1 and populationVariance divides by n. For the example,
            // 32/7 is about 4.571 and 32/8 is 4.
            variance.setText(NumberFormatter.formatScientificHtml(NumberFormatter
                    .toFixedString(StatUtils.variance(vals), scale)));
            variancePop.setText(NumberFormatter.formatScientificHtml(NumberFormatter
                    .toFixedString(StatUtils.populationVariance(vals), scale)));
            // The accumulator's standard deviation is the square root of the n minus 1 variance,
            // about 2.138 for the example.
            stdDeviation.setText(NumberFormatter.formatScientificHtml(NumberFormatter
                    .toFixedString(descriptiveStatistics.getStandardDeviation(), scale)));
            // The 50th percentile of the sorted example 2,4,4,4,5,5,7,9 falls between the fourth
            // and fifth values, giving 4.5.
            median.setText(NumberFormatter.formatScientificHtml(NumberFormatter
                    .toFixedString(descriptiveStatistics.getPercentile(50.0), scale)));
            resultContainer.setVisibility(View.VISIBLE);
        } catch (Exception exp) {
            numbersInput.setError(getString(R.string.invalid_exp));
        }
    }

    private void setupToolbar() {
        toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.light_toolbar_item_color));
        toolbar.setNavigationIcon(UiUtils.setTint(ContextCompat.getDrawable(getActivity(),
                R.drawable.ic_close_white_24dp), ContextCompat.getColor(getActivity(), R.color.light_toolbar_item_color)));
        toolbar.setTitle(getString(R.string.stat_maths));
        toolbar.inflateMenu(R.menu.calc_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.info:
                        InfoDialog infoDialog = InfoDialog.newInstance(getText(R.string.stat_maths),
                                getText(R.string.stat_info));
                        // Request codes are 98 for the info dialog and 99 for the scale dialog,
                        // both with this fragment as target.
                        infoDialog.setTargetFragment(StatsFragment.this, 98);
                        infoDialog.show(getFragmentManager(), "");
                        break;

                    case R.id.scale:
                        // The key and default match the preference read in onActivityCreated.
                        SeekBarDialog seekBarDialog = SeekBarDialog.newInstance(0, 10, "scale_stat", 3);
                        seekBarDialog.setTargetFragment(StatsFragment.this, 99);
                        seekBarDialog.show(getFragmentManager(), "");
                        break;

                    default:
                        break;
                }
                return true;
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onScaleSelected(int scale) {
        this.scale = scale;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so toolbar is already bound when setupToolbar is called.
        super.onActivityCreated(savedInstanceState);

        setupToolbar();

        SharedPreferences preferences = getActivity()
                .getSharedPreferences("calc_pref", Context.MODE_PRIVATE);
        scale = preferences.getInt("scale_stat", 3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_math_stats, container, false);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        Button calculateBtn = (Button) view.findViewById(R.id.calculateBtn);
        final Button clearBtn = (Button) view.findViewById(R.id.clearBtn);
        calculateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                computeStats();
            }
        });

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFields();
            }
        });
        resultContainer = (LinearLayout) view.findViewById(R.id.resultCvr);
        average = (TextView) view.findViewById(R.id.average);
        geoMean = (TextView) view.findViewById(R.id.geo_mean);
        sumValue = (TextView) view.findViewById(R.id.sumValue);
        product = (TextView) view.findViewById(R.id.product);
        sumSquares = (TextView) view.findViewById(R.id.sumSqr);
        variance = (TextView) view.findViewById(R.id.variance);
        variancePop = (TextView) view.findViewById(R.id.variancePop);
        stdDeviation = (TextView) view.findViewById(R.id.stan_deviation);
        median = (TextView) view.findViewById(R.id.median);
        numbersInput = (BootstrapEditText) view.findViewById(R.id.numbers);

        // Rejects the whole insertion if any character is disallowed: pasting "3,5" inserts
        // nothing. A deletion has an empty source range, so the loop is skipped and null lets it
        // through unchanged.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (!Character.isDigit(source.charAt(i)) && source.charAt(i) != ' '
                            && source.charAt(i) != '.' && source.charAt(i) != '-') {
                        return "";
                    }
                }
                return null;
            }
        };
        numbersInput.setFilters(new InputFilter[]{filter});

        return view;
    }
}

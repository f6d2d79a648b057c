/*
 * Computes BMI and reports whether it lies below, within or above the NumberFormatter bounds. It
 * also holds the helpers the other health screens share. readField parses a field or marks it with
 * an error, setupCalculator wires the toolbar and calculate button, and oneDecimal formats a
 * value. onClick clears the old output, reads both fields, converts imperial input to kg and cm,
 * then rounds and classifies the result.
 */
package com.jalnotia.calculator.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalnotia.calculator.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

import util.NumberFormatter;

/**
 * Body-mass index from weight and height in metric (kg, cm) or imperial (lb, in) units, and where
 * it lies against the healthy range NumberFormatter.bmiLowerBound to bmiUpperBound.
 */
public class HealthBmiFragment extends Fragment implements View.OnClickListener {

    private RadioGroup unitGroup;
    private EditText weightField;
    private EditText heightField;
    private TextView resultText;
    private TextView statusText;

    public static HealthBmiFragment newInstance() {
        return new HealthBmiFragment();
    }

    /**
     * Reads the number in a health calculator's field. An empty or non-numeric field shows its
     * error and gives null.
     */
    static BigDecimal readField(EditText field) {
        // Trimmed, so spaces alone count as empty.
        String text = field.getText().toString().trim();
        // Stays empty_error unless the text is non-empty but fails to parse.
        int error = R.string.empty_error;
        if (!TextUtils.isEmpty(text)) {
            try {
                field.setError(null);
                // BigDecimal's parser accepts signs and exponents, so "-5" and "1E2" both pass.
                return new BigDecimal(text);
            } catch (NumberFormatException e) {
                error = R.string.invalid_data;
            }
        }
        field.setError(field.getContext().getString(error));
        return null;
    }

    /**
     * Wires a health calculator's screen: the toolbar's close icon goes back and calculateBtn runs
     * the fragment's onClick.
     */
    static void setupCalculator(final Fragment fragment, View rootView) {
        ((Toolbar) rootView.findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.getActivity().onBackPressed();
            }
        });
        // The fragment must implement View.OnClickListener, or the cast throws ClassCastException.
        rootView.findViewById(R.id.calculateBtn).setOnClickListener((View.OnClickListener) fragment);
    }

    static String oneDecimal(BigDecimal value) {
        // Half-up to one place: 18.45 gives "18.5" and 24.94 gives "24.9".
        return value.setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    @Override
    public void onClick(View v) {
        resultText.setText("");
        statusText.setText("");
        // Both fields are read before the null check, so every bad field shows its error at once.
        BigDecimal weight = readField(weightField);
        BigDecimal height = readField(heightField);
        if (weight == null || height == null) {
            return;
        }
        // A zero height is refused here, before calculateBmi sees it.
        if (height.signum() == 0) {
            heightField.setError(getString(R.string.invalid_data));
            return;
        }
        // Imperial input is converted first, so calculateBmi always gets cm and kg, with height
        // passed before weight.
        if (unitGroup.getCheckedRadioButtonId() == R.id.imperialRB) {
            weight = NumberFormatter.poundsToKg(weight);
            height = NumberFormatter.inchesToCm(height);
        }
        // The rounded BMI is what gets classified: 18.46 becomes 18.5 before it is compared with
        // the bounds.
        BigDecimal bmi = NumberFormatter.calculateBmi(height, weight).setScale(1, RoundingMode.HALF_UP);
        int status = R.string.hea_bmi_within;
        // A BMI exactly equal to either bound counts as within.
        if (bmi.compareTo(NumberFormatter.bmiLowerBound) < 0) {
            status = R.string.hea_bmi_below;
        } else if (bmi.compareTo(NumberFormatter.bmiUpperBound) > 0) {
            status = R.string.hea_bmi_above;
        }
        resultText.setText(getString(R.string.hea_bmi_result, bmi.toPlainString()));
        // Each status string gets both bounds as format arguments, whichever status was chosen.
        statusText.setText(getString(status, NumberFormatter.bmiLowerBound.toPlainString(),
                NumberFormatter.bmiUpperBound.toPlainString()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_health_bmi, container, false);
        unitGroup = (RadioGroup) rootView.findViewById(R.id.unitRg);
        weightField = (EditText) rootView.findViewById(R.id.weightET);
        heightField = (EditText) rootView.findViewById(R.id.heightET);
        resultText = (TextView) rootView.findViewById(R.id.resultTV);
        statusText = (TextView) rootView.findViewById(R.id.statusTV);
        setupCalculator(this, rootView);
        return rootView;
    }
}

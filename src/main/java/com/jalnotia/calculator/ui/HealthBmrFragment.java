package com.jalnotia.calculator.ui;

import android.app.Fragment;
import android.os.Bundle;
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
 * Basal metabolic rate in kcal a day from sex, age, height (cm) and weight (kg), through
 * NumberFormatter.calculateBmr. The daily calorie screen extends it with an activity level.
 */
public class HealthBmrFragment extends Fragment implements View.OnClickListener {

    private RadioGroup sexGroup;
    private EditText ageField;
    private EditText heightField;
    private EditText weightField;
    private TextView resultText;

    public static HealthBmrFragment newInstance() {
        return new HealthBmrFragment();
    }

    /**
     * Overridden by the daily calorie screen. Its layout must carry the same view ids used below.
     */
    int layoutId() {
        return R.layout.fragment_health_bmr;
    }

    /**
     * The kilocalories a day shown for the basal metabolic rate.
     */
    BigDecimal dailyCalories(BigDecimal bmr) {
        // The identity here. The daily calorie screen overrides it to apply the activity factor.
        return bmr;
    }

    @Override
    public void onClick(View v) {
        resultText.setText("");
        BigDecimal age = HealthBmiFragment.readField(ageField);
        BigDecimal height = HealthBmiFragment.readField(heightField);
        BigDecimal weight = HealthBmiFragment.readField(weightField);
        if (age == null || height == null || weight == null) {
            return;
        }
        // calculateBmr takes sex 0 for men and any other value for women.
        int sex = sexGroup.getCheckedRadioButtonId() == R.id.maleRB ? 0 : 1;
        // intValue() drops the fraction of the age, e.g. 30.9 is taken as 30.
        BigDecimal kcal = dailyCalories(NumberFormatter.calculateBmr(sex, age.intValue(), height, weight));
        // Rounded only for display, after any factor, e.g. 1612.6 shows as 1613.
        resultText.setText(getString(R.string.hea_kcal_day, kcal.setScale(0, RoundingMode.HALF_UP).toPlainString()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(layoutId(), container, false);
        sexGroup = (RadioGroup) rootView.findViewById(R.id.sexRg);
        ageField = (EditText) rootView.findViewById(R.id.ageET);
        heightField = (EditText) rootView.findViewById(R.id.heightET);
        weightField = (EditText) rootView.findViewById(R.id.weightET);
        resultText = (TextView) rootView.findViewById(R.id.resultTV);
        HealthBmiFragment.setupCalculator(this, rootView);
        return rootView;
    }
}

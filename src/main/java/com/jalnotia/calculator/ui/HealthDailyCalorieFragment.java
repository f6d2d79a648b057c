package com.jalnotia.calculator.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.jalnotia.calculator.R;

import java.math.BigDecimal;

/**
 * Daily calorie need: the basal metabolic rate times the factor of the chosen activity level.
 */
public class HealthDailyCalorieFragment extends HealthBmrFragment {

    /**
     * One factor an item of R.array.hea_activity_array, from sedentary to extra active.
     */
    private static final String[] ACTIVITY_FACTORS = {"1.2", "1.375", "1.55", "1.725", "1.9"};

    private Spinner activitySpinner;

    public static HealthDailyCalorieFragment newInstance() {
        return new HealthDailyCalorieFragment();
    }

    @Override
    int layoutId() {
        return R.layout.fragment_health_dailycal;
    }

    @Override
    BigDecimal dailyCalories(BigDecimal bmr) {
        // The factors are strings so BigDecimal holds them exactly, e.g. 1500 × 1.55 = 2325.00.
        // The spinner position indexes the array, so the two must keep the same length and order.
        return bmr.multiply(new BigDecimal(ACTIVITY_FACTORS[activitySpinner.getSelectedItemPosition()]));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Assigned after super inflates layoutId(). onClick reaches dailyCalories only through a
        // click, which comes after this.
        activitySpinner = (Spinner) rootView.findViewById(R.id.activitySpinner);
        return rootView;
    }
}

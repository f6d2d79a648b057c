/*
 * Turns a height in cm into the weight range, in kg and in lb, whose BMI lies between the
 * NumberFormatter bounds. It reuses the shared health helpers for parsing, wiring and formatting.
 * The toolbar menu adds an info item that opens an explanatory dialog.
 */
package com.jalnotia.calculator.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.dialogs.IdealWeightInfoDialog;

import java.math.BigDecimal;

import util.NumberFormatter;

/**
 * Ideal weight: the range of weights, in kg and lb, that keeps the BMI between
 * NumberFormatter.bmiLowerBound and bmiUpperBound at the given height. The info item explains it.
 */
public class HealthIdealWeightFragment extends Fragment implements View.OnClickListener {

    private EditText heightField;
    private TextView kgText;
    private TextView lbText;

    public static HealthIdealWeightFragment newInstance() {
        return new HealthIdealWeightFragment();
    }

    @Override
    public void onClick(View v) {
        kgText.setText("");
        lbText.setText("");
        BigDecimal height = HealthBmiFragment.readField(heightField);
        if (height == null) {
            return;
        }
        // The weight at a BMI is the BMI times the height in metres squared.
        BigDecimal squareMetres = height.multiply(height).divide(BigDecimal.valueOf(10000));
        // For example, a bound of 20 at 2.89 m² gives 57.8 kg. A zero height gives a range of 0.0
        // to 0.0.
        BigDecimal lower = NumberFormatter.bmiLowerBound.multiply(squareMetres);
        BigDecimal upper = NumberFormatter.bmiUpperBound.multiply(squareMetres);
        kgText.setText(getString(R.string.hea_range_kg, HealthBmiFragment.oneDecimal(lower),
                HealthBmiFragment.oneDecimal(upper)));
        // Pounds are converted from the unrounded kg values and only then rounded to one place.
        lbText.setText(getString(R.string.hea_range_lb, HealthBmiFragment.oneDecimal(NumberFormatter.kgToPounds(lower)),
                HealthBmiFragment.oneDecimal(NumberFormatter.kgToPounds(upper))));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_health_idealwt, container, false);
        heightField = (EditText) rootView.findViewById(R.id.heightET);
        kgText = (TextView) rootView.findViewById(R.id.resultTV);
        lbText = (TextView) rootView.findViewById(R.id.resultLbTV);
        HealthBmiFragment.setupCalculator(this, rootView);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.gen_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.info) {
                    // Only the info item acts, opening the dialog under an empty tag.
                    new IdealWeightInfoDialog().show(getFragmentManager(), "");
                }
                // True for every item, so any menu click counts as handled.
                return true;
            }
        });
        return rootView;
    }
}

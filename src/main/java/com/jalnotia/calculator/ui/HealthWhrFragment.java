/*
 * Computes the waist-hip ratio from two lengths in the same unit. Both fields go through the
 * shared parser, a zero hip is refused, and the quotient from NumberFormatter.divideScaled is
 * rounded to two places and shown without trailing zeros.
 */
package com.jalnotia.calculator.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnotia.calculator.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

import util.NumberFormatter;

/**
 * Waist-hip ratio: the waist divided by the hip, both in one unit, through
 * NumberFormatter.divideScaled.
 */
public class HealthWhrFragment extends Fragment implements View.OnClickListener {

    private EditText waistField;
    private EditText hipField;
    private TextView resultText;

    public static HealthWhrFragment newInstance() {
        return new HealthWhrFragment();
    }

    @Override
    public void onClick(View v) {
        resultText.setText("");
        BigDecimal waist = HealthBmiFragment.readField(waistField);
        BigDecimal hip = HealthBmiFragment.readField(hipField);
        // Both fields are read first, so each one shows its own error.
        if (waist == null || hip == null) {
            return;
        }
        // A zero hip is rejected before the division.
        if (hip.signum() == 0) {
            hipField.setError(getString(R.string.invalid_data));
            return;
        }
        // Half-up to two places, then stripped: 80 / 100 becomes 0.80 and is shown as "0.8", and
        // 90 / 90 is shown as "1".
        BigDecimal ratio = NumberFormatter.divideScaled(waist, hip).setScale(2, RoundingMode.HALF_UP);
        resultText.setText(getString(R.string.hea_whr_result, ratio.stripTrailingZeros().toPlainString()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_health_whr, container, false);
        waistField = (EditText) rootView.findViewById(R.id.waistET);
        hipField = (EditText) rootView.findViewById(R.id.hipET);
        resultText = (TextView) rootView.findViewById(R.id.resultTV);
        HealthBmiFragment.setupCalculator(this, rootView);
        return rootView;
    }
}

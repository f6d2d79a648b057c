/*
 * Lets the user turn quick launch on and choose its calculator from calculator_array, whose
 * entries map by position to calculator_codes. The spinner starts at the saved code and is enabled
 * only while the switch is on. Every change is written straight to calc_pref.
 */
package com.jalnotia.calculator.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;

import com.jalnotia.calculator.R;

/**
 * Quick-launch settings: the calculator that HomeActivity opens at start. Both values are saved in
 * calc_pref as soon as they change (quick_launch as a boolean, quick_launch_code as an int).
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.settings);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final SharedPreferences pref = getSharedPreferences("calc_pref", MODE_PRIVATE);
        // The codes stand in the same order as the titles of calculator_array.
        final int[] codes = getResources().getIntArray(R.array.calculator_codes);
        final Switch quickLaunch = (Switch) findViewById(R.id.quickLaunchSwitch);
        final Spinner calcSpinner = (Spinner) findViewById(R.id.quickLaunchSpinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.calculator_array,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        calcSpinner.setAdapter(adapter);

        // Falls back to the first code when none is saved.
        int savedCode = pref.getInt("quick_launch_code", codes[0]);
        // With no matching code the spinner stays on the first item. If a code appears twice, the
        // last match wins.
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == savedCode) {
                calcSpinner.setSelection(i);
            }
        }
        quickLaunch.setChecked(pref.getBoolean("quick_launch", false));
        calcSpinner.setEnabled(quickLaunch.isChecked());

        // A toggle saves the switch together with the spinner's current code, so a code is stored
        // even if the spinner never changed.
        quickLaunch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                calcSpinner.setEnabled(isChecked);
                pref.edit().putBoolean("quick_launch", isChecked)
                        .putInt("quick_launch_code", codes[calcSpinner.getSelectedItemPosition()]).apply();
            }
        });
        // A Spinner also reports its first selection after layout, so simply opening this screen
        // writes quick_launch_code.
        calcSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                pref.edit().putInt("quick_launch_code", codes[position]).apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}

/*
 * Shows a shoe-size chart in which each row lines up one size across the US, UK and EU regions,
 * under a toolbar whose close icon ends the activity. The table is built from three string arrays,
 * reading the same index from each array for one row. On a fresh start it shows the hint dialog
 * while the preference flag is still true.
 */
package com.jalnotia.calculator.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.dialogs.MessageDialog;

/**
 * Shoe sizes between regions. The first opening shows a hint until its "never show" button clears
 * calc_pref size_dialog.
 */
public class SizeChartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_size_chart);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.size_chart);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // One column a region, one row a size.
        TableLayout table = (TableLayout) findViewById(R.id.sizeTable);
        String[][] columns = {getResources().getStringArray(R.array.shoe_size_us),
                getResources().getStringArray(R.array.shoe_size_uk),
                getResources().getStringArray(R.array.shoe_size_eu)};
        // The row count comes from the US array, so the UK and EU arrays need at least as many
        // entries or column[row] throws.
        for (int row = 0; row < columns[0].length; row++) {
            TableRow tableRow = new TableRow(this);
            for (String[] column : columns) {
                // Passing tableRow with attach set to false gives the cell the TableRow's layout
                // params without adding it, so addView below adds it exactly once.
                TextView cell = (TextView) getLayoutInflater().inflate(R.layout.size_chart_cell, tableRow, false);
                cell.setText(column[row]);
                tableRow.addView(cell);
            }
            table.addView(tableRow);
        }

        // On recreation the framework restores a showing dialog fragment itself, so showing it
        // here too would stack a second copy; a missing preference counts as true, so the hint
        // shows until false is stored.
        if (savedInstanceState == null
                && getSharedPreferences("calc_pref", MODE_PRIVATE).getBoolean("size_dialog", true)) {
            MessageDialog.newInstance(getString(R.string.size_hint), true, false)
                    .show(getFragmentManager(), "size_hint");
        }
    }
}

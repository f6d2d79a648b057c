/*
 * Shows the about screen: a toolbar whose back arrow closes the activity, the installed version
 * name, and a button that opens the licence dialog.
 */
package com.jalnotia.calculator.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.dialogs.OpenSourceDialog;

/**
 * The app's name and version, and the open-source licences.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.about);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView versionTv = (TextView) findViewById(R.id.versionTv);
        // The version comes from the package manager's info for this package. If the package
        // cannot be found, the line is hidden rather than left empty.
        try {
            versionTv.setText(getString(R.string.version, getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException ex) {
            versionTv.setVisibility(View.GONE);
        }
        findViewById(R.id.licenceBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown through the platform fragment manager, under the tag "open_source".
                OpenSourceDialog.newInstance().show(getFragmentManager(), "open_source");
            }
        });
    }
}

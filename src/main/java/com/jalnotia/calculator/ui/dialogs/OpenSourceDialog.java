/*
 * Shows the open-source notices in an alert with a single OK button. Three library labels are each
 * built from a name string followed by a shared license string. One further text view gets a link
 * movement method so that links in its text respond to taps.
 */
package com.jalnotia.calculator.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.jalnotia.calculator.R;

public class OpenSourceDialog extends DialogFragment {

    public static OpenSourceDialog newInstance() {

        return new OpenSourceDialog();
    }

    @SuppressLint("NewApi")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.LightDialog);

        View view = View.inflate(getActivity(), R.layout.dialog_opensrc, null);

        TextView chartLnk = (TextView) view.findViewById(R.id.chartLnk);
        // The two resource strings are joined with no separator, so any spacing has to be inside
        // the strings.
        chartLnk.setText(getString(R.string.mp_chart) + getString(R.string.apache_license));
        TextView threetenLnk = (TextView) view.findViewById(R.id.threetenLnk);
        threetenLnk.setText(getString(R.string.threeten) + getString(R.string.apache_license));
        TextView apacheLnkTv = (TextView) view.findViewById(R.id.apache_math_lnk);
        // Without LinkMovementMethod, links in this text would be drawn but would not respond to
        // taps.
        apacheLnkTv.setMovementMethod(LinkMovementMethod.getInstance());

        TextView gson = (TextView) view.findViewById(R.id.google_gson);
        gson.setText(getString(R.string.gson) + getString(R.string.apache_license));

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dismiss();
            }
        });
        builder.setView(view);

        return builder.create();
    }
}

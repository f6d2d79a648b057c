/*
 * Shows a header and a body text in an AlertDialog. newInstance stores both texts in the
 * arguments, onCreate copies them into fields, and onCreateDialog puts them into the inflated
 * layout's two text views. Because the arguments are restored with the fragment, a recreated
 * dialog shows the same texts.
 */
package com.jalnotia.calculator.ui.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.jalnotia.calculator.R;

public class InfoDialog extends DialogFragment {

    private CharSequence info;
    private TextView infoView;
    private TextView headerView;
    private CharSequence header;

    public InfoDialog() {
        //Required empty public constructor
    }

    /**
     * Both texts are kept as CharSequence, so styled text keeps its spans.
     */
    public static InfoDialog newInstance(CharSequence header, CharSequence infoText) {
        InfoDialog infoDialog = new InfoDialog();
        Bundle args = new Bundle();
        args.putCharSequence("infoTxt", infoText);
        args.putCharSequence("hdrTxt", header);
        infoDialog.setArguments(args);
        return infoDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.LightDialog);
        // When the dialog is made with the plain constructor there are no arguments, so both
        // fields stay null and the text views show nothing.
        if (getArguments() != null) {
            info = getArguments().getCharSequence("infoTxt");
            header = getArguments().getCharSequence("hdrTxt");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.LightDialog);
        // The layout is inflated through a themed wrapper so its widgets take the same LightDialog
        // style as the builder.
        View view = View.inflate(new ContextThemeWrapper(getActivity(), R.style.LightDialog), R.layout.dialog_info,
                null);
        dialogBuilder.setView(view);

        headerView = (TextView) view.findViewById(R.id.hdrTxt);
        headerView.setText(header);
        infoView = (TextView) view.findViewById(R.id.text);
        infoView.setText(info);
        return dialogBuilder.create();
    }
}

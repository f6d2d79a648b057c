/*
 * Shows a message with a "got it" button, an optional font icon and an optional "never show"
 * button. newInstance stores the text and both flags in the arguments, and setIcon can add an icon
 * name to them. onCreate reads the arguments back into fields, and onCreateDialog builds the alert
 * from those fields. Of the buttons, only the neutral one changes stored state: it writes false
 * under "size_dialog" in "calc_pref".
 */
package com.jalnotia.calculator.ui.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.jalnotia.calculator.R;
import com.beardedhen.androidbootstrap.AwesomeTextView;

public class MessageDialog extends DialogFragment {

    private String message;
    /**
     * Used when no "icon" argument was set.
     */
    private String icon = "fa_bookmark";
    private boolean showNeutral;
    private boolean showImg;

    public static MessageDialog newInstance(String message, boolean showNeutral, boolean showImg) {

        MessageDialog dialog = new MessageDialog();
        Bundle args = new Bundle();
        args.putString("msg", message);
        args.putBoolean("showNeutral", showNeutral);
        args.putBoolean("showImg", showImg);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Must be called after newInstance and before onCreate. The value goes into the arguments so
     * it survives re-creation, and getArguments is null on an instance not made by newInstance.
     */
    public void setIcon(String icon) {
        this.icon = icon;
        getArguments().putString("icon", icon);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.LightDialog);

        if (getArguments() != null) {
            message = getArguments().getString("msg");
            showNeutral = getArguments().getBoolean("showNeutral");
            showImg = getArguments().getBoolean("showImg");
            // Falls back to the field's current value, the default icon name, when setIcon was
            // never called.
            icon = getArguments().getString("icon", icon);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.LightDialog);

        Context context = new ContextThemeWrapper(getActivity(), R.style.LightDialog);
        View view = View.inflate(context, R.layout.dialog_message, null);

        TextView msgTv = (TextView) view.findViewById(R.id.msgTv);
        msgTv.setText(message);
        final AwesomeTextView iconTv = (AwesomeTextView) view.findViewById(R.id.img);
        builder.setPositiveButton(R.string.got_it, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
        // GONE, unlike INVISIBLE, also frees the icon's space in the layout.
        if (showImg) {
            iconTv.setVisibility(View.VISIBLE);
            iconTv.setFontAwesomeIcon(icon);
        } else iconTv.setVisibility(View.GONE);

        if (showNeutral) {
            // Added only when showNeutral is true; both buttons dismiss the dialog after acting.
            builder.setNeutralButton(R.string.nvr_show, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    SharedPreferences.Editor ed = getActivity().getSharedPreferences("calc_pref", Context.MODE_PRIVATE).edit();
                    ed.putBoolean("size_dialog", false);
                    ed.apply();
                    dismiss();
                }
            });
        }

        builder.setView(view);

        return builder.create();
    }
}

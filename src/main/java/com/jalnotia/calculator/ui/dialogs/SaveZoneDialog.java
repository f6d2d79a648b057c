/*
 * Lets the user save a time zone as a named favourite clock or, in edit mode, rename or delete
 * one. It also shows the zone's current time, its name with cities, its offset and how far local
 * time is ahead of or behind it. newInstance passes the zone ID, the edit flag and the saved name
 * through the arguments, and onCreate reads them and looks up the zone's registry entry.
 * onCreateDialog uses that entry to fill every label and wire the buttons. Favourites live in the
 * "favourite_clocks" string set of "calc_pref", each change is reported to the target fragment's
 * SaveZoneCallback, and onResume refreshes the zone time.
 */
package com.jalnotia.calculator.ui.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.temporal.ChronoUnit;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.DateCalculatorFragment;
import com.jalnotia.calculator.ui.uiUtils.CustomBootstrapBrand;
import com.beardedhen.androidbootstrap.AwesomeTextView;

import java.util.HashSet;
import java.util.Set;

import util.TimeZoneRegistry;

public class SaveZoneDialog extends DialogFragment {

    private TextView timeText;
    /**
     * Zone ID as passed to newInstance; it must parse with ZoneId.of and appears in every stored
     * entry for this zone.
     */
    private String zoneId;
    /**
     * Looked up once in onCreate. onCreateDialog reads from it throughout, so zoneId must resolve
     * to a registry entry.
     */
    private TimeZoneRegistry.ZoneEntry zoneInfo;
    /**
     * True puts the dialog in edit mode: the delete button is live, the name field starts with
     * presetName, and saving replaces the old entry.
     */
    private boolean showDelete;
    private EditText nameInput;
    /**
     * Name the favourite was saved under; with zoneId it rebuilds the stored entry to remove or
     * replace.
     */
    private String presetName;
    /**
     * Badge views that onActivityCreated styles once onCreateDialog has assigned them.
     */
    private AwesomeTextView dateText, noteText, diffText;

    public SaveZoneDialog() {
        //Required empty constructor
    }

    public static SaveZoneDialog newInstance(@NonNull String zoneId,
                                             boolean showDelete,
                                             String presetName) {
        SaveZoneDialog dialog = new SaveZoneDialog();
        Bundle bundle = new Bundle();
        bundle.putString("zoneId", zoneId);
        bundle.putBoolean("showDelete", showDelete);
        bundle.putString("name", presetName);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Converts the current instant into the zone and formats it with DateCalculatorFragment's
     * pattern. ZoneId.of throws DateTimeException for an unknown or malformed ID. The text is set
     * only when this is called, so it does not tick while the dialog is open.
     */
    private void showZoneTime(String zoneId) {
        ZoneId z = ZoneId.of(zoneId);
        ZonedDateTime zonedDateTime = ZonedDateTime.ofInstant(Instant.now(), z);
        String text = zonedDateTime.format(DateCalculatorFragment.dayDateTimeFormat);
        timeText.setText(text);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The brand is given both the color resource ID and its resolved color value.
        int col = ContextCompat.getColor(getActivity(), R.color.colorAccentDark);
        CustomBootstrapBrand brand = new CustomBootstrapBrand(R.color.colorAccentDark, col, R.color.primaryText);
        dateText.setBootstrapBrand(brand);
        noteText.setBootstrapBrand(brand);
        diffText.setBootstrapBrand(brand);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.LightDialog);
        if (getArguments() != null) {
            zoneId = getArguments().getString("zoneId");
            showDelete = getArguments().getBoolean("showDelete");
            presetName = getArguments().getString("name");
            zoneInfo = TimeZoneRegistry.findById(zoneId);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.LightDialog);
        View view = View.inflate(new ContextThemeWrapper(getActivity(), R.style.LightDialog),
                R.layout.fragment_date_save_dialog, null);

        dialogBuilder.setTitle(getString(R.string.save_as));
        nameInput = (EditText) view.findViewById(R.id.nameEt);
        timeText = (TextView) view.findViewById(R.id.zoneTime);
        TextView zoneName = (TextView) view.findViewById(R.id.zoneName);
        TextView zoneStd = (TextView) view.findViewById(R.id.zoneStdName);
        TextView zoneDiff = (TextView) view.findViewById(R.id.zoneOffsetDiff);
        dateText = (AwesomeTextView) view.findViewById(R.id.dateATV);
        noteText = (AwesomeTextView) view.findViewById(R.id.noteATV);
        diffText = (AwesomeTextView) view.findViewById(R.id.diffATV);
        CheckBox useDefCb = (CheckBox) view.findViewById(R.id.use_default);
        // When checked, the field is filled with the entry's getWindowsName value. When unchecked,
        // the preset name is restored only if there is one; otherwise the field keeps its text.
        // The cursor is then moved to the end.
        useDefCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    nameInput.setText(zoneInfo.getWindowsName());
                } else if (!TextUtils.isEmpty(presetName)) {
                    nameInput.setText(presetName);
                }
                nameInput.setSelection(nameInput.getText().length());
            }
        });
        Button ok = (Button) view.findViewById(R.id.okBtn);
        Button cancel = (Button) view.findViewById(R.id.cancelBtn);
        Button delBtn = (Button) view.findViewById(R.id.deleteBtn);

        // Current local wall-clock time, used to ask offsetAt for the zone's offset at this
        // moment.
        LocalDateTime offTime = LocalDateTime.now();

        // Set the zone name, offset difference from local time with value
        StringBuilder sb = new StringBuilder();
        sb.append(zoneInfo.getWindowsName());
        if (!TextUtils.isEmpty(zoneInfo.getCities())) {
            sb.append(" (").append(zoneInfo.getCities()).append(")");
        }
        zoneStd.setText(sb);
        String offVal = TimeZoneRegistry.offsetAt(zoneInfo.getZoneId(), offTime);
        if (!TextUtils.isEmpty(offVal)) {
            // A signed offset gets a "GMT" prefix, so "+05:30" becomes "GMT+05:30", and "Z"
            // becomes "UTC". The zone ID is then put in front, as in "Asia/Kolkata GMT+05:30". An
            // empty offset shows the ID alone.
            if (offVal.startsWith("+") || offVal.startsWith("-")) {
                offVal = "GMT" + offVal;
            } else if (offVal.equalsIgnoreCase("Z")) {
                offVal = "UTC";
            }
            offVal = zoneInfo.getZoneId() + " " + offVal;
            zoneName.setText(offVal);
        } else {
            zoneName.setText(zoneInfo.getZoneId());
        }

        //time difference calculation
        // One clock reading serves both sides, so the gap is exact.
        ZonedDateTime localTime = ZonedDateTime.now();
        LocalDateTime localOff = localTime.toLocalDateTime();
        ZonedDateTime zonedTime = localTime.withZoneSameInstant(ZoneId.of(zoneInfo.getZoneId()));
        LocalDateTime zoneOff = zonedTime.toLocalDateTime();
        String diffType;
        long hr, min;
        // Compares the wall-clock readings of the same instant. Local 10:00 against zone 06:30 is
        // ahead: HOURS until truncates to 3, then 09:30 to 10:00 adds 30 minutes. Local 10:00
        // against zone 15:45 is behind by 5 hours 45 minutes. Equal readings take the else branch
        // with both parts zero.
        if (localOff.isAfter(zoneOff)) {
            diffType = getString(R.string.ahead);
            hr = zoneOff.until(localOff, ChronoUnit.HOURS);
            min = zoneOff.plusHours(hr).until(localOff, ChronoUnit.MINUTES);
        } else {
            diffType = getString(R.string.behind);
            hr = localOff.until(zoneOff, ChronoUnit.HOURS);
            min = localOff.plusHours(hr).until(zoneOff, ChronoUnit.MINUTES);
        }
        sb = new StringBuilder();
        sb.append("You are ");
        // A zero part is left out, so a 30-minute gap reads "You are 30 minutes ahead"; with no
        // gap at all it reads "You are on the same time as <zone>". Singular and plural unit
        // strings are picked from the count.
        if (hr > 0) {
            sb.append(hr);
            if (hr > 1) {
                sb.append(getString(R.string.hours)).append(" ");
            } else {
                sb.append(getString(R.string.hour)).append(" ");
            }
        }
        if (min > 0) {
            sb.append(min);
            if (min > 1) {
                sb.append(getString(R.string.minutes));
            } else {
                sb.append(getString(R.string.minute));
            }
        }
        sb.append(hr == 0 && min == 0 ? "on the same time as " + zoneInfo.getZoneId() : " " + diffType);
        zoneDiff.setText(sb);

        // Outside edit mode there is no saved entry to delete, so the button is hidden.
        if (showDelete) {
            delBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored entries have the form name + "::_::" + zoneId. The entry removed is
                    // the one the dialog was opened for, whatever the name field holds now.
                    String toBeDeleted = presetName + "::_::" + zoneId;
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("calc_pref", Context.MODE_PRIVATE);
                    // The set returned by getStringSet must not be modified, so it is copied
                    // before remove and copied again when written back.
                    Set<String> savedClocks = sharedPreferences.getStringSet("favourite_clocks", new HashSet<String>());
                    savedClocks = new HashSet<>(savedClocks);
                    // remove returns false when no stored entry matches; then only a failure toast
                    // shows and the dialog stays open.
                    if (savedClocks.remove(toBeDeleted)) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putStringSet("favourite_clocks", new HashSet<>(savedClocks));
                        editor.apply();
                        // Throws ClassCastException if the target fragment does not implement
                        // SaveZoneCallback.
                        SaveZoneCallback callback = (SaveZoneCallback) getTargetFragment();
                        callback.onZoneRemoved();
                        dismiss();
                    } else {
                        Toast.makeText(getActivity(), R.string.deleted_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // In delete mode the field starts with the saved name.
            nameInput.setText(presetName);
        } else {
            delBtn.setVisibility(View.GONE);
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed, so a name of only spaces counts as empty; the error shows
                // on the field and the dialog stays open.
                String name = nameInput.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    nameInput.setError(getString(R.string.empty_error));
                } else {
                    // The same name + "::_::" + zoneId form that the delete button rebuilds.
                    String valToBeSaved = name + "::_::" + zoneId;
                    final String KEY_FAVOURITE_CLOCKS = "favourite_clocks";
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("calc_pref", Context.MODE_PRIVATE);
                    Set<String> savedClocks = sharedPreferences.getStringSet(KEY_FAVOURITE_CLOCKS, new HashSet<String>());
                    savedClocks = new HashSet<>(savedClocks);
                    // Adding an entry that already exists is a no-op because the value is a set
                    // entry. A new clock for the same zone under a different name makes a second
                    // entry; in edit mode the saved entry is replaced.
                    if (showDelete) {
                        savedClocks.remove(presetName + "::_::" + zoneId);
                    }
                    savedClocks.add(valToBeSaved);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putStringSet(KEY_FAVOURITE_CLOCKS, new HashSet<>(savedClocks));
                    editor.apply();
                    // The callback runs only after apply, so the target fragment reads preferences
                    // that already hold the change.
                    SaveZoneCallback callback = (SaveZoneCallback) getTargetFragment();
                    callback.onZoneSaved();
                    dismiss();
                }
            }
        });

        // Cancel closes without touching preferences or calling back.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialogBuilder.setView(view);
        return dialogBuilder.create();
    }

    /**
     * onCreateDialog leaves the time text unset, so the time first appears here. onCreateDialog
     * has already run by now, so timeText is assigned.
     */
    @Override
    public void onResume() {
        super.onResume();
        showZoneTime(zoneId);
    }

    /**
     * Implemented by the target fragment, which is told after a favourite is saved or removed.
     */
    public interface SaveZoneCallback {

        void onZoneSaved();

        void onZoneRemoved();

    }
}

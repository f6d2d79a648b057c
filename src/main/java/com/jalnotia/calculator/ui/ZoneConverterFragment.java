/*
 * Converts a chosen local date and time from one time zone to another. It shows both zones' names,
 * dates and GMT offsets, plus the hour-and-minute gap between them. onActivityCreated restores the
 * two zone ids from the "calc_pref" preferences, falling back to the device zone and Etc/GMT.
 * Every change, whether a zone from ZonePickerDialog or a time from DateTimePickerDialog, stores
 * the new value and calls updateDisplay. updateDisplay redraws everything from fromZoneId,
 * toZoneId and referenceDateTime, so it must not run before onActivityCreated has loaded the ids.
 */
package com.jalnotia.calculator.ui;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.dialogs.DateTimePickerDialog;
import com.jalnotia.calculator.ui.uiUtils.UiUtils;
import com.beardedhen.androidbootstrap.AwesomeTextView;
import util.TimeZoneRegistry;
import util.TimeZoneRegistry.ZoneEntry;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.temporal.ChronoUnit;

public class ZoneConverterFragment extends Fragment implements DateTimePickerDialog.DateTimeCallback, ZonePickerDialog.ZoneSelectListener {

    // From
    private TextView fromZoneName;
    private TextView fromZoneStdName;
    private TextView fromZoneDate;
    // To
    private TextView toZoneName;
    private TextView toZoneStdName;
    private TextView toZoneDate;

    private Toolbar toolbar;

    private TextView zoneOffsetDiff;
    private TextView fromZoneOffset;
    private TextView toZoneOffset;

    /**
     * Each id comes from preferences, the device default or a picker. ZoneId.of in updateDisplay
     * throws if either is not a valid zone id.
     */
    private String fromZoneId;
    private String toZoneId;

    /**
     * Wall-clock time in the from zone. It starts at the moment the fragment is created and is
     * replaced by the picker's value.
     */
    private LocalDateTime referenceDateTime = LocalDateTime.now();
    private View rootView;

    public ZoneConverterFragment() {

    }

    public static ZoneConverterFragment newInstance() {
        return new ZoneConverterFragment();
    }


    /**
     * The registry entries supply only the names and may be null, which blanks those labels. The
     * conversion itself goes through ZoneId directly.
     */
    private void updateDisplay() {
        final ZoneEntry from = TimeZoneRegistry.findById(fromZoneId);
        final ZoneEntry to = TimeZoneRegistry.findById(toZoneId);

        final LocalDateTime fromTime = this.referenceDateTime;
        // The reference time is read as a wall-clock time in the from zone and moved to the same
        // instant in the to zone. Example: 10:00 in Europe/London while it is on UTC+00:00 becomes
        // 15:30 in Asia/Kolkata, which is on UTC+05:30.
        final LocalDateTime toTime = ZonedDateTime.of(referenceDateTime, ZoneId.of(fromZoneId)).withZoneSameInstant(ZoneId.of(toZoneId)).toLocalDateTime();

        // Standard Names
        fromZoneStdName.setText(from != null ? from.getWindowsName() : "");
        toZoneStdName.setText(to != null ? to.getWindowsName() : "");

        // Zone Names
        fromZoneName.setText(from != null ? from.getZoneId() : "");
        toZoneName.setText(to != null ? to.getZoneId() : "");

        // Dates
        fromZoneDate.setText(fromTime.format(DateCalculatorFragment.dayDateTimeFormat));
        toZoneDate.setText(toTime.format(DateCalculatorFragment.dayDateTimeFormat));

        // Offsets
        String fromOffset = TimeZoneRegistry.offsetAt(fromZoneId, fromTime);
        if (!TextUtils.isEmpty(fromOffset)) {
            if (fromOffset.startsWith("+") || fromOffset.startsWith("-")) {
                fromOffset = "GMT" + fromOffset;
            } else if (fromOffset.equalsIgnoreCase("Z")) {
                fromOffset = "UTC";
            }
        }
        fromZoneOffset.setText(fromZoneId + " is " + fromOffset);

        String toOffset = TimeZoneRegistry.offsetAt(toZoneId, fromTime);
        if (!TextUtils.isEmpty(toOffset)) {
            if (toOffset.startsWith("+") || toOffset.startsWith("-")) {
                toOffset = "GMT" + toOffset;
            } else if (toOffset.equalsIgnoreCase("Z")) {
                toOffset = "UTC";
            }
        }
        toZoneOffset.setText(toZoneId + " is " + toOffset);

        // Differences
        String prefix;
        long hour;
        long minutes;
        // The gap compares the two wall-clock times of one instant. In the example, 10:00 is not
        // after 15:30, so the behind text is used. Whole hours from 10:00 to 15:30 is 5, because
        // until truncates, and 15:00 to 15:30 leaves 30 minutes.
        if (fromTime.isAfter(toTime)) {
            prefix = getString(R.string.ahead);
            hour = toTime.until(fromTime, ChronoUnit.HOURS);
            minutes = toTime.plusHours(hour).until(fromTime, ChronoUnit.MINUTES);
        } else {
            prefix = getString(R.string.behind);
            hour = fromTime.until(toTime, ChronoUnit.HOURS);
            minutes = fromTime.plusHours(hour).until(toTime, ChronoUnit.MINUTES);
        }

        StringBuilder sb = new StringBuilder();
        sb.append(fromZoneId).append(" is ");
        // Equal times print "same as" and the to zone id. Otherwise any zero part is left out, and
        // the singular resource is used only for exactly 1. The example prints the from id, "is
        // 5", the hours text, "30", the minutes text, the behind text and the to id.
        if (hour == 0 && minutes == 0) {
            sb.append("same as ").append(toZoneId);
        } else {
            if (hour > 0) {
                sb.append(hour);
                if (hour > 1) {
                    sb.append(getString(R.string.hours)).append(" ");
                } else {
                    sb.append(getString(R.string.hour)).append(" ");
                }
            }
            if (minutes > 0) {
                sb.append(minutes);
                if (minutes > 1) {
                    sb.append(getString(R.string.minutes));
                } else {
                    sb.append(getString(R.string.minute));
                }
            }
            sb.append(" ").append(prefix).append(" ").append(toZoneId).append(".");
        }

        zoneOffsetDiff.setText(sb);

    }

    private void setupToolbar() {
        // Navigation
        Drawable close = ContextCompat.getDrawable(getActivity(), R.drawable.ic_close_white_24dp);
        int tint = ContextCompat.getColor(getActivity(), android.R.color.white);
        toolbar.setNavigationIcon(UiUtils.setTint(close, tint));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentRootView = inflater.inflate(R.layout.fragment_date_tz, container, false);

        rootView = fragmentRootView;
        // Toolbar
        toolbar = (Toolbar) fragmentRootView.findViewById(R.id.toolbar);


        // From
        fromZoneName = (TextView) fragmentRootView.findViewById(R.id.fromTzName);
        fromZoneStdName = (TextView) fragmentRootView.findViewById(R.id.fromTzStdName);
        fromZoneDate = (TextView) fragmentRootView.findViewById(R.id.fromTzDate);

        // To
        toZoneName = (TextView) fragmentRootView.findViewById(R.id.toTzName);
        toZoneStdName = (TextView) fragmentRootView.findViewById(R.id.toTzStdName);
        toZoneDate = (TextView) fragmentRootView.findViewById(R.id.toTzDate);

        // Miscellaneous
        zoneOffsetDiff = (TextView) fragmentRootView.findViewById(R.id.zoneOffsetDiff);
        fromZoneOffset = (TextView) fragmentRootView.findViewById(R.id.fromZoneOffset);
        toZoneOffset = (TextView) fragmentRootView.findViewById(R.id.toZoneOffset);


        // Flip
        AwesomeTextView flipButton = (AwesomeTextView) fragmentRootView.findViewById(R.id.flipIcon);
        // The flipIcon button's background must be a GradientDrawable, and it is filled with the
        // icons colour. Tapping the button opens a DateTimePickerDialog seeded with the reference
        // time, with this fragment as target so it can call onDateTimeSet.
        GradientDrawable flipDrawable = (GradientDrawable) flipButton.getBackground();
        flipDrawable.setColor(ContextCompat.getColor(getActivity(), R.color.icons));
        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show date time picker
                DateTimePickerDialog dialog = new DateTimePickerDialog();
                dialog.setDateTime(referenceDateTime);
                dialog.setTargetFragment(ZoneConverterFragment.this, 999);
                dialog.show(getFragmentManager(), "dateTimePicker");
            }
        });

        // From Container
        RelativeLayout fromContainer = (RelativeLayout) fragmentRootView.findViewById(R.id.fromCvr);
        // The from and to containers open the same picker and differ only in request code, 809 or
        // 810. onZoneSelected uses that code to decide which side changes.
        fromContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZonePickerDialog dialog = ZonePickerDialog.newInstance();
                dialog.setTargetFragment(ZoneConverterFragment.this, 809);
                dialog.show(getActivity().getFragmentManager(), "");
            }
        });

        // To Container
        RelativeLayout toContainer = (RelativeLayout) fragmentRootView.findViewById(R.id.toCvr);
        toContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZonePickerDialog dialog = ZonePickerDialog.newInstance();
                dialog.setTargetFragment(ZoneConverterFragment.this, 810);
                dialog.show(getActivity().getFragmentManager(), "");
            }
        });


        return fragmentRootView;
    }

    @Override
    public void onDateTimeSet(LocalDateTime date) {
        // Keeps the new wall-clock time for the from zone and redraws; both zones stay as they
        // were.
        this.referenceDateTime = date;
        updateDisplay();
    }

    @Override
    public void onZoneSelected(String zoneId, int requestCode) {
        // 809 comes from the "from" container, anything else from the "to" container. The pick
        // is kept as the last used zone, which onActivityCreated loads.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("calc_pref", Context.MODE_PRIVATE).edit();
        if (requestCode == 809) {
            this.fromZoneId = zoneId;
            editor.putString("tz_last_from", zoneId);
        } else {
            this.toZoneId = zoneId;
            editor.putString("tz_last_to", zoneId);
        }
        // apply writes the preference without blocking this call, and the display updates at once
        // from the fields.
        editor.apply();
        updateDisplay();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Setup toolbar
        setupToolbar();

        // On Lollipop and later the status bar is recoloured after 400 ms; isAdded skips this if
        // the fragment was removed in the meantime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rootView.postDelayed(new Runnable() {
                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public void run() {
                    if (!isAdded()) return;
                    getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.tz_color_dark));
                }
            }, 400);
        }

        // Load last used time zones
        SharedPreferences preferences = getActivity().getSharedPreferences("calc_pref", Context.MODE_PRIVATE);
        // An empty stored value, including a missing key, falls back to the device zone for the
        // from side and to Etc/GMT for the to side.
        fromZoneId = preferences.getString("tz_last_from", "");
        if (TextUtils.isEmpty(fromZoneId)) {
            fromZoneId = ZoneId.systemDefault().getId();
        }
        toZoneId = preferences.getString("tz_last_to", "");
        if (TextUtils.isEmpty(toZoneId)) {
            toZoneId = ZoneId.of("Etc/GMT").getId();
        }

        // Update display
        updateDisplay();
    }
}

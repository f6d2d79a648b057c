/*
 * A fragment screen with two date tools, picked from a top spinner. The first shows the weekday,
 * the day of year and the distance from today for a date, after moving it by typed day, month and
 * year offsets. The second splits the gap between two dates into seconds through years, plus a
 * summary line. onCreateView inflates the layout and caches every view in fields, and
 * onActivityCreated then wires the toolbar and spinners and opens the details tool, so the views
 * must be bound first. Chosen dates live only as dd/MM/yyyy text on the date buttons. Each button
 * opens a DatePickerFragment seeded with its current date and a request code, and dateChanged
 * writes the picked date back and refreshes the matching result.
 */
package com.jalnotia.calculator.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.uiUtils.DatePickerFragment;
import com.jalnotia.calculator.ui.uiUtils.NiceSpinner;
import com.jalnotia.calculator.ui.uiUtils.UiUtils;
import com.beardedhen.androidbootstrap.AwesomeTextView;

import org.threeten.bp.DateTimeException;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.Period;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.temporal.ChronoUnit;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Locale;

/**
 * It has 2 calculations available:
 * 1. Show the details about a date (day, year day, difference between the entered date and today)
 * 2. Returns the difference in days, weeks, months, years between 2 dates.
 */
public class DateCalculatorFragment extends Fragment implements DatePickerFragment.DateChangedListener {

    /**
     * Inflated layout from onCreateView. Each bind method looks its views up here, so it must be
     * set before bindDetailViews and bindCompareViews run; the delayed first-tab runnable is also
     * posted on it.
     */
    private View rootView;

    private Toolbar toolbar;

    /**
     * Chooses the tool: position 0 is the details tool with the calculate button, position 1 the
     * comparison tool.
     */
    private NiceSpinner operationSpinner;

    //details
    private RelativeLayout detailsLayout;
    private LinearLayout detailsResultLayout;
    private RelativeLayout dateLayout;
    private RelativeLayout dayLayout;
    private RelativeLayout yearDayLayout;
    /**
     * Runs calculate on click; shown only while the details tool is active, and spun by
     * animateCalculateButton on each press.
     */
    private FloatingActionButton calculateButton;
    /**
     * Its text, written with numericDateFormat, is the only record of the details date; calculate,
     * its click handler and showDetailsTab all read or write it.
     */
    private Button dateButton;
    /**
     * Position 0 adds the typed offsets and position 1 subtracts them, as switched on in
     * calculate.
     */
    private Spinner detailSpinner;
    private EditText dayInput;
    private EditText monthInput;
    private EditText yearInput;
    private TextView dateText;
    private TextView dayText;
    private TextView yearDayText;
    private TextView totalText;


    //compare
    private RelativeLayout compareLayout;
    /**
     * Both compare buttons hold their date as numericDateFormat text that updateComparison parses;
     * the second starts with a placeholder that does not parse as a date.
     */
    private Button firstDateButton;
    private Button secondDateButton;
    private LinearLayout compareResultLayout;
    /**
     * Shown instead of the result cards when both dates fall on the same day.
     */
    private LinearLayout compareEmptyLayout;
    private TextView secondsValue;
    private TextView secondsLabel;
    private TextView minutesValue;
    private TextView minutesLabel;
    private TextView hoursValue;
    private TextView hoursLabel;
    private TextView daysValue;
    private TextView daysLabel;
    private TextView weeksValue;
    private TextView weeksLabel;
    private TextView monthsValue;
    private TextView monthsLabel;
    private TextView yearsValue;
    private TextView yearsLabel;
    /**
     * Holds the years, months and days summary line of the comparison.
     */
    private TextView totalDifferenceText;
    private CardView dayCard;
    private CardView weekCard;
    private CardView monthCard;
    private CardView yearCard;
    private CardView hourCard;
    private CardView minuteCard;
    private CardView secondCard;

    /**
     * Writes and reads back every date kept on a button, so formatting and parsing must both use
     * this one pattern for the text to round-trip.
     */
    private static final DateTimeFormatter numericDateFormat = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    /**
     * Long form for the details heading, with the month written out as a name.
     */
    private static final DateTimeFormatter longDateFormat = DateTimeFormatter.ofPattern("MMMM dd, yyyy");

    public static final DateTimeFormatter mediumDateFormat = DateTimeFormatter.ofPattern("MMM dd, yyyy");

    public static final DateTimeFormatter timeWithSecondsFormat = DateTimeFormatter.ofPattern("hh:mm:ss a");

    public static final DateTimeFormatter timeFormat = DateTimeFormatter.ofPattern("hh:mm a");

    public static final DateTimeFormatter shortDayDateFormat = DateTimeFormatter.ofPattern("eee,dd MMM");

    public static final DateTimeFormatter dayDateTimeFormat = DateTimeFormatter.ofPattern("eee,dd MMM hh:mm a");

    /**
     * Default-locale number format for the comparison values; it adds grouping, so 86400 seconds
     * reads as 86,400 in an English locale.
     */
    private static final NumberFormat numberFormat =  NumberFormat.getInstance();

    /**
     * Takes no arguments; all state is built from the layout and today's date once the views
     * exist.
     */
    public static DateCalculatorFragment newInstance() {
        return new DateCalculatorFragment();
    }

    /**
     * Switches tools by spinner position. The activity check makes a late call, such as the
     * delayed one from onActivityCreated, do nothing once the fragment has no activity. Positions
     * other than 0 and 1 are ignored.
     */
    private void selectOperation(int position) {
        if (getActivity() != null) {
            switch (position) {
                case 0:
                    showDetailsTab();
                    break;
                case 1:
                    showCompareTab();
                    break;
            }
        }
    }

    /**
     * Collapses the view to zero vertical scale and grows it back over 500 ms, so each refreshed
     * result visibly pops in.
     */
    private void animateScaleIn(View view) {
        view.setScaleY(0);
        view.animate()
                .scaleY(1)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(500)
                .start();
    }

    /**
     * Fills the four detail rows for a date and animates each in. The distance from today is built
     * from a Period of years, months and days rather than a single day count.
     */
    private void showDateDetails(LocalDate date) {

        String suffix;
        boolean anyPart = false;

        dateText.setText(date.format(longDateFormat));
        animateScaleIn(dateLayout);

        dayText.setText(date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.getDefault()));
        animateScaleIn(dayLayout);

        int yearDay = date.getDayOfYear();
        // 11th, 12th and 13th take "th"; otherwise the last digit decides
        int lastDigit = yearDay % 100 >= 11 && yearDay % 100 <= 13 ? 0 : yearDay % 10;
        // Worked: day 112 gives 112 % 100 = 12, inside 11 to 13, so lastDigit is 0 and the suffix
        // is th; day 121 gives 21, so lastDigit is 1 and the suffix is st.
        if (lastDigit == 1) {
            suffix = "st";
        } else if (lastDigit == 2) {
            suffix = "nd";
        } else if (lastDigit == 3) {
            suffix = "rd";
        } else {
            suffix = "th";
        }
        yearDayText.setText(date.getDayOfYear() + suffix + " " + getString(R.string.year_day));
        animateScaleIn(yearDayLayout);

        // Period.between counts from the date up to today, so a past date gives positive parts and
        // a future one negative parts. The modifier flips a future date's parts positive: a date 1
        // month and 5 days ahead yields -1 months and -5 days, which times -1 become 1 month 5
        // days, labelled ahead.
        Period period = Period.between(date, LocalDate.now());
        int modifier = 1;

        if (date.isAfter(LocalDate.now())) {
            modifier = -1;
        }

        StringBuilder builder = new StringBuilder();

        // Each part is appended only when positive, singular for exactly 1 and plural above. Years
        // and months get a trailing space; days get none because the closing word adds its own
        // leading space.
        int years = period.getYears() * modifier;
        if (years > 0) {
            if (years > 1) {
                builder.append(years).append(getString(R.string.years));
            } else {
                builder.append(years).append(getString(R.string.year));
            }

            builder.append(" ");
            anyPart = true;
        }

        int months = period.getMonths() * modifier;

        if (months > 0) {
            if (months > 1) {
                builder.append(months).append(getString(R.string.months));
            } else {
                builder.append(months).append(getString(R.string.month));
            }

            builder.append(" ");
            anyPart = true;
        }

        int days = period.getDays() * modifier;

        if (days > 0) {
            if (days > 1) {
                builder.append(days).append(getString(R.string.days));
            } else {
                builder.append(days).append(getString(R.string.day));
            }

            anyPart = true;
        }

        // No part was written only when the date is today, so the text falls back to the
        // distance-from-today phrase instead of showing a zero count.
        if (!anyPart) {

            builder.append(getString(R.string.dist_from_today)).append(" ").
                    append(getString(R.string.today).toLowerCase());
        } else {
            // A modifier of -1 means the date lies after today.
            if (modifier == -1) {
                builder.append(" ").append(getString(R.string.ahead));
            } else {
                builder.append(" ").append(getString(R.string.behind));
            }
        }

        totalText.setText(builder);

        animateScaleIn(totalText);
    }

    /**
     * Toggles the input and result areas for one tool. The compare branch shows only the compare
     * inputs and leaves compareResultLayout as it was; results appear when updateComparison runs.
     * Any other id hides the details areas and nothing else.
     */
    private void showSection(int sectionId) {
        if (sectionId == R.id.detailsCvr) {
            detailsLayout.setVisibility(View.VISIBLE);
            detailsResultLayout.setVisibility(View.VISIBLE);

            compareLayout.setVisibility(View.GONE);
            compareResultLayout.setVisibility(View.GONE);

        } else if (sectionId == R.id.compareCvr) {
            detailsLayout.setVisibility(View.GONE);
            detailsResultLayout.setVisibility(View.GONE);

            compareLayout.setVisibility(View.VISIBLE);
        } else {
            detailsLayout.setVisibility(View.GONE);
            detailsResultLayout.setVisibility(View.GONE);
        }
    }

    private void showCalculateButton() {
        calculateButton.show();
    }

    private void hideCalculateButton() {
        calculateButton.hide();
    }

    /**
     * Resets the details tool to today each time it is opened, dropping any earlier choice, and
     * fills in today's details before revealing the section.
     */
    private void showDetailsTab() {

        LocalDate date = LocalDate.now();

        dateButton.setText(date.format(numericDateFormat));
        showDateDetails(date);
        showSection(R.id.detailsCvr);
    }

    /**
     * Starts the first date at today and puts the select-date placeholder on the second. That text
     * does not parse, so updateComparison shows the invalid-second-date message until a second
     * date is picked.
     */
    private void showCompareTab() {

        LocalDate date = LocalDate.now();

        firstDateButton.setText(date.format(numericDateFormat));
        secondDateButton.setText(getString(R.string.select_date));

        showSection(R.id.compareCvr);
    }

    /**
     * Recomputes every comparison value from the two button texts. Whole-unit counts come from
     * ChronoUnit and the summary line from a Period. A modifier of -1 makes every value positive
     * when the first date is the later one.
     */
    private void updateComparison() {

        // The first date is parsed outside the try, so the toast below covers only failures from
        // the second date onward.
        LocalDate firstDate = LocalDate.parse(firstDateButton.getText(), numericDateFormat);

        try {
            LocalDate secondDate = LocalDate.parse(secondDateButton.getText(), numericDateFormat);

            if (!(firstDate.isEqual(secondDate))) {

                compareEmptyLayout.setVisibility(View.GONE);

                int modifier = 1;

                // Example: a first date 10 days after the second gives DAYS.between of -10, and
                // times -1 that is 10, so the order of the two dates changes no value shown.
                if (firstDate.isAfter(secondDate)) {
                    modifier = -1;
                }

                // ChronoUnit counts only whole units, so a 10-day gap gives 1 week and 0 months.
                // Values below 2, including 0 and 1, take the singular label, here and for every
                // unit below.
                long days = modifier * ChronoUnit.DAYS.between(firstDate, secondDate);
                daysValue.setText(numberFormat.format(days));
                if (days < 2) {
                    daysLabel.setText(getString(R.string.day));
                } else {
                    daysLabel.setText(getString(R.string.days));
                }

                long weeks = modifier * ChronoUnit.WEEKS.between(firstDate, secondDate);
                weeksValue.setText(numberFormat.format(weeks));
                if (weeks < 2) {
                    weeksLabel.setText(getString(R.string.week));
                } else {
                    weeksLabel.setText(getString(R.string.weeks));
                }

                long months = modifier * ChronoUnit.MONTHS.between(firstDate, secondDate);
                monthsValue.setText(numberFormat.format(months));
                if (months < 2) {
                    monthsLabel.setText(getString(R.string.month));
                } else {
                    monthsLabel.setText(getString(R.string.months));
                }

                long years = modifier * ChronoUnit.YEARS.between(firstDate, secondDate);
                yearsValue.setText(numberFormat.format(years));
                if (years < 2) {
                    yearsLabel.setText(getString(R.string.year));
                } else {
                    yearsLabel.setText(getString(R.string.years));
                }

                // Both date-times take the same current time of day, read once. Seconds, minutes
                // and hours therefore reflect only the day gap. Example: a 1-day gap gives 86,400
                // seconds, 1,440 minutes and 24 hours.
                LocalTime timeOfDay = LocalTime.now();
                LocalDateTime firstDateTime = LocalDateTime.of(firstDate, timeOfDay);
                LocalDateTime secondDateTime = LocalDateTime.of(secondDate, timeOfDay);

                // Period splits the gap into years, then months, then leftover days for the
                // summary, while the cards total the gap in one unit each. Example: a gap of 1
                // year, 2 months and 3 days shows 14 on the month card but 1 year, 2 months and 3
                // days in the summary.
                Period period = Period.between(firstDate, secondDate);


                // Seconds, minutes and hours are counted on the LocalDateTime pair because
                // ChronoUnit.between on two LocalDate values supports only date-based units.
                long seconds = modifier * ChronoUnit.SECONDS.between(firstDateTime, secondDateTime);
                secondsValue.setText(numberFormat.format(seconds));
                if (seconds < 2) {
                    secondsLabel.setText(getString(R.string.sec));
                } else {
                    secondsLabel.setText(getString(R.string.secs));
                }

                long minutes = modifier * ChronoUnit.MINUTES.between(firstDateTime, secondDateTime);
                minutesValue.setText(numberFormat.format(minutes));
                if (minutes < 2) {
                    minutesLabel.setText(getString(R.string.minute));
                } else {
                    minutesLabel.setText(getString(R.string.minutes));
                }

                long hours = modifier * ChronoUnit.HOURS.between(firstDateTime, secondDateTime);
                hoursValue.setText(numberFormat.format(hours));
                if (hours < 2) {
                    hoursLabel.setText(getString(R.string.hour));
                } else {
                    hoursLabel.setText(getString(R.string.hours));
                }

                // The summary starts with the differ_is phrase, then appends each positive part
                // with the same singular or plural rule as showDateDetails.
                StringBuilder differBuilder = new StringBuilder();
                differBuilder.append(getString(R.string.differ_is)).append(" ");

                // For a later first date the Period parts come out negative, and the modifier
                // flips them positive, as in showDateDetails.
                int diffYears = period.getYears() * modifier;
                if (diffYears > 0) {
                    if (diffYears > 1) {
                        differBuilder.append(diffYears).append(getString(R.string.years));
                    } else {
                        differBuilder.append(diffYears).append(getString(R.string.year));
                    }

                    differBuilder.append(" ");
                }
                int diffMonths = period.getMonths() * modifier;

                if (diffMonths > 0) {
                    if (diffMonths > 1) {
                        differBuilder.append(diffMonths).append(getString(R.string.months));
                    } else {
                        differBuilder.append(diffMonths).append(getString(R.string.month));
                    }

                    differBuilder.append(" ");
                }

                int diffDays = modifier * period.getDays();

                if (diffDays > 0) {
                    if (diffDays > 1) {
                        differBuilder.append(diffDays).append(getString(R.string.days));
                    } else {
                        differBuilder.append(diffDays).append(getString(R.string.day));
                    }

                }

                if (differBuilder.length() > 0) {
                    totalDifferenceText.setVisibility(View.VISIBLE);
                } else {
                    totalDifferenceText.setVisibility(View.GONE);
                }

                totalDifferenceText.setText(differBuilder.toString());

                // Runs only after every text is set, so the cards grow in already showing their
                // new values.
                animateCompareResults();
            } else {
                // Same-day dates have no difference, so the result cards are hidden and the empty
                // state is shown.
                compareResultLayout.setVisibility(View.GONE);
                compareEmptyLayout.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            // Reached, for example, when the second button still shows the placeholder text.
            // Parsing fails before anything is written, so the results shown before stay as they
            // were.
            Toast.makeText(getActivity(), R.string.invalid_second_date, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Makes the result area visible, then scales the summary line, only when it is shown, and all
     * seven cards from zero to full height together over 700 ms.
     */
    private void animateCompareResults() {

        LinearOutSlowInInterpolator interpolator = new LinearOutSlowInInterpolator();

        compareResultLayout.setVisibility(View.VISIBLE);

        if (totalDifferenceText.getVisibility() == View.VISIBLE) {
            totalDifferenceText.setScaleY(0);
            totalDifferenceText.animate().scaleY(1)
                    .setInterpolator(interpolator)
                    .setDuration(700)
                    .start();
        }

        dayCard.setScaleY(0);
        dayCard.animate().scaleY(1)
                .setInterpolator(interpolator)
                .setDuration(700)
                .start();

        weekCard.setScaleY(0);
        weekCard.animate().scaleY(1)
                .setInterpolator(interpolator)
                .setDuration(700)
                .start();

        monthCard.setScaleY(0);
        monthCard.animate().scaleY(1)
                .setInterpolator(interpolator)
                .setDuration(700)
                .start();

        yearCard.setScaleY(0);
        yearCard.animate().scaleY(1)
                .setInterpolator(interpolator)
                .setDuration(700)
                .start();

        hourCard.setScaleY(0);
        hourCard.animate().scaleY(1)
                .setInterpolator(interpolator)
                .setDuration(700)
                .start();

        minuteCard.setScaleY(0);
        minuteCard.animate().scaleY(1)
                .setInterpolator(interpolator)
                .setDuration(700)
                .start();

        secondCard.setScaleY(0);
        secondCard.animate().scaleY(1)
                .setInterpolator(interpolator)
                .setDuration(700)
                .start();

    }

    /**
     * Applies the typed offsets to the chosen date and shows the result. An empty field counts as
     * 0. A field that is not a whole number marks itself with an error and leaves the displayed
     * result unchanged, even when the other fields are valid. So does a result past the years a
     * date can hold, which marks every offset typed.
     */
    private void calculate() {

        // Closes the keyboard and spins the button before any input is read.
        UiUtils.hideSoftKeyboard(getActivity());
        animateCalculateButton();

        int operation = detailSpinner.getSelectedItemPosition();

        LocalDate date;
        long days = 0;
        long months = 0;
        long years = 0;

        boolean error = false;
        String dateStr = dateButton.getText().toString();
        // Empty button text falls back to today; otherwise the text was written with
        // numericDateFormat and parses back with it.
        if (TextUtils.isEmpty(dateStr)) {
            date = LocalDate.now();
        } else {
            date = LocalDate.parse(dateStr, numericDateFormat);
        }

        // Each field is parsed on its own, so every bad field gets an error mark in one press
        // instead of stopping at the first. Long.parseLong accepts a leading minus, so -5 days
        // with the add operation moves the date 5 days back.
        if (!TextUtils.isEmpty(dayInput.getText().toString())) {
            try {
                days = Long.parseLong(dayInput.getText().toString());
            } catch (NumberFormatException nfe) {
                error = true;
                dayInput.setError(getString(R.string.invalid_data));
            }
        }
        if (!TextUtils.isEmpty(monthInput.getText().toString())) {
            try {
                months = Long.parseLong(monthInput.getText().toString());
            } catch (NumberFormatException nfe) {
                error = true;
                monthInput.setError(getString(R.string.invalid_data));
            }
        }
        if (!TextUtils.isEmpty(yearInput.getText().toString())) {
            try {
                years = Long.parseLong(yearInput.getText().toString());
            } catch (NumberFormatException nfe) {
                error = true;
                yearInput.setError(getString(R.string.invalid_data));
            }
        }

        // Offsets apply days first, then months, then years, and the order matters because
        // plusMonths clamps to the last valid day. From day 30 of a 31-day month followed by a
        // 28-day month, +1 day then +1 month ends on day 28 of the next month; months first would
        // end on day 1 of the month after.
        if (!error) {
            try {
                switch (operation) {
                    case 0:
                        // A position other than 0 or 1 leaves the date unchanged before it is
                        // shown.
                        date = date.plusDays(days).plusMonths(months).plusYears(years);
                        break;
                    case 1:
                        date = date.minusDays(days).minusMonths(months).minusYears(years);
                        break;
                }

                // Reached only when the date arithmetic succeeded, so a failed calculation keeps
                // the previous details on screen.
                showDateDetails(date);
            } catch (DateTimeException | ArithmeticException e) {
                // The result falls outside the years a date can hold, so each offset typed is
                // marked.
                if (days != 0) dayInput.setError(getString(R.string.invalid_data));
                if (months != 0) monthInput.setError(getString(R.string.invalid_data));
                if (years != 0) yearInput.setError(getString(R.string.invalid_data));
            }
        }

    }

    private void bindDetailViews() {

        calculateButton = (FloatingActionButton) rootView.findViewById(R.id.calculateBtn);
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculate();
            }
        });

        detailsLayout = (RelativeLayout) rootView.findViewById(R.id.detailsCvr);
        detailsResultLayout = (LinearLayout) rootView.findViewById(R.id.detailsResultCvr);
        dateLayout = (RelativeLayout) rootView.findViewById(R.id.dateCvr);
        dayLayout = (RelativeLayout) rootView.findViewById(R.id.dayCvr);
        yearDayLayout = (RelativeLayout) rootView.findViewById(R.id.yearDayCvr);

        dateButton = (Button) rootView.findViewById(R.id.dateBtn);
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Seeds the picker with the date shown on the button, or with today when the text
                // is empty or does not parse.
                LocalDate date;
                String currentDate = dateButton.getText().toString();
                if (!TextUtils.isEmpty(currentDate)) {
                    try {
                        date = LocalDate.parse(currentDate, numericDateFormat);
                    } catch (Exception e) {
                        date = LocalDate.now();
                    }
                } else {
                    date = LocalDate.now();
                }
                DatePickerFragment datePickerFragment = new DatePickerFragment();
                datePickerFragment.setDate(date);
                // Request code 101 lets dateChanged tell a details pick from the compare picks,
                // 111 and 112, so these codes must stay in step with its cases.
                datePickerFragment.setTargetFragment(DateCalculatorFragment.this, 101);
                datePickerFragment.show(getFragmentManager(), "datePicker");
            }
        });
        detailSpinner = (Spinner) rootView.findViewById(R.id.detailSpinner);
        dayInput = (EditText) rootView.findViewById(R.id.typeDayET);
        monthInput = (EditText) rootView.findViewById(R.id.typeMonthET);
        yearInput = (EditText) rootView.findViewById(R.id.typeYearET);

        AwesomeTextView dateIcon = (AwesomeTextView) rootView.findViewById(R.id.dateAtv);
        // The cast requires each icon background to be a GradientDrawable, or a ClassCastException
        // stops the binding; setColor then recolors that shape.
        GradientDrawable dateDrawable = (GradientDrawable) dateIcon.getBackground();
        dateDrawable.setColor(ContextCompat.getColor(getActivity(), R.color.color_1_dark));

        dateText = (TextView) rootView.findViewById(R.id.dateTv);

        AwesomeTextView dayIcon = (AwesomeTextView) rootView.findViewById(R.id.dayAtv);
        GradientDrawable dayDrawable = (GradientDrawable) dayIcon.getBackground();
        dayDrawable.setColor(ContextCompat.getColor(getActivity(), R.color.color_1_dark));

        dayText = (TextView) rootView.findViewById(R.id.dayTv);

        AwesomeTextView yearDayIcon = (AwesomeTextView) rootView.findViewById(R.id.yearDayAtv);
        GradientDrawable yearDayDrawable = (GradientDrawable) yearDayIcon.getBackground();
        yearDayDrawable.setColor(ContextCompat.getColor(getActivity(), R.color.color_1_dark));

        yearDayText = (TextView) rootView.findViewById(R.id.yearDayTv);

        AwesomeTextView totalIcon = (AwesomeTextView) rootView.findViewById(R.id.totalAtv);
        GradientDrawable totalDrawable = (GradientDrawable) totalIcon.getBackground();
        totalDrawable.setColor(ContextCompat.getColor(getActivity(), R.color.color_1_dark));

        totalText = (TextView) rootView.findViewById(R.id.totalTv);

        // The comparison summary icon gets the same tint here rather than in bindCompareViews.
        AwesomeTextView compareTotalIcon = (AwesomeTextView) rootView.findViewById(R.id.cmpTotalAtv);
        GradientDrawable compareTotalDrawable = (GradientDrawable) compareTotalIcon.getBackground();
        compareTotalDrawable.setColor(ContextCompat.getColor(getActivity(), R.color.color_1_dark));
    }

    /**
     * Caches the comparison views and gives each date button a click handler that opens the picker
     * on its current date. The two handlers differ only in the button they read and their request
     * code.
     */
    private void bindCompareViews() {
        compareLayout = (RelativeLayout) rootView.findViewById(R.id.compareCvr);
        firstDateButton = (Button) rootView.findViewById(R.id.cmpDate1Btn);
        firstDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalDate date;
                String currentDate = firstDateButton.getText().toString();
                if (!TextUtils.isEmpty(currentDate)) {
                    try {
                        date = LocalDate.parse(currentDate, numericDateFormat);
                    } catch (Exception e) {
                        date = LocalDate.now();
                    }
                } else {
                    date = LocalDate.now();
                }
                DatePickerFragment datePickerFragment = new DatePickerFragment();
                datePickerFragment.setDate(date);
                // 111 routes the picked date to the first button in dateChanged, and 112 to the
                // second.
                datePickerFragment.setTargetFragment(DateCalculatorFragment.this, 111);
                datePickerFragment.show(getFragmentManager(), "datePicker");
            }
        });

        secondDateButton = (Button) rootView.findViewById(R.id.cmpDate2Btn);
        secondDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalDate date;
                String currentDate = secondDateButton.getText().toString();
                // For the second button this also covers the placeholder text, which fails to
                // parse and falls back to today.
                if (!TextUtils.isEmpty(currentDate)) {
                    try {
                        date = LocalDate.parse(currentDate, numericDateFormat);
                    } catch (Exception e) {
                        date = LocalDate.now();
                    }
                } else {
                    date = LocalDate.now();
                }
                DatePickerFragment datePickerFragment = new DatePickerFragment();
                datePickerFragment.setDate(date);
                datePickerFragment.setTargetFragment(DateCalculatorFragment.this, 112);
                datePickerFragment.show(getFragmentManager(), "datePicker");
            }
        });

        compareResultLayout = (LinearLayout) rootView.findViewById(R.id.cmpResultCvr);
        compareEmptyLayout = (LinearLayout) rootView.findViewById(R.id.cmpResultEmptyCvr);

        secondsValue = (TextView) rootView.findViewById(R.id.cmpSecondTv);
        secondsLabel = (TextView) rootView.findViewById(R.id.cmpSecond);
        minutesValue = (TextView) rootView.findViewById(R.id.cmpMinuteTv);
        minutesLabel = (TextView) rootView.findViewById(R.id.cmpMinute);
        hoursValue = (TextView) rootView.findViewById(R.id.cmpHourTv);
        hoursLabel = (TextView) rootView.findViewById(R.id.cmpHour);

        daysValue = (TextView) rootView.findViewById(R.id.cmpDayTv);
        daysLabel = (TextView) rootView.findViewById(R.id.cmpDay);

        weeksValue = (TextView) rootView.findViewById(R.id.cmpWeekTv);
        weeksLabel = (TextView) rootView.findViewById(R.id.cmpWeek);

        monthsValue = (TextView) rootView.findViewById(R.id.cmpMonthTv);
        monthsLabel = (TextView) rootView.findViewById(R.id.cmpMonth);

        yearsValue = (TextView) rootView.findViewById(R.id.cmpYearTv);
        yearsLabel = (TextView) rootView.findViewById(R.id.cmpYear);

        totalDifferenceText = (TextView) rootView.findViewById(R.id.cmpTotalTv);

        dayCard = (CardView) rootView.findViewById(R.id.cmpDayCvr);
        weekCard = (CardView) rootView.findViewById(R.id.cmpWeekCvr);
        monthCard = (CardView) rootView.findViewById(R.id.cmpMonthCvr);
        yearCard = (CardView) rootView.findViewById(R.id.cmpYearCvr);
        hourCard = (CardView) rootView.findViewById(R.id.cmpHourCvr);
        minuteCard = (CardView) rootView.findViewById(R.id.cmpMinuteCvr);
        secondCard = (CardView) rootView.findViewById(R.id.cmpSecCvr);
    }

    /**
     * Spins the calculate button one full turn in 100 ms, showing a progress icon while it turns
     * and a tick once it ends.
     */
    private void animateCalculateButton() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(calculateButton, "rotation", 0, 360f);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                calculateButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_donut_large_white_24dp));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                calculateButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_tick));
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(100);
        animator.start();
    }

    /**
     * Uses a close icon tinted for the light toolbar; tapping it passes control to the activity's
     * back handling.
     */
    private void setupToolbar() {
        toolbar.setNavigationIcon(UiUtils.
                setTint(
                        ContextCompat.getDrawable(getActivity(), R.drawable.ic_close_white_24dp),
                        ContextCompat.getColor(getActivity(), R.color.light_toolbar_item_color)));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

    }

    /**
     * Receives a picked date with the request code its picker was started with. 101 refreshes the
     * details for that exact date without applying any typed offsets; 111 and 112 store a
     * comparison date and recompute. Other codes are ignored.
     */
    @Override
    public void dateChanged(LocalDate date, int requestCode) {

        switch (requestCode) {
            case 101:
                dateButton.setText(date.format(numericDateFormat));
                UiUtils.hideSoftKeyboard(getActivity());
                showDateDetails(date);
                break;
            case 111:
                firstDateButton.setText(date.format(numericDateFormat));
                updateComparison();
                break;
            case 112:
                secondDateButton.setText(date.format(numericDateFormat));
                updateComparison();
                break;
        }
    }

    /**
     * Runs after onCreateView, so every cached view exists; it needs the activity for the toolbar
     * tint and the spinner adapters.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupToolbar();

        LinkedList<String> dataset = new LinkedList<>(Arrays.asList(getResources().getStringArray(R.array.date_op_array)));
        operationSpinner.attachDataSource(dataset);
        operationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 shows the calculate button and position 1 hides it before the tool
                // switches, since only the details tool uses it.
                if (position == 0) {
                    showCalculateButton();
                }
                if (position == 1) {
                    hideCalculateButton();
                }
                selectOperation(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        operationSpinner.setSelectedIndex(0);

        // Detail spinner entries come from a string array, and their order must match calculate,
        // where position 0 adds and position 1 subtracts.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.date_details_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        detailSpinner.setAdapter(adapter);


        // Both branches open the details tool and show the button. The delayed runnable goes
        // through selectOperation, whose activity check covers a fragment that is left before the
        // 400 ms pass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //on Lollipop and newer the first tab is shown after a short delay
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectOperation(0);
                    showCalculateButton();
                }
            }, 400);
        } else {
            selectOperation(0);
            showCalculateButton();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_date_simple, container, false);

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        operationSpinner = (NiceSpinner) rootView.findViewById(R.id.op_spinner);
        // Both bind methods need rootView set, and they must finish before onActivityCreated
        // touches the views.
        bindDetailViews();

        bindCompareViews();

        return rootView;
    }
}

/*
 * Works out how long ago a chosen birth date and time was and shows it in three ways: totals in
 * days, weeks, months, years, hours, minutes and seconds; the same span split into years, months,
 * days, hours, minutes and seconds; and the days left until the next birthday, with its weekday.
 * onCreateView inflates the layout and binds most views. onActivityCreated then styles the toolbar
 * and icons and wires the calculate button, so a calculation can only start after both have run.
 * The picker dialogs report back through dateChanged and timeChanged, which write the value into
 * the button text. calculateAge parses that text again, so the two button labels are the only
 * place the input is kept.
 */
package com.jalnotia.calculator.ui;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.uiUtils.DatePickerFragment;
import com.jalnotia.calculator.ui.uiUtils.ScrollAwareFABBehavior;
import com.jalnotia.calculator.ui.uiUtils.TimePickerFragment;
import com.jalnotia.calculator.ui.uiUtils.UiUtils;
import com.beardedhen.androidbootstrap.AwesomeTextView;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.MonthDay;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.temporal.ChronoUnit;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * The class implements both picker listener interfaces so the dialogs opened in bindViews can call
 * back into this fragment, which each dialog holds as its target fragment.
 */
public class AgeCalcFragment extends Fragment implements DatePickerFragment.DateChangedListener,
        TimePickerFragment.TimeChangedListener{
    private TextView hourText, minuteText, secondText;
    private TextView hourLabel,minuteLabel,secondLabel;
    private CardView yearCard, monthCard, dayCard, hourCard, minuteCard, secCard,
            cmpSecCard,cmpMinuteCard, cmpDayCard, cmpWeekCard, cmpMonthCard, cmpYearCard, cmpHourCard;
    private TextView yearText, monthText, dayText;
    private TextView yearLabel,monthLabel,dayLabel;
    private TextView nextBthText, cmpDayText,cmpWeekText,cmpMonthText,cmpYearText,cmpHourText,
            cmpDayLabel,cmpYearLabel,cmpMonthLabel,cmpWeekLabel,cmpHourLabel, cmpMinuteText,
            cmpSecondText, cmpMinuteLabel, cmpSecondLabel;
    private AwesomeTextView bthdayText;
    private Button dateButton, timeButton;
    private LinearLayout resultContainer;
    private FloatingActionButton calculateFab;
    private View rootView;
    private Toolbar toolbar;

    /**
     * This formatter is shared by every instance and formats the totals with the default locale's
     * digit grouping, so a large count such as 12345 gets a group separator.
     */
    private static final NumberFormat numberFormat = NumberFormat.getInstance();

    public static AgeCalcFragment newInstance() {
        return new AgeCalcFragment();
    }


    private void onCalculate(){
        calculateAge();
    }

    /**
     * The button is shown on every version. From KitKat up it also gets a behavior that reacts to
     * scrolling, and the cast requires the button's parent to be a CoordinatorLayout.
     */
    private void setupFab(){
        calculateFab.show();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) calculateFab
                    .getLayoutParams();
            params.setBehavior(new ScrollAwareFABBehavior());
            calculateFab.setLayoutParams(params);
        }
    }

    /**
     * This must run after rootView is inflated. It looks up every result view and installs the
     * click listeners that open the two pickers.
     */
    private void bindViews(){
        dateButton = (Button) rootView.findViewById(R.id.ageDateBtn);
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the date already shown. Empty or unparsable text falls back
                // to today, so the dialog always starts with a value.
                String dateString = dateButton.getText().toString();
                LocalDate date;
                if (!TextUtils.isEmpty(dateString)) {
                    try {
                        date = LocalDate.parse(dateString,
                                DateCalculatorFragment.mediumDateFormat);
                    }catch (Exception ex){
                        date =  LocalDate.now();
                    }
                }else {
                    date =  LocalDate.now();
                }
                DatePickerFragment dialogFragment = new DatePickerFragment();
                dialogFragment.setDate(date);
                // The picker finds its caller through the target fragment in order to deliver
                // dateChanged. dateChanged does not read the request code 0.
                dialogFragment.setTargetFragment(AgeCalcFragment.this, 0);
                dialogFragment.show(getFragmentManager(), "datePicker");
            }
        });
        timeButton = (Button) rootView.findViewById(R.id.ageTimeBtn);
        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the date button, the time picker opens on the time shown, read with the
                // seconds format, and falls back to the current time of day.
                String timeString = timeButton.getText().toString();
                LocalTime timeOfDay;
                if (!TextUtils.isEmpty(timeString)){
                    try {
                        timeOfDay = LocalTime.parse(timeString,DateCalculatorFragment.timeWithSecondsFormat);
                    }catch (Exception ex){
                        timeOfDay = LocalTime.now();
                    }
                }else{
                    timeOfDay = LocalTime.now();
                }

                final TimePickerFragment dialogFragment = new TimePickerFragment();
                dialogFragment.setTime(timeOfDay);
                dialogFragment.setTargetFragment(AgeCalcFragment.this,0);
                dialogFragment.show(getFragmentManager(),"timePicker");

            }
        });
        resultContainer = (LinearLayout) rootView.findViewById(R.id.ageResultCvr);
        cmpSecondText = (TextView) rootView.findViewById(R.id.cmpSecondTv);
        cmpSecondLabel = (TextView) rootView.findViewById(R.id.cmpSecond);
        cmpMinuteText = (TextView) rootView.findViewById(R.id.cmpMinuteTv);
        cmpMinuteLabel = (TextView) rootView.findViewById(R.id.cmpMinute);
        cmpHourText = (TextView) rootView.findViewById(R.id.cmpHourTv);
        cmpHourLabel = (TextView) rootView.findViewById(R.id.cmpHour);
        cmpDayText = (TextView) rootView.findViewById(R.id.cmpDayTv);
        cmpDayLabel = (TextView) rootView.findViewById(R.id.cmpDay);
        cmpWeekText = (TextView) rootView.findViewById(R.id.cmpWeekTv);
        cmpWeekLabel = (TextView) rootView.findViewById(R.id.cmpWeek);
        cmpMonthText = (TextView) rootView.findViewById(R.id.cmpMonthTv);
        cmpMonthLabel = (TextView) rootView.findViewById(R.id.cmpMonth);
        cmpYearText = (TextView) rootView.findViewById(R.id.cmpYearTv);
        cmpYearLabel = (TextView) rootView.findViewById(R.id.cmpYear);
        cmpDayCard = (CardView) rootView.findViewById(R.id.cmpDayCvr);
        cmpWeekCard = (CardView) rootView.findViewById(R.id.cmpWeekCvr);
        cmpMonthCard = (CardView) rootView.findViewById(R.id.cmpMonthCvr);
        cmpYearCard = (CardView) rootView.findViewById(R.id.cmpYearCvr);
        cmpHourCard = (CardView) rootView.findViewById(R.id.cmpHourCvr);
        cmpMinuteCard = (CardView) rootView.findViewById(R.id.cmpMinuteCvr);
        cmpSecCard = (CardView) rootView.findViewById(R.id.cmpSecCvr);

        hourCard = (CardView) rootView.findViewById(R.id.hourCvr);
        minuteCard = (CardView) rootView.findViewById(R.id.minuteCvr);
        secCard = (CardView) rootView.findViewById(R.id.secCvr);
        hourText = (TextView) rootView.findViewById(R.id.hourTv);
        minuteText = (TextView) rootView.findViewById(R.id.minuteTv);
        secondText = (TextView) rootView.findViewById(R.id.secondTv);
        hourLabel = (TextView) rootView.findViewById(R.id.hour);
        minuteLabel = (TextView) rootView.findViewById(R.id.minute);
        secondLabel = (TextView) rootView.findViewById(R.id.second);

        yearCard = (CardView) rootView.findViewById(R.id.yearCvr);
        monthCard = (CardView) rootView.findViewById(R.id.monthCvr);
        dayCard = (CardView) rootView.findViewById(R.id.dayCvr);
        yearText = (TextView) rootView.findViewById(R.id.yearTv);
        monthText = (TextView) rootView.findViewById(R.id.monthTv);
        dayText = (TextView) rootView.findViewById(R.id.dayTv);
        yearLabel = (TextView) rootView.findViewById(R.id.year);
        monthLabel = (TextView) rootView.findViewById(R.id.month);
        dayLabel = (TextView) rootView.findViewById(R.id.day);
        nextBthText = (TextView) rootView.findViewById(R.id.nextBthTv);
    }

    /**
     * This method reads both buttons, stops on a birth moment in the future, fills every result
     * view and then animates the cards in. A date that does not parse in mediumDateFormat is
     * caught by the outer catch, which only shows a toast and leaves any earlier result on screen.
     */
    private void calculateAge(){
        LocalDate bthDate;
        LocalTime bthTime;
        try {
            bthDate = LocalDate.parse(dateButton.getText(),
                    DateCalculatorFragment.mediumDateFormat);
            // A missing or unparsable time is not an error here. The current time of day is used
            // instead and written back to the button, so the shown input matches what was
            // computed.
            try {
                bthTime = LocalTime.parse
                        (timeButton.getText(),
                                DateCalculatorFragment.timeWithSecondsFormat);
            }catch (Exception ex){
                bthTime = LocalTime.now();
                timeButton.setText(bthTime.format(DateCalculatorFragment.
                        timeWithSecondsFormat));
            }

            LocalDateTime bthDateTime =
                    LocalDateTime.of(bthDate, bthTime);
            LocalDateTime now = LocalDateTime.now();
            // Hiding the container keeps numbers from an earlier calculation from staying on
            // screen next to the warning.
            if (bthDateTime.isAfter(now)){
                Toast.makeText(getActivity(),R.string.invalid_bth,Toast.LENGTH_LONG).show();
                resultContainer.setVisibility(View.GONE);
                return;
            }
            // Each ChronoUnit.between call counts only complete units and drops the rest, so a
            // span of 13 days and 23 hours gives 13 days and 1 week. Counts of 0 and 1 get the
            // singular label, and 2 or more get the plural.
            long diffInDays = ChronoUnit.DAYS.between(bthDateTime, now);
            cmpDayText.setText(numberFormat.format(diffInDays));
            if(diffInDays < 2)
                cmpDayLabel.setText(getString(R.string.day));
            else
                cmpDayLabel.setText(getString(R.string.days));

            long diffInWeeks = ChronoUnit.WEEKS.between(bthDateTime, now);
            cmpWeekText.setText(numberFormat.format(diffInWeeks));
            if(diffInWeeks < 2)
                cmpWeekLabel.setText(getString(R.string.week));
            else
                cmpWeekLabel.setText(getString(R.string.weeks));

            // Whole months and years also count only complete calendar units, so the totals for
            // months and years can differ from the days divided by an average month or year.
            long diffInMonths = ChronoUnit.MONTHS.between(bthDateTime, now);
            cmpMonthText.setText(numberFormat.format(diffInMonths));
            if(diffInMonths < 2)
                cmpMonthLabel.setText(getString(R.string.month));
            else
                cmpMonthLabel.setText(getString(R.string.months));

            long diffInYears = ChronoUnit.YEARS.between(bthDateTime, now);
            cmpYearText.setText(numberFormat.format(diffInYears));
            if(diffInYears < 2)
                cmpYearLabel.setText(getString(R.string.year));
            else
                cmpYearLabel.setText(getString(R.string.years));

            long diffInSeconds = ChronoUnit.SECONDS.between(bthDateTime, now);
            cmpSecondText.setText(numberFormat.format(diffInSeconds));
            if(diffInSeconds < 2)
                cmpSecondLabel.setText(getString(R.string.sec));
            else
                cmpSecondLabel.setText(getString(R.string.secs));


            long diffInMinutes = ChronoUnit.MINUTES.between(bthDateTime, now);
            cmpMinuteText.setText(numberFormat.format(diffInMinutes));
            if(diffInMinutes < 2)
                cmpMinuteLabel.setText(getString(R.string.minute));
            else
                cmpMinuteLabel.setText(getString(R.string.minutes));


            long diffInHours = ChronoUnit.HOURS.between(bthDateTime, now);
            cmpHourText.setText(numberFormat.format(diffInHours));
            if(diffInHours < 2)
                cmpHourLabel.setText(getString(R.string.hour));
            else
                cmpHourLabel.setText(getString(R.string.hours));

            // Split the elapsed time into years, months, days, hours, minutes and seconds
            LocalDateTime calculatedTime = LocalDateTime.from(bthDateTime);
            // Each step takes the whole units left and moves calculatedTime forward by them, so
            // the next, smaller unit sees only the remainder. Example: born at 10:00:00, with now
            // at 09:30:15 the next day, gives 0 years, 0 months, 0 days, 23 hours, 30 minutes and
            // 15 seconds.
            long years = calculatedTime.until(now, ChronoUnit.YEARS);
            calculatedTime = calculatedTime.plusYears(years);
            long monthsToAdd = calculatedTime.until(now, ChronoUnit.MONTHS);
            // plusMonths clamps to the last valid day of the month. One month after the 31st of a
            // 31-day month lands on the 30th of a 30-day month, and the day count below is
            // measured from that clamped value.
            calculatedTime = calculatedTime.plusMonths(monthsToAdd);

            long daysToAdd = calculatedTime.until(now, ChronoUnit.DAYS);
            calculatedTime = calculatedTime.plusDays(daysToAdd);

            long hoursToAdd = calculatedTime.until(now, ChronoUnit.HOURS);
            calculatedTime = calculatedTime.plusHours(hoursToAdd);

            long minutesToAdd = calculatedTime.until(now, ChronoUnit.MINUTES);
            calculatedTime = calculatedTime.plusMinutes(minutesToAdd);

            long secondsToAdd = calculatedTime.until(now, ChronoUnit.SECONDS);

            // These parts use String.valueOf instead of numberFormat, so they show with no
            // grouping. For whole numbers, the > 1 test here picks the same singular or plural as
            // the < 2 tests below.
            yearText.setText(String.valueOf(years));
            if(years > 1)
                yearLabel.setText(R.string.years);
            else
                yearLabel.setText(R.string.year);


            monthText.setText(String.valueOf(monthsToAdd));
            if(monthsToAdd > 1)
                monthLabel.setText(R.string.months);
            else
                monthLabel.setText(R.string.month);

            dayText.setText(String.valueOf(daysToAdd));
            if(daysToAdd > 1)
                dayLabel.setText(R.string.days);
            else
                dayLabel.setText(R.string.day);

            hourText.setText(String.valueOf(hoursToAdd));
            if(hoursToAdd < 2)
                hourLabel.setText(R.string.hour);
            else
                hourLabel.setText(R.string.hours);

            minuteText.setText(String.valueOf(minutesToAdd));
            if(minutesToAdd < 2)
                minuteLabel.setText(R.string.minute);
            else
                minuteLabel.setText(R.string.minutes);

            secondText.setText(String.valueOf(secondsToAdd));
            if(secondsToAdd < 2)
                secondLabel.setText(R.string.sec);
            else
                secondLabel.setText(R.string.secs);


            String nextBthLabel = getString(R.string.next_bth);
            // withYear keeps the month and day but moves them into the current year, and a 29
            // February birth becomes 28 February in a non-leap year. A date of today or earlier is
            // pushed one year on, so the day count below is always at least 1.
            LocalDate nextBth = bthDate.withYear(now.getYear());
            if(nextBth.isBefore(now.toLocalDate()) || nextBth.isEqual(now.toLocalDate())){
                nextBth = nextBth.plusYears(1L);
            }

            // Whether today is the birthday depends only on month and day, and ignores the birth
            // year and the time of birth.
            MonthDay day = MonthDay.of(bthDate.getMonth(),
                    bthDate.getDayOfMonth());

            if(MonthDay.from(now).equals(day)){
                bthdayText.setVisibility(View.VISIBLE);
                nextBthText.setVisibility(View.GONE);
            }else{
                bthdayText.setVisibility(View.GONE);
                nextBthText.setVisibility(View.VISIBLE);
                // The first ':' in next_bth becomes the number of days until the birthday, and the
                // next remaining ':' becomes the full weekday name in the default locale. A
                // birthday five days ahead puts 5 in the first place and that day's weekday in the
                // second.
                nextBthLabel = nextBthLabel.replaceFirst(":", String.valueOf(ChronoUnit.DAYS.between(now.toLocalDate(),nextBth)));
                nextBthLabel = nextBthLabel.replaceFirst(":", nextBth.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.getDefault()));
                nextBthText.setText(nextBthLabel);
            }

           // The animation runs only when every result view has been filled. The future-date
           // return and the catch both skip it.
           animateResult();
        }catch (Exception ex){
            Toast.makeText(getActivity(),R.string.invalid_bth_date,Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Each result card starts with a vertical scale of zero and grows to full height over 700 ms.
     * All cards animate at the same time and share one decelerating interpolator. The container is
     * made visible first so the growth can be seen.
     */
    private void animateResult(){
        LinearOutSlowInInterpolator interpolator = new LinearOutSlowInInterpolator();
        resultContainer.setVisibility(View.VISIBLE);
        yearCard.setScaleY(0);
        yearCard.animate().scaleY(1)
                .setInterpolator(interpolator).setDuration(700)
                .start();
        monthCard.setScaleY(0);
        monthCard.animate().scaleY(1)
                .setInterpolator(interpolator).setDuration(700)
                .start();
        dayCard.setScaleY(0);
        dayCard.animate().scaleY(1)
                .setInterpolator(interpolator).setDuration(700)
                .start();

        hourCard.setScaleY(0);
        hourCard.animate().scaleY(1)
                .setInterpolator(interpolator).setDuration(700)
                .start();
        minuteCard.setScaleY(0);
        minuteCard.animate().scaleY(1)
                .setInterpolator(interpolator).setDuration(700)
                .start();
        secCard.setScaleY(0);
        secCard.animate().scaleY(1)
                .setInterpolator(interpolator).setDuration(700)
                .start();

        cmpDayCard.setScaleY(0);
        cmpDayCard.animate().scaleY(1)
                .setInterpolator(interpolator).setDuration(700)
                .start();
        cmpWeekCard.setScaleY(0);
        cmpWeekCard.animate().scaleY(1)
                .setInterpolator(interpolator).setDuration(700)
                .start();
        cmpMonthCard.setScaleY(0);
        cmpMonthCard.animate().scaleY(1)
                .setInterpolator(interpolator).setDuration(700)
                .start();
        cmpYearCard.setScaleY(0);
        cmpYearCard.animate().scaleY(1)
                .setInterpolator(interpolator).setDuration(700)
                .start();

        cmpHourCard.setScaleY(0);
        cmpHourCard.animate().scaleY(1)
                .setInterpolator(interpolator).setDuration(700)
                .start();
        cmpMinuteCard.setScaleY(0);
        cmpMinuteCard.animate().scaleY(1)
                .setInterpolator(interpolator).setDuration(700)
                .start();
        cmpSecCard.setScaleY(0);
        cmpSecCard.animate().scaleY(1)
                .setInterpolator(interpolator).setDuration(700)
                .start();
    }

    /**
     * The toolbar gets a title and a close icon, both tinted with the icons color. Tapping the
     * navigation icon passes to the activity's back handling.
     */
    private void setupToolbar(){
        toolbar.setTitle(R.string.age_calc);
        toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.icons));
        toolbar.setNavigationIcon(UiUtils.setTint(
                ContextCompat.getDrawable(getActivity(), R.drawable.ic_close_white_24dp),
                ContextCompat.getColor(getActivity(), R.color.icons)));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

    }

    /**
     * The date picker calls this method. The button text is the stored input, written in the same
     * format that calculateAge and the click listener parse.
     */
    @Override
    public void dateChanged(LocalDate date,int requestCode) {
        dateButton.setText(date.format(DateCalculatorFragment.mediumDateFormat));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar();
        // The status bar color is set after a 400 ms delay. The isAdded check skips the work if
        // the fragment has been removed in the meantime, because getActivity could then be null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rootView.postDelayed(new Runnable() {
                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public void run() {
                    if (!isAdded()) return;
                    getActivity().getWindow().setStatusBarColor(
                            ContextCompat.getColor(getActivity(), R.color.age_calc_color_dark));
                }
            }, 400);
        }
        AwesomeTextView dateIcon = (AwesomeTextView) rootView.findViewById(R.id.dateIcon);
        int calcBackground = ContextCompat.getColor(getActivity(), R.color.age_calc_color);
        // Both icon backgrounds must be GradientDrawable shapes, and each is recolored with the
        // calculator's color. The time icon reuses the same local variables.
        GradientDrawable drawable = (GradientDrawable) dateIcon.getBackground();
        drawable.setColor(calcBackground);

        dateIcon = (AwesomeTextView) rootView.findViewById(R.id.timeIcon);
        drawable = (GradientDrawable) dateIcon.getBackground();
        drawable.setColor(calcBackground);


        // The calculate button and the birthday text are bound here rather than in bindViews, so
        // setupFab and calculateAge depend on this method having run first.
        calculateFab = (FloatingActionButton) rootView.findViewById(R.id.calculateBtn);
        calculateFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCalculate();
            }
        });

        bthdayText = (AwesomeTextView) rootView.findViewById(R.id.bthdayTxt);

        // On Lollipop and later the button appears after the same 400 ms delay as the status bar
        // color. Older versions show it at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setupFab();
                }
            }, 400);
        }else
            setupFab();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without being attached to the container. The toolbar is bound
        // here so that setupToolbar can use it later in onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_date_age, container, false);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        bindViews();
        return rootView;
    }

    @Override
    public void timeChanged(LocalTime time, int requestCode) {
        // This works the same way as dateChanged, but writes the time with the seconds format.
        timeButton.setText(time.format(DateCalculatorFragment.timeWithSecondsFormat));
    }
}

/*
 * Exercises the tools of DateActivity in Robolectric through their own views and dialogs. The
 * tools are adding months to a date, comparing two dates, age and next birthday, saved world
 * clocks and converting a time between zones; the home cards and TimeZoneRegistry equality are
 * also checked. Helpers start the activity with or without a fragment code, press views, set the
 * platform date picker and fake taps on RecyclerView rows. Most of them idle the main looper a
 * second afterwards, so posted and delayed work has run before the next step. Some tests recreate
 * the activity to check that the open tool and its state survive.
 */
package com.jalnotia.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.support.v7.widget.SearchView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jalnotia.calculator.ui.AgeCalcFragment;
import com.jalnotia.calculator.ui.DateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import util.TimeZoneRegistry;

/** The date and time jobs, started as HomeActivity starts DateActivity. */
@RunWith(RobolectricTestRunner.class)
public class DateTest {

    /**
     * Kept so a test can recreate the activity; activity is taken from it again after each
     * recreate.
     */
    private ActivityController<DateActivity> controller;
    private DateActivity activity;

    private void start(Integer code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DateActivity.class);
        // With no code the activity opens on its home cards; a code with is_list true opens that
        // tool directly.
        if (code != null) {
            intent.putExtra("fragment_code", (int) code);
            intent.putExtra("is_list", true);
        }
        controller = Robolectric.buildActivity(DateActivity.class, intent).setup().visible();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps a button that opens the date picker, then sets the date there. */
    private void pickDate(int buttonId, LocalDate date) {
        click(buttonId);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so January 31 is passed as month 0.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void tap(View row) {
        RecyclerView list = (RecyclerView) row.getParent();
        // The row's left and top are relative to the RecyclerView, so x and y are the row's centre
        // in the coordinates the list receives.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        // A down and an up 50 ms apart make a tap, well short of a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void pickZone(String query) throws InterruptedException {
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView list = picker.findViewById(R.id.recycler_list);
        ((SearchView) picker.findViewById(R.id.searchView)).setQuery(query, false);
        // the filter runs on its own thread
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() != 1; i++) {
            // Up to 100 waits of 20 ms, two seconds in all, for the list to narrow to the one
            // matching zone; idling lets filter results posted back to the main looper reach the
            // adapter.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        idle();
        tap(list.getChildAt(0));
    }

    @Test
    public void homeCardOpensItsTool() {
        start(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ageCalcCvr).getVisibility());
        // a tool closed again before its delayed setup runs
        for (int card : new int[] {R.id.ageCalcCvr, R.id.worldTimeCvr, R.id.timeZoneCvr}) {
            activity.findViewById(card).performClick();
            // Idling with no duration runs only the tasks due now, so back is pressed while the
            // tool's delayed setup still waits. The later idle then runs that setup with the tool
            // closed, and the loop passes as long as nothing throws.
            ShadowLooper.idleMainLooper();
            activity.onBackPressed();
            idle();
        }
        click(R.id.ageCalcCvr);
        activity = controller.recreate().get(); // a turn of the device keeps the tool shown
        idle();
        // After the recreate the age tool is still the fragment in container_body, and the toolbar
        // title comes back with it.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container_body) instanceof AgeCalcFragment);
        assertEquals("Age Calculator", ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void addsMonthsToADate() {
        start(176);
        pickDate(R.id.dateBtn, LocalDate.of(2024, 1, 31));
        assertEquals("January 31, 2024", text(R.id.dateTv));
        ((EditText) activity.findViewById(R.id.typeMonthET)).setText("1");
        click(R.id.calculateBtn);
        // January 31 plus one month has no 31st, so it lands on the last day of February, the 29th
        // in leap year 2024: day 31 + 29 = 60, a Thursday.
        assertEquals("February 29, 2024", text(R.id.dateTv));
        assertEquals("Thursday", text(R.id.dayTv));
        assertEquals("60th day of the year", text(R.id.yearDayTv));
        ((AdapterView<?>) activity.findViewById(R.id.detailSpinner)).setSelection(1);
        click(R.id.calculateBtn);
        // Option 1 goes back a month from the picked January 31, not from the February 29 shown,
        // which would give January 29.
        assertEquals("December 31, 2023", text(R.id.dateTv));
    }

    @Test
    public void comparesTwoDates() {
        start(176);
        click(R.id.op_spinner);
        // Item 1 of the operation spinner switches the tool to comparing two dates.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(1);
        idle();
        pickDate(R.id.cmpDate1Btn, LocalDate.of(2024, 1, 1));
        // With only the first date picked, the tool asks for the second instead of computing.
        assertEquals("Please select the second date", ShadowToast.getTextOfLatestToast());
        pickDate(R.id.cmpDate2Btn, LocalDate.of(2024, 3, 1));
        assertEquals("60", text(R.id.cmpDayTv));
        assertEquals("8", text(R.id.cmpWeekTv));
        assertEquals("1,440", text(R.id.cmpHourTv));
        // January 1 to March 1 2024 is 31 + 29 = 60 days: 8 whole weeks, 60 × 24 = 1,440 hours and
        // 60 × 86,400 = 5,184,000 seconds.
        assertEquals("5,184,000", text(R.id.cmpSecondTv));
        assertEquals("The difference is 2 months ", text(R.id.cmpTotalTv));
    }

    @Test
    public void computesAgeAndNextBirthday() {
        start(177);
        LocalDate today = LocalDate.now();
        click(R.id.ageTimeBtn);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(0, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pickDate(R.id.ageDateBtn, today.minusYears(28).minusDays(1));
        click(R.id.calculateBtn);
        // A birth 28 years and a day ago gives 28 years, with the birthday just past.
        assertEquals("28", text(R.id.yearTv));
        assertEquals(" years", text(R.id.year));
        assertTrue(text(R.id.nextBthTv).startsWith("Next birthday in "));
        // on the birthday the banner replaces the next-birthday line
        pickDate(R.id.ageDateBtn, today.minusYears(28));
        click(R.id.calculateBtn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bthdayTxt).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.nextBthTv).getVisibility());
        // a birth date in the future is refused
        pickDate(R.id.ageDateBtn, today.plusDays(1));
        click(R.id.calculateBtn);
        assertEquals("The birth date can't be in the future", ShadowToast.getTextOfLatestToast());
        // The refused date also hides the result card left from the earlier calculation.
        assertEquals(View.GONE, activity.findViewById(R.id.ageResultCvr).getVisibility());
    }

    @Test
    public void registryEntriesOfOneZoneAreOneSetMember() {
        Set<TimeZoneRegistry.ZoneEntry> zones = new HashSet<>();
        zones.add(TimeZoneRegistry.findById("Asia/Calcutta"));
        zones.add(TimeZoneRegistry.findById("Asia/Calcutta"));
        // Two lookups of the same id must be equal and hash alike, so the set keeps one entry.
        assertEquals(1, zones.size());
    }

    @Test
    public void savesAndDeletesAClock() throws InterruptedException {
        start(178);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_cvr).getVisibility());
        click(R.id.fab);
        pickZone("Calcutta");
        Dialog save = ShadowDialog.getLatestDialog();
        EditText name = save.findViewById(R.id.nameEt);
        // OK with an empty name is refused and the dialog stays open, so the same dialog is
        // checked and filled next.
        save.findViewById(R.id.okBtn).performClick();
        assertEquals("Please enter a value", String.valueOf(name.getError()));
        assertEquals("India Standard Time (Chennai, Kolkata, Mumbai, New Delhi)",
                ((TextView) save.findViewById(R.id.zoneStdName)).getText().toString());
        name.setText("Home");
        save.findViewById(R.id.okBtn).performClick();
        idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Home", ((TextView) list.getChildAt(0).findViewById(R.id.zoneName)).getText().toString());
        // Kolkata time is GMT+05:30 all year, so the offset shown does not depend on the date the
        // test runs.
        assertEquals("GMT+05:30", ((TextView) list.getChildAt(0).findViewById(R.id.zoneOffset)).getText().toString());
        // renaming in the edit dialog replaces the clock; Delete removes it whatever the field holds
        tap(list.getChildAt(0));
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.nameEt)).setText("Office");
        edit.findViewById(R.id.okBtn).performClick();
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Office", ((TextView) list.getChildAt(0).findViewById(R.id.zoneName)).getText().toString());
        tap(list.getChildAt(0));
        edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.nameEt)).setText("Work");
        edit.findViewById(R.id.deleteBtn).performClick();
        idle();
        // After Delete the list is empty again and the empty card is back.
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_cvr).getVisibility());
    }

    @Test
    public void convertsBetweenZones() throws InterruptedException {
        start(179);
        click(R.id.fromCvr);
        pickZone("Europe/Berlin");
        click(R.id.toCvr);
        pickZone("Asia/Calcutta");
        click(R.id.flipIcon);
        activity = controller.recreate().get(); // a turn of the device keeps the picker
        idle();
        // The picker is a fragment tagged dateTimePicker, found again after the recreate; month 0
        // of updateDate is January.
        View picker = activity.getFragmentManager().findFragmentByTag("dateTimePicker").getView();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(2024, 0, 15);
        ((TimePicker) picker.findViewById(R.id.time_picker)).setHour(10);
        ((TimePicker) picker.findViewById(R.id.time_picker)).setMinute(0);
        picker.findViewById(R.id.date_time_set).performClick();
        idle();
        assertEquals("Mon,15 Jan 10:00 AM", text(R.id.fromTzDate));
        // Berlin is GMT+01:00 in January and Kolkata GMT+05:30, so 10:00 AM in Berlin is 02:30 PM
        // there, 4 hours 30 minutes later.
        assertEquals("Mon,15 Jan 02:30 PM", text(R.id.toTzDate));
        assertEquals("Europe/Berlin is GMT+01:00", text(R.id.fromZoneOffset));
        assertEquals("Europe/Berlin is 4 hours 30 minutes behind Asia/Calcutta.", text(R.id.zoneOffsetDiff));
        // the zones picked are the ones the converter opens with next time
        start(179);
        // The second start(179) replaces the activity under test and opens with the zones picked
        // in the first run.
        assertEquals("Europe/Berlin", text(R.id.fromTzName));
        assertEquals("Asia/Calcutta", text(R.id.toTzName));
    }
}

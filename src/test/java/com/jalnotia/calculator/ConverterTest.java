/*
 * Drives ConverterActivity in Robolectric as a user would. Each test starts it on code 170,
 * switches category and unit through the spinners, types into the input field and reads the
 * converted text of one unit's field. Results show three decimals unless the scale dialog changes
 * that, with trailing zeros dropped, as 24 and 1250 show.
 */
package com.jalnotia.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnotia.calculator.ui.ConverterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The unit converter, started as the home list starts it: pick a category and a unit, type a
 * number, read the category's value fields.
 */
@RunWith(RobolectricTestRunner.class)
public class ConverterTest {

    private ConverterActivity activity;
    private ActivityController<ConverterActivity> controller;

    private void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConverterActivity.class)
                .putExtra("fragment_code", 170).putExtra("is_list", true);
        controller = Robolectric.buildActivity(ConverterActivity.class, intent).setup();
        activity = controller.get();
        // Idling runs the work the setup posted, so the converter views exist before the first
        // choose.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the category in the toolbar spinner and the unit in the unit spinner's list. */
    private void choose(int category, int unit) {
        ((Spinner) activity.findViewById(R.id.opSpinner)).setSelection(category, false);
        // The category change is applied before the unit spinner opens, so its list holds the new
        // category's units.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.unitSpinner).performClick();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        // Clicking a row of the popup's own list picks the unit as a tap would; the unit number is
        // passed as both position and id.
        list.performItemClick(list.getAdapter().getView(unit, null, list), unit, unit);
    }

    private String convert(String input, int valueId) {
        ((TextView) activity.findViewById(R.id.inputEtv)).setText(input);
        return text(valueId);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void length() {
        start();
        choose(0, 4);
        assertEquals("1609.34", convert("1", R.id.mValue));
        choose(0, 6);
        assertEquals("24", convert("2", R.id.inchValue));
        // 2 × 12 = 24 in inchValue, and 24 / 36 rounds to 0.667 in yardValue at three decimals.
        assertEquals("0.667", text(R.id.yardValue));
        activity = controller.recreate().get(); // a turn of the device keeps the converter as it was
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());
        shadowOf(Looper.getMainLooper()).idle();
        // 2.187 shows that unit 0 is now in use; unit 6 would give 0.667.
        assertEquals("2.187", convert("2", R.id.yardValue)); // the category stays, its first unit is picked
    }

    @Test
    public void temperatureOnDoubles() {
        start();
        choose(5, 0);
        assertEquals("212", convert("100", R.id.fhValue));
        assertEquals("373.15", text(R.id.kelvinValue));
        // Rounded to the scale, not cut.
        convert("-40", R.id.kelvinValue);
        // -40 plus the same 273.15 offset that turned 100 into 373.15 gives 233.15.
        assertEquals("233.15", text(R.id.kelvinValue));
    }

    @Test
    public void energyAndCalorieCount() {
        start();
        choose(8, 5);
        // A result as large as 3,600,000 is written in E notation, 3.6E6.
        assertEquals("3.6E6", convert("1", R.id.jouleValue));
        choose(8, 2);
        assertEquals("2000", convert("2", R.id.calorieValue));
        choose(8, 1);
        assertEquals("1.5", convert("1500", R.id.kilocalorieValue));
    }

    @Test
    public void storage() {
        start();
        choose(2, 8);
        // Unit 8 of category 2 relates to the megabyte by a factor of 1000, not 1024.
        assertEquals("1000", convert("1", R.id.megabyteValue));
        activity.onBackPressed();
        // Back from the converter opened with is_list true finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inputTheCodeLeavesAlone() {
        start();
        choose(0, 0);
        assertEquals("12.5", convert("12.50", R.id.mValue));
        assertEquals("1250", text(R.id.cmValue));
        // An empty field, a lone minus and a lone point are not numbers, so each leaves the
        // previous 1250 in place.
        assertEquals("1250", convert("", R.id.cmValue));
        assertEquals("1250", convert("-", R.id.cmValue));
        assertEquals("1250", convert(".", R.id.cmValue));
    }

    @Test
    public void scaleMenuSetsTheDecimalsOfTheNextConversion() {
        start();
        choose(0, 5);
        assertEquals("0.025", convert("1", R.id.mValue));
        // The info button opens the scale dialog; its SeekBar progress is the number of decimals,
        // and OK saves it as scale_conv.
        activity.findViewById(R.id.info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seekBar)).setProgress(4);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With four decimals, 0.0254 is no longer rounded to 0.025.
        assertEquals("0.0254", convert("1", R.id.mValue));
        assertEquals(4, activity.getSharedPreferences("calc_pref", 0).getInt("scale_conv", 0));
    }
}

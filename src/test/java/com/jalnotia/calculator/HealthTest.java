/*
 * Drives HealthActivity under Robolectric for the body calculators: each test starts the activity,
 * fills fields with setText, clicks the calculate button and reads either the result text or a
 * field's error. The calculate helper reads the result right after the click without idling, so
 * each result has to be set synchronously by the click itself. Navigation is checked through the
 * toolbar title, which names the open calculator, including after the activity is recreated.
 */
package com.jalnotia.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.support.v7.widget.Toolbar;

import com.jalnotia.calculator.ui.HealthActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The health calculators, started as the home screen starts them: the overview with no extras, a
 * calculator with its fragment_code.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthTest {

    private Activity activity;
    /**
     * Kept so a test can recreate the activity.
     */
    private ActivityController<HealthActivity> controller;

    private void start(Integer fragmentCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthActivity.class);
        if (fragmentCode != null) {
            // A calculator code is sent together with is_list set, as the home screen sends it.
            intent.putExtra("fragment_code", fragmentCode).putExtra("is_list", true);
        }
        // Unlike the finance tests, this does not make the window visible.
        controller = Robolectric.buildActivity(HealthActivity.class, intent).setup();
        activity = controller.get();
        // Runs all work posted so far on the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Each call clicks again, so reading two results runs the calculation twice.
     */
    private String calculate(int resultId) {
        activity.findViewById(R.id.calculateBtn).performClick();
        return ((TextView) activity.findViewById(resultId)).getText().toString();
    }

    private CharSequence error(int id) {
        // Reads the message set with setError, which is null once the field is valid.
        return ((TextView) activity.findViewById(id)).getError();
    }

    @Test
    public void overviewCardsOpenTheCalculatorsAndBackReturns() {
        start(null);
        // cards[i] must open the calculator titled titles[i], and back then returns to the
        // overview.
        int[] cards = {R.id.bmiCvr, R.id.bmrCvr, R.id.whrCvr, R.id.idwCvr, R.id.dcCvr};
        int[] titles = {R.string.bmi_full, R.string.bmr_full, R.string.whr_full, R.string.idealWt, R.string.calorieIn};
        for (int i = 0; i < cards.length; i++) {
            activity.findViewById(cards[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(activity.getString(titles[i]), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.findViewById(R.id.bmiCvr).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.recreate().get(); // a turn of the device keeps the open calculator
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.bmi_full), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        // The first back closes the calculator; the second leaves the overview and finishes the
        // activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bmiMetricAndImperial() {
        start(151);
        type(R.id.weightET, "70");
        type(R.id.heightET, "175");
        // 70 / 1.75² ≈ 22.86, shown as 22.9.
        assertEquals("BMI 22.9", calculate(R.id.resultTV));
        assertEquals("Within the healthy range 19 - 24.5", calculate(R.id.statusTV));
        activity.findViewById(R.id.imperialRB).performClick();
        type(R.id.weightET, "200");
        type(R.id.heightET, "69");
        // 200 lb at 69 in gives 703 × 200 / 69² ≈ 29.53, shown as 29.5.
        assertEquals("BMI 29.5", calculate(R.id.resultTV));
        assertEquals("Above the healthy range 19 - 24.5", calculate(R.id.statusTV));
    }

    @Test
    public void bmiFieldErrors() {
        start(151);
        type(R.id.weightET, "abc");
        // Both fields are checked: the bad weight gets the invalid message, the empty height gets
        // the empty one, and no result is written.
        assertEquals("", calculate(R.id.resultTV));
        assertEquals(activity.getString(R.string.invalid_data), error(R.id.weightET));
        assertEquals(activity.getString(R.string.empty_error), error(R.id.heightET));
        type(R.id.weightET, "70");
        type(R.id.heightET, "0");
        assertEquals("", calculate(R.id.resultTV));
        // A valid weight clears its old error, while a zero height is rejected.
        assertNull(error(R.id.weightET));
        assertEquals(activity.getString(R.string.invalid_data), error(R.id.heightET));
    }

    @Test
    public void bmr() {
        start(152);
        type(R.id.ageET, "30");
        type(R.id.heightET, "180");
        type(R.id.weightET, "80");
        // 10 × 80 + 6.25 × 180 − 5 × 30 + 5 = 1780; choosing female replaces the +5 with −161,
        // giving 1614.
        assertEquals("1780 kcal a day", calculate(R.id.resultTV));
        activity.findViewById(R.id.femaleRB).performClick();
        assertEquals("1614 kcal a day", calculate(R.id.resultTV));
    }

    @Test
    public void waistHipRatio() {
        start(153);
        type(R.id.waistET, "80");
        type(R.id.hipET, "100");
        assertEquals("Waist-hip ratio 0.8", calculate(R.id.resultTV));
        type(R.id.hipET, "0");
        // A zero hip gives no result and an invalid-value error instead.
        assertEquals("", calculate(R.id.resultTV));
        assertEquals(activity.getString(R.string.invalid_data), error(R.id.hipET));
    }

    @Test
    public void idealWeightAndItsInfo() {
        start(154);
        type(R.id.heightET, "175");
        // The healthy BMI range of 19 to 24.5, times 1.75², gives 58.19 to 75.03 kg, or about
        // 128.3 to 165.4 lb.
        assertEquals("58.2 - 75.0 kg", calculate(R.id.resultTV));
        assertEquals("128.3 - 165.4 lb", calculate(R.id.resultLbTV));
        activity.findViewById(R.id.info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ArrayList<View> found = new ArrayList<>();
        // Collects the views in the dialog whose text contains the info string; exactly one must
        // hold it.
        dialog.getWindow().getDecorView().findViewsWithText(found, activity.getString(R.string.hea_idw_info),
                View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test
    public void dailyCalorieNeed() {
        start(155);
        type(R.id.ageET, "30");
        type(R.id.heightET, "180");
        type(R.id.weightET, "80");
        ((Spinner) activity.findViewById(R.id.activitySpinner)).setSelection(2);
        // The expected value equals the bmr test's 1780 × 1.55 for spinner item 2.
        assertEquals("2759 kcal a day", calculate(R.id.resultTV));
    }
}

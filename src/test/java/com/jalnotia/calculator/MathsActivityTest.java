/*
 * Starts MathsActivity as the home screen does, with fragment_code and is_list extras or with none
 * for the category screen, and works each calculator through its keys, typed field text and
 * dialogs. Results are read back from TextViews and from the calc_pref preferences, where history,
 * memory and scale choices are stored. Every key press idles the main looper for 600 ms so posted
 * work and animations finish before the next key. rotate() recreates the activity to check that a
 * screen and its dialog come back.
 */
package com.jalnotia.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalnotia.calculator.ui.MathsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The maths screens, started as HomeActivity starts MathsActivity and driven through their own
 * keys and fields.
 */
@RunWith(RobolectricTestRunner.class)
public class MathsActivityTest {

    private ActivityController<MathsActivity> controller;
    private MathsActivity activity;

    /** Starts MathsActivity with the extras HomeActivity sends (none for the category screen). */
    private void start(int fragmentCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MathsActivity.class);
        if (fragmentCode > 0) {
            intent.putExtra("fragment_code", fragmentCode);
            intent.putExtra("is_list", true);
        }
        controller = Robolectric.buildActivity(MathsActivity.class, intent).setup().visible();
        activity = controller.get();
        // Two seconds of looper time on start, longer than the per-press idle, so opening
        // animations have ended before the first key.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** Recreates the activity as a rotation does. */
    private void rotate() {
        activity = controller.recreate().get();
        idle();
    }

    /** Lets posted work and animations finish (the start above also waits for the springs). */
    private static void idle() {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    private void press(int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
            idle();
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("calc_pref", Context.MODE_PRIVATE);
    }

    /** The view of the dialog fragment on top, or of the latest framework dialog. */
    private View dialogView() {
        // The decor view gives access to whatever layout the dialog inflated; with no dialog ever
        // shown this fails with a NullPointerException.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private void pickInSpinner(int position) {
        // The spinner's popup must first be opened by a click; position indexes its list.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(position);
        idle();
    }

    private void pressOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void categoryCardOpensItsCalculatorAndBackReturns() {
        start(0);
        View card = activity.findViewById(R.id.simpleMathsCvr);
        assertEquals(View.VISIBLE, card.getVisibility());
        card.performClick();
        idle();
        // The equals key exists only while the calculator layout is shown, so its presence marks
        // the switch from category cards to calculator.
        assertTrue(activity.findViewById(R.id.btnEq) != null);
        // a rotation keeps the calculator open and its keys working
        rotate();
        press(R.id.btn1);
        assertEquals("1", text(R.id.expr));
        activity.onBackPressed();
        idle();
        assertTrue(activity.findViewById(R.id.btnEq) == null);
        assertTrue(activity.findViewById(R.id.matMathsCvr).isShown());
    }

    @Test
    public void simpleKeypadEvaluatesAndEqualsSavesHistory() {
        start(101);
        press(R.id.btn1, R.id.btn2, R.id.btnAdd, R.id.btn3, R.id.btnMun, R.id.btn2);
        assertEquals("12+3×2", text(R.id.expr));
        // Multiplication binds first: 3×2=6, then 12+6=18, shown live before equals.
        assertEquals("18", text(R.id.result));
        press(R.id.btnEq);
        assertEquals("18", text(R.id.expr));
        assertEquals("12+3×2", prefs().getString("simple_history_values", ""));
    }

    @Test
    public void divisionByZeroShowsItsMessage() {
        start(101);
        press(R.id.btn5, R.id.btnDiv, R.id.btn0, R.id.btnEq);
        assertEquals("Division by zero!", text(R.id.result));
    }

    @Test
    public void memoryPlusStoresTheResultAndMemoryInsertsIt() {
        start(101);
        press(R.id.btn7, R.id.btnMP);
        assertEquals("7", prefs().getString("memory_set", ""));
        press(R.id.btnClr, R.id.btnM);
        ListView list = (ListView) dialogView().findViewById(R.id.list);
        // getView(0, null, list) builds the first row fresh from the adapter; performItemClick
        // with it runs the list's item listener as a tap would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        assertEquals("7", text(R.id.expr));
    }

    @Test
    public void historyEntryIsDeletedFromTheSettingsHistory() {
        start(102);
        // History is one colon-separated string; commit() writes it synchronously before the
        // settings dialog reads it.
        prefs().edit().putString("sci_history_values", "1+1:2+2:3+3").commit();
        press(R.id.btnSetting);
        dialogView().findViewById(R.id.history).performClick();
        idle();
        ListView list = (ListView) dialogView().findViewById(R.id.list);
        // Index 1 is the middle entry "2+2", so deleting it leaves the first and third joined by
        // the same separator.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.delete).performClick();
        idle();
        assertEquals("1+1:3+3", prefs().getString("sci_history_values", ""));
    }

    @Test
    public void scientificSineOfThirtyDegreesIsHalf() {
        start(102);
        // The expected 0.5 holds for 30 degrees (in radians sin 30 ≈ -0.988), so the scientific
        // screen must start in degree mode.
        press(R.id.btnSin, R.id.btn3, R.id.btn0);
        assertEquals("sin(30", text(R.id.expr));
        assertEquals("0.5", text(R.id.result));
    }

    @Test
    public void scientificDialogsAppendConstantsAndCombinations() {
        start(102);
        press(R.id.btnPerm);
        ((TextView) dialogView().findViewById(R.id.n_value)).setText("5");
        ((TextView) dialogView().findViewById(R.id.r_value)).setText("2");
        pressOk();
        assertEquals("nCr(5,2)", text(R.id.expr));
        assertEquals("10", text(R.id.result));

        press(R.id.btnClr, R.id.btnCnst);
        ListView list = (ListView) dialogView().findViewById(R.id.list);
        // performItemClick with a null view still runs the item listener for position 3, whose
        // constant is expected to be 9.80665.
        list.performItemClick(null, 3, 3);
        idle();
        assertEquals("9.80665", text(R.id.expr));
    }

    @Test
    public void geometryShapesSolveFromTheirFields() {
        start(103);
        // the cylinder (shown first) from its radius and total area gets its volume too
        type(R.id.cyRadiusTv, "1");
        // Total area 2πr²+2πrh with r=1 gives 12.5664 = 6.2832+6.2832h, so h=1; the volume πr²h =
        // 3.14159 shows as "3.141", cut at three decimals rather than rounded to 3.142.
        type(R.id.cyAreaTv, "12.5664");
        press(R.id.calculateBtn);
        assertEquals("1", text(R.id.cyHeightTv));
        assertEquals("3.141", text(R.id.cyVolumeTv));
        activity.findViewById(R.id.shape_spinner).performClick();
        // Position 6 shows the circle's fields; r=2 gives area πr² and perimeter 2πr, both 4π ≈
        // 12.566.
        pickInSpinner(6);
        type(R.id.radiusTv, "2");
        press(R.id.calculateBtn);
        assertEquals("12.566", text(R.id.circleAreaTv));
        assertEquals("12.566", text(R.id.circlePerTv));
        // a lone '.' in the ellipse's field shows the shape error instead of stopping the app
        activity.findViewById(R.id.shape_spinner).performClick();
        pickInSpinner(7);
        type(R.id.eAxisATv, ".");
        type(R.id.eAxisBTv, "3");
        press(R.id.calculateBtn);
        assertEquals(activity.getString(R.string.geometry_error),
                ((TextView) dialogView().findViewById(R.id.msgTv)).getText().toString());
        CharSequence warning = ((TextView) dialogView().findViewById(R.id.img)).getText();
        rotate(); // the error dialog comes back with its warning icon
        assertEquals(warning, ((TextView) dialogView().findViewById(R.id.img)).getText());
    }

    @Test
    public void statisticsGiveMeanAndFlagBadInput() {
        start(104);
        type(R.id.numbers, "2 4 4 4 5 5 7 9");
        press(R.id.calculateBtn);
        // The 8 numbers sum to 40, mean 5; the middle pair 4 and 5 gives median 4.5; squared
        // deviations total 32, and √(32/7)=2.138 is the sample (n−1) deviation, where dividing by
        // n would give 2.
        assertEquals("5", text(R.id.average));
        assertEquals("4.5", text(R.id.median));
        assertEquals("2.138", text(R.id.stan_deviation));

        type(R.id.numbers, "");
        press(R.id.calculateBtn);
        assertEquals("INVALID", text(R.id.average));

        type(R.id.numbers, "4 - 2");
        press(R.id.calculateBtn);
        assertEquals(activity.getString(R.string.invalid_exp), ((TextView) activity.findViewById(R.id.numbers)).getError().toString());
    }

    @Test
    public void matrixScaleIsSavedUnderTheKeyItIsReadFrom() {
        start(105);
        ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.scale, 0);
        idle();
        ((SeekBar) dialogView().findViewById(R.id.seekBar)).setProgress(1);
        pressOk();
        // The default 3 differs from the chosen 1, so a value saved under any other key fails
        // here; scale_stat must stay unset.
        assertEquals(1, prefs().getInt("scale_mat", 3));
        assertTrue(!prefs().contains("scale_stat"));
    }

    private void setMatrix(int rowsId, int colsId, int btnId, int containerId, String... rows) {
        // The row count is the number of strings and the column count the space-separated tokens
        // of the first row, so every row string should hold that many tokens.
        type(rowsId, String.valueOf(rows.length));
        type(colsId, String.valueOf(rows[0].split(" ").length));
        // The size button must build the input rows before the loop below fills each child of the
        // container in order.
        press(btnId);
        ViewGroup container = (ViewGroup) activity.findViewById(containerId);
        for (int i = 0; i < rows.length; i++) {
            ((TextView) container.getChildAt(i)).setText(rows[i]);
        }
    }

    @Test
    public void matrixProductNegativesAndRejectedInput() {
        start(105);
        setMatrix(R.id.matA_r, R.id.matA_c, R.id.matA_btn, R.id.mat_1, "1 2", "3 4");
        setMatrix(R.id.matB_r, R.id.matB_c, R.id.matB_btn, R.id.mat_2, "5 6", "7 8");
        activity.findViewById(R.id.op_spinner).performClick();
        pickInSpinner(2);
        press(R.id.calculateBtn);
        assertEquals("A*B=", text(R.id.op_txt));
        ViewGroup grid = (ViewGroup) activity.findViewById(R.id.result_grid);
        // Row-by-column products: 1·5+2·7=19, 1·6+2·8=22, 3·5+4·7=43, 3·6+4·8=50, read row-major
        // from the grid's first four cells.
        assertEquals("19 22 43 50", ((TextView) grid.getChildAt(0)).getText() + " " + ((TextView) grid.getChildAt(1)).getText()
                + " " + ((TextView) grid.getChildAt(2)).getText() + " " + ((TextView) grid.getChildAt(3)).getText());

        activity.findViewById(R.id.op_spinner).performClick();
        pickInSpinner(0);
        setMatrix(R.id.matB_r, R.id.matB_c, R.id.matB_btn, R.id.mat_2, "5 6", "7 8", "9 1");
        press(R.id.calculateBtn);
        assertEquals(activity.getString(R.string.mat_dimen_mismatch), ShadowToast.getTextOfLatestToast());

        // a negative entry is kept
        setMatrix(R.id.matA_r, R.id.matA_c, R.id.matA_btn, R.id.mat_1, "-1 2", "3 4");
        setMatrix(R.id.matB_r, R.id.matB_c, R.id.matB_btn, R.id.mat_2, "5 6", "7 8");
        press(R.id.calculateBtn);
        // Still at position 0, the first cell 4 equals -1+5, so the minus sign was kept; the
        // product would have given -1·5+2·7=9.
        assertEquals("4", ((TextView) grid.getChildAt(0)).getText().toString());
        // a bad row, or a size set without its columns, shows no result
        ((TextView) ((ViewGroup) activity.findViewById(R.id.mat_2)).getChildAt(1)).setText("7 x");
        press(R.id.calculateBtn);
        assertEquals(View.GONE, activity.findViewById(R.id.result_cvr).getVisibility());
        type(R.id.matA_c, "");
        type(R.id.matB_c, "");
        press(R.id.matA_btn, R.id.matB_btn, R.id.calculateBtn);
        assertEquals(View.GONE, activity.findViewById(R.id.result_cvr).getVisibility());
    }
}

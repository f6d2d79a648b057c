/*
 * Drives FinanceActivity through Robolectric: each test starts it with an optional fragment_code,
 * types into fields, clicks buttons and reads the text the views show. The helpers share the
 * controller and current activity fields, and most actions are followed by idling the paused main
 * looper so posted work has run before the assertions. Background tasks are forced onto the
 * calling thread before each test, so a calculation finishes inside the click. The tests cover
 * navigation from the overview cards, each tool's results, field errors, the calculate button
 * hiding on scroll, and grouped amounts on a German-locale device.
 */
package com.jalnotia.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalnotia.calculator.ui.CompoundInterestFragment;
import com.jalnotia.calculator.ui.DiscountFragment;
import com.jalnotia.calculator.ui.EmiCalculatorFragment;
import com.jalnotia.calculator.ui.FinanceActivity;
import com.jalnotia.calculator.ui.FinanceOverviewFragment;
import com.jalnotia.calculator.ui.LoanAffordFragment;
import com.jalnotia.calculator.ui.SplitBillActivity;
import com.jalnotia.calculator.ui.uiUtils.NiceSpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;

import util.NumberFormatter;

/** The finance calculators, started as HomeActivity starts FinanceActivity. */
@RunWith(RobolectricTestRunner.class)
public class FinanceTest {

    /**
     * Kept so a test can recreate the activity; each start call replaces it.
     */
    private ActivityController<FinanceActivity> controller;
    /**
     * Must be reassigned after recreate, because the old instance is destroyed and every helper
     * reads its views from this one.
     */
    private Activity activity;

    @Before
    public void runTasksInPlace() {
        // Runs every AsyncTask body on the calling thread instead of a pool, so results exist by
        // the time press returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void start(Integer fragmentCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinanceActivity.class);
        // Without the extra the activity opens its overview, which is what start(null) relies on.
        if (fragmentCode != null) intent.putExtra("fragment_code", fragmentCode);
        // setup() runs create, start and resume; visible() attaches the window so that isShown
        // checks and the layout positions used by tap are real.
        controller = Robolectric.buildActivity(FinanceActivity.class, intent).setup().visible();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        // Advances the paused main looper clock by 600 ms and runs whatever is due by then, which
        // also covers work posted with a delay inside that span.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    /**
     * Replaces the whole text in one step, unlike typeKeys.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types the keys one at a time, as a keyboard does. */
    private void typeKeys(int id, String keys) {
        // Appending one character at a time lets any text watcher that regroups digits run after
        // each key, as real typing would; the view is looked up again for each key.
        for (char key : keys.toCharArray()) ((EditText) activity.findViewById(id)).append(String.valueOf(key));
    }

    private void press(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether the field's layout shows the error text on screen. */
    private boolean showsError(int id, String error) {
        // Searches the whole container, because the error text is drawn by a child view rather
        // than by the field itself.
        return shows(activity.findViewById(id), error);
    }

    private static boolean shows(View view, String text) {
        // isShown is true only when the view and all its ancestors are visible, so an error view
        // that exists but is hidden does not count; the text must match exactly.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return true;
        // The loop runs only for ViewGroups and returns at the first match found depth-first.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private Fragment shown() {
        // The fragment now in the body container, read through the platform fragment manager.
        return activity.getFragmentManager().findFragmentById(R.id.container_body);
    }

    @Test
    public void overviewCardsOpenTheirTools() {
        start(null);
        assertTrue(shown() instanceof FinanceOverviewFragment);
        // cards[i] must open tools[i]; after each one, back must pop to the overview before the
        // next card is pressed.
        int[] cards = {R.id.emiCvr, R.id.affordCvr, R.id.discountCvr, R.id.ciCvr};
        Class<?>[] tools = {EmiCalculatorFragment.class, LoanAffordFragment.class, DiscountFragment.class,
                CompoundInterestFragment.class};
        for (int i = 0; i < cards.length; i++) {
            press(cards[i]);
            assertEquals(tools[i], shown().getClass());
            activity.onBackPressed();
            idle();
            assertTrue(shown() instanceof FinanceOverviewFragment);
        }
        press(R.id.splitCvr);
        // The split bill card starts another activity instead of swapping a fragment, so its
        // intent is read from the shadow's record of started activities.
        Intent split = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplitBillActivity.class.getName(), split.getComponent().getClassName());
        // The default of 0 makes a missing extra fail.
        assertEquals(134, split.getIntExtra("calc_code", 0));

        press(R.id.ciCvr);
        activity = controller.recreate().get(); // a turn of the device
        idle();
        // The compound interest tool must still be in the container after the activity is rebuilt.
        assertTrue(shown() instanceof CompoundInterestFragment);
    }

    @Test
    public void leavingJustAfterCalculatingReturnsToTheOverview() {
        start(null);
        int[] cards = {R.id.affordCvr, R.id.discountCvr, R.id.ciCvr};
        // fields[i] holds the three inputs of the tool opened by cards[i]; each gets 10 so the
        // calculation passes validation.
        int[][] fields = {{R.id.maxEmiTv, R.id.loanInterestTv, R.id.loanTermYearTv},
                {R.id.actualPriceET, R.id.discountET, R.id.taxET}, {R.id.initialAmountTv, R.id.interestTv, R.id.termYearTv}};
        for (int i = 0; i < cards.length; i++) {
            press(cards[i]);
            for (int field : fields[i]) type(field, "10");
            // Clicked without idling, so the work the calculation posted is still queued when back
            // is pressed; after idling, the overview must remain shown and the tool must not come
            // back.
            activity.findViewById(R.id.calculateBtn).performClick();
            activity.onBackPressed(); // before the button's spin ends
            idle();
            assertTrue(shown() instanceof FinanceOverviewFragment);
        }
    }

    @Test
    public void emiGivesMonthlyPaymentAndAYearOpensItsMonths() {
        start(131);
        press(R.id.dateBtn);
        // The date button's DatePickerDialog is the latest dialog shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so this is 1 January 2020.
        picker.updateDate(2020, 0, 1);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        type(R.id.loanAmountTv, "100000");
        type(R.id.loanInterestTv, "10");
        type(R.id.loanTermYearTv, "1");
        press(R.id.calculateBtn);
        // With r = 0.10 / 12 and n = 12, EMI = 100000 × r × (1 + r)^12 / ((1 + r)^12 − 1) ≈
        // 8791.59, shown rounded; twelve payments total about 105,499.
        assertEquals("Monthly EMI is $8,792", text(R.id.emi));
        assertEquals("Total amount payable is $105,499", text(R.id.totalAmount));
        // The loan started in 2020, so all of it is paid by now.
        assertEquals("Total paid till date is $105,499", text(R.id.totalTillDate));

        press(R.id.breakBtn);
        RecyclerView years = activity.findViewById(R.id.stat_recycler);
        // A one-year term gives a single year row.
        assertEquals(1, years.getAdapter().getItemCount());
        // Delivers a touch at the row's centre through the RecyclerView rather than calling a
        // click on the row view.
        tap(years, years.getChildAt(0));
        Dialog month = ShadowDialog.getLatestDialog();
        assertEquals("2020", ((TextView) month.findViewById(R.id.titleYear)).getText().toString());
        assertEquals("$8,791", ((TextView) month.findViewById(R.id.emi)).getText().toString());
        // The month dialog lists the twelve months of that year.
        assertEquals(12, ((RecyclerView) month.findViewById(R.id.stat_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void calculateButtonHidesWhileScrollingDownAndReturnsOnScrollUp() {
        start(131);
        View button = activity.findViewById(R.id.calculateBtn);
        View scroll = activity.findViewById(R.id.scroll);
        // The button's behavior is driven by its CoordinatorLayout parent, so the nested scroll is
        // fed to that parent directly, with the scroll view as its source.
        CoordinatorLayout coordinator = (CoordinatorLayout) button.getParent();
        // Scrolls down by 40 first and then up by 40, so the second pass checks that the button
        // comes back.
        for (int dy : new int[] {40, -40}) {
            // Unless some child accepts vertical nested scrolling here, the later calls are
            // ignored.
            assertTrue(coordinator.onStartNestedScroll(scroll, scroll, View.SCROLL_AXIS_VERTICAL));
            coordinator.onNestedScrollAccepted(scroll, scroll, View.SCROLL_AXIS_VERTICAL);
            coordinator.onNestedScroll(scroll, 0, dy, 0, 0);
            coordinator.onStopNestedScroll(scroll);
            // Two seconds lets the hide or show animation end.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            // The button must be hidden exactly when the scroll went down.
            assertEquals(dy > 0, button.getVisibility() != View.VISIBLE);
        }
    }

    private static void tap(View parent, View child) {
        // getLeft and getTop are relative to the parent, so this is the child's centre in the
        // parent's coordinates, which is where dispatchTouchEvent expects it.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Uses the same down time as the press and is released 50 ms later, so the pair forms one
        // tap.
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void affordGivesLargestLoan() {
        start(132);
        type(R.id.maxEmiTv, "1000");
        type(R.id.loanInterestTv, "12");
        type(R.id.loanTermYearTv, "1");
        press(R.id.calculateBtn);
        // With r = 0.01 and n = 12, 1000 × (1 − 1.01^−12) / 0.01 ≈ 11,255.08; payments total 12 ×
        // 1000 = 12,000, and 12,000 − 11,255.08 ≈ 745 of interest.
        assertEquals("Maximum loan you can afford is $11,255", text(R.id.max_loan));
        assertEquals("Total amount payable is $12,000", text(R.id.totalAmount));
        assertEquals("Total interest is $745", text(R.id.interestPayable));
    }

    @Test
    public void discountWorksForwardAndBack() {
        start(133);
        type(R.id.actualPriceET, "200");
        type(R.id.discountET, "10");
        type(R.id.taxET, "5");
        press(R.id.calculateBtn);
        // 10% of 200 is 20, 5% tax on the discounted 180 is 9, and 180 + 9 = 189.
        assertEquals("Discount amount is $20.00", text(R.id.discountAmountTV));
        assertEquals("Tax amount is $9.00", text(R.id.taxAmountTV));
        assertEquals("Final price is $189.00", text(R.id.fpTV));

        ((NiceSpinner) activity.findViewById(R.id.op_spinner)).setSelectedIndex(1);
        // Spinner index 1 works backward from the final price: 189 / 1.05 = 180 without tax, and
        // 180 / 0.9 = 200 actual.
        type(R.id.actualPriceET, "189");
        press(R.id.calculateBtn);
        assertEquals("Actual price is $200.00", text(R.id.actualPriceTV));
        assertEquals("Final price without tax is $180.00", text(R.id.fpWoTaxTV));
        // Rates with more than one decimal are taken exactly.
        type(R.id.discountET, "15");
        type(R.id.taxET, "8.25");
        type(R.id.actualPriceET, "1150.16");
        press(R.id.calculateBtn);
        // 1150.16 / 1.0825 ≈ 1062.50, and 1062.50 / 0.85 = 1250.00.
        assertEquals("Actual price is $1,250.00", text(R.id.actualPriceTV));
        assertEquals("Final price without tax is $1,062.50", text(R.id.fpWoTaxTV));
    }

    @Test
    public void compoundInterestGivesFinalValue() {
        start(136);
        type(R.id.initialAmountTv, "10000");
        type(R.id.interestTv, "10");
        type(R.id.termYearTv, "10");
        press(R.id.calculateBtn);
        // 10000 × 1.1^10 ≈ 25,937.42.
        assertEquals("Final value is $25,937", text(R.id.finalValueTv));
        assertEquals("Principal invested is $10,000", text(R.id.principalTv));
        // Typed decimals stay in the amount fields.
        type(R.id.initialAmountTv, "");
        typeKeys(R.id.initialAmountTv, "10000.75");
        typeKeys(R.id.monthlyInvestmentTv, "100.25");
        // Grouping separators are inserted while typing, and the decimal part is kept.
        assertEquals("10,000.75", text(R.id.initialAmountTv));
        assertEquals("100.25", text(R.id.monthlyInvestmentTv));
        press(R.id.calculateBtn);
        // 10000.75 + 100.25 × 12 months × 10 years = 22,030.75, shown as $22,031.
        assertEquals("Principal invested is $22,031", text(R.id.principalTv));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void amountFieldsKeepTheirValueOnADotGroupingDevice() {
        // NumberFormatter reads the separators once, when first used; here they are the device's.
        char decimal = NumberFormatter.decimalSeparator, grouping = NumberFormatter.groupingSeparator;
        // Set by hand so the German separators apply even if another test has already loaded
        // NumberFormatter with different ones.
        NumberFormatter.decimalSeparator = ',';
        NumberFormatter.groupingSeparator = '.';
        // The separators are static, so the finally block restores them for later tests in the
        // same JVM.
        try {
            start(131);
            typeKeys(R.id.loanAmountTv, "123456");
            // On this device 123456 is grouped with a dot, not read as a decimal.
            assertEquals("123.456", text(R.id.loanAmountTv));
            start(132);
            typeKeys(R.id.maxEmiTv, "12345");
            assertEquals("12.345", text(R.id.maxEmiTv));
            start(136);
            typeKeys(R.id.initialAmountTv, "12345");
            typeKeys(R.id.monthlyInvestmentTv, "12345");
            assertEquals("12.345", text(R.id.initialAmountTv));
            assertEquals("12.345", text(R.id.monthlyInvestmentTv));
        } finally {
            NumberFormatter.decimalSeparator = decimal;
            NumberFormatter.groupingSeparator = grouping;
        }
    }

    @Test
    public void fieldErrors() {
        start(131);
        // With every field empty, the amount container shows the empty-field message.
        press(R.id.calculateBtn);
        assertTrue(showsError(R.id.loanAmountTvCvr, "Please enter a value"));
        // A lone dot is not empty but does not parse, so it gets the invalid message.
        type(R.id.loanAmountTv, ".");
        type(R.id.loanInterestTv, "10");
        type(R.id.loanTermYearTv, "1");
        press(R.id.calculateBtn);
        assertTrue(showsError(R.id.loanAmountTvCvr, "Invalid value"));
        type(R.id.loanAmountTv, "1000");
        // A zero rate is rejected, and once the amount is valid its empty message must be gone.
        type(R.id.loanInterestTv, "0");
        type(R.id.loanTermYearTv, "1");
        press(R.id.calculateBtn);
        assertFalse(showsError(R.id.loanAmountTvCvr, "Please enter a value"));
        assertTrue(showsError(R.id.loanInterestTvCvr, "Invalid value"));

        start(132);
        type(R.id.maxEmiTv, ".");
        type(R.id.loanInterestTv, "0");
        type(R.id.loanTermYearTv, "1");
        // Both errors appear together, so the check does not stop at the first bad field.
        press(R.id.calculateBtn);
        assertTrue(showsError(R.id.maxEmiTvCvr, "Invalid value"));
        assertTrue(showsError(R.id.loanInterestTvCvr, "Invalid value"));

        start(133);
        type(R.id.actualPriceET, ".");
        type(R.id.discountET, "10");
        press(R.id.calculateBtn);
        assertTrue(showsError(R.id.actualPriceETCvr, "Invalid value"));
        // A zero price is still invalid after switching to a fixed discount amount.
        type(R.id.actualPriceET, "0");
        ((RadioGroup) activity.findViewById(R.id.discountRg)).check(R.id.discountAmountRB);
        press(R.id.calculateBtn);
        assertTrue(showsError(R.id.actualPriceETCvr, "Invalid value"));
        ((NiceSpinner) activity.findViewById(R.id.op_spinner)).setSelectedIndex(1);
        ((RadioGroup) activity.findViewById(R.id.discountRg)).check(R.id.discountRateRB);
        type(R.id.actualPriceET, "50");
        // A 100% rate is rejected in the backward mode.
        type(R.id.discountET, "100");
        press(R.id.calculateBtn);
        assertTrue(showsError(R.id.discountETCvr, "Invalid value"));

        start(136);
        type(R.id.interestTv, "0");
        type(R.id.termYearTv, "1");
        press(R.id.calculateBtn);
        // A zero rate is invalid here as well, in a fresh activity whose initial amount is left
        // empty.
        assertTrue(showsError(R.id.interestTvCvr, "Invalid value"));
    }
}

package com.jalnotia.calculator.ui.uiUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jalnotia.calculator.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Small helpers shared by the screens.
 */
public class UiUtils {

    /**
     * Tints a mutated copy of the drawable, so other users of the same resource keep their colour.
     */
    public static Drawable setTint(Drawable drawable, int color) {
        // Without mutate the tint would change the shared state of every drawable loaded from the
        // same resource.
        Drawable tinted = drawable.mutate();
        tinted.setTint(color);
        return tinted;
    }

    /**
     * Hides the soft keyboard of the focused view; does nothing when no view has focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /**
     * Scrolls down to y once the scroll view has laid out its new content.
     */
    public static void scrollToBottom(final NestedScrollView scrollView, final int y) {
        // Posting runs the scroll after the pending layout pass, when the new content height is
        // known; an earlier scroll would stop short.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, y);
            }
        });
    }

    /**
     * Details of a calculator code: "calc_hdr_txt" is its title string resource id as decimal text,
     * "calc_type" the name of its category. An unknown code gives an empty map.
     */
    public static Map<String, String> getCalculatorDetails(int calcCode) {
        int title;
        // Each code maps to the string resource of its title. The category is then worked out from
        // the code's range, not from this switch.
        switch (calcCode) {
            case 101: title = R.string.simple_maths; break;
            case 102: title = R.string.scientific_maths; break;
            case 103: title = R.string.geometric_maths; break;
            case 104: title = R.string.stat_maths; break;
            case 105: title = R.string.mat_maths; break;
            case 131: title = R.string.loan_emi; break;
            case 132: title = R.string.loan_afford; break;
            case 133: title = R.string.discount; break;
            case 134: title = R.string.split_money; break;
            case 135: title = R.string.cur_conv; break;
            case 136: title = R.string.ci; break;
            case 151: title = R.string.bmi_full; break;
            case 152: title = R.string.bmr_full; break;
            case 153: title = R.string.whr_full; break;
            case 154: title = R.string.idealWt; break;
            case 155: title = R.string.calorieIn; break;
            case 170: title = R.string.converter; break;
            case 176: title = R.string.simple_date; break;
            case 177: title = R.string.age_calc; break;
            case 178: title = R.string.world_time; break;
            case 179: title = R.string.compare_tz; break;
            case 190: title = R.string.size_chart; break;
            // Only listed codes reach the range test below, so it sorts them correctly: 155 gives
            // HEALTH, 179 DATE, and 190 falls through to SIZECHART.
            default: return new HashMap<>();
        }
        // Codes are grouped by category: 101-105 maths, 131-136 finance, 151-155 health,
        // 170 converter, 176-179 date and 190 size chart.
        String type = calcCode < 130 ? "MATHS" : calcCode < 150 ? "FINANCE" : calcCode < 170 ? "HEALTH"
                : calcCode == 170 ? "CONVERTER" : calcCode < 190 ? "DATE" : "SIZECHART";
        Map<String, String> details = new HashMap<>();
        // The resource id is stored as decimal text, so it must be parsed back to an int before it
        // can be used as a resource.
        details.put("calc_hdr_txt", String.valueOf(title));
        details.put("calc_type", type);
        return details;
    }
}

/*
 * Builds three small screens directly with Robolectric: the settings screen's quick-launch
 * controls and what they write to calc_pref, the about screen's version line and licence dialog,
 * and the size chart's table with its hint dialog. Each test reads calc_pref through the
 * application context, the same preferences the activities write.
 */
package com.jalnotia.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalnotia.calculator.ui.AboutActivity;
import com.jalnotia.calculator.ui.SettingActivity;
import com.jalnotia.calculator.ui.SizeChartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsAboutSizeChartTest {

    private SharedPreferences pref() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("calc_pref", Context.MODE_PRIVATE);
    }

    @Test
    public void settingsSaveQuickLaunchAsHomeReadsIt() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((Switch) activity.findViewById(R.id.quickLaunchSwitch)).setChecked(true);
        Spinner spinner = (Spinner) activity.findViewById(R.id.quickLaunchSpinner);
        // Position 2 must save code 103 under quick_launch_code, next to the quick_launch flag the
        // switch sets; HomeActivityTest seeds these same keys to start a calculator at launch.
        spinner.setSelection(2);
        // Lets posted selection callbacks run before the preferences are read.
        ShadowLooper.idleMainLooper();
        assertTrue(pref().getBoolean("quick_launch", false));
        assertEquals(103, pref().getInt("quick_launch_code", 0));
        assertEquals(activity.getString(R.string.geometric_maths), spinner.getSelectedItem().toString());
    }

    @Test
    public void aboutShowsVersionAndOpensLicences() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.versionTv)).getText().toString());
        activity.findViewById(R.id.licenceBtn).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.chartLnk));
    }

    @Test
    public void sizeChartShowsTableAndHintUntilNeverShow() {
        SizeChartActivity activity = Robolectric.buildActivity(SizeChartActivity.class).setup().get();
        TableLayout table = (TableLayout) activity.findViewById(R.id.sizeTable);
        // Child 0 is taken as the header, so child 1 is the first data row; its first and third
        // cells are checked.
        TableRow row = (TableRow) table.getChildAt(1);
        assertEquals("6", ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals("39", ((TextView) row.getChildAt(2)).getText().toString());
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        // button3 is the dialog's neutral button; pressing it must store size_dialog as false.
        hint.findViewById(android.R.id.button3).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(pref().getBoolean("size_dialog", true));

        // Clearing Robolectric's dialog record means the null below shows that the second start
        // opened no hint, not that an older dialog was still recorded.
        ShadowDialog.reset();
        Robolectric.buildActivity(SizeChartActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }
}

/*
 * Runs the currency screen against a RatesServer serving a three-rate file from a temporary
 * folder. The saved setting currency_root_url points the app at the server, and AsyncTasks run
 * inline, so each fetch finishes inside the call that starts it. The tests check what is saved in
 * calc_pref, what the screen shows after the number keys and currency pickers, and how updates
 * behave when the file changes or the server is gone. Each test gets a new file and server.
 */
package com.jalnotia.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotia.calculator.api.server.RatesServer;
import com.jalnotia.calculator.ui.FinanceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The currency screen (code 135) against the rates stand-in, started here on loopback. */
@RunWith(RobolectricTestRunner.class)
public class CurrencyConverterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File ratesFile;
    private RatesServer server;
    private SharedPreferences prefs;
    private Activity activity;

    @Before
    public void startRatesServer() throws Exception {
        ratesFile = folder.newFile("rates.properties");
        // The rates are per US dollar, so a pair converts through USD: 1000 INR to EUR is 1000 /
        // 83.2 × 0.92 ≈ 11.06.
        Files.write(ratesFile.toPath(), "usdusd=1\nusdeur=0.92\nusdinr=83.2\n".getBytes());
        server = new RatesServer(0, ratesFile);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("calc_pref", Context.MODE_PRIVATE);
        prefs.edit().putString("currency_root_url", server.rootUrl()).commit();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopRatesServer() {
        server.stop();
    }

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinanceActivity.class).putExtra("fragment_code", 135);
        activity = Robolectric.buildActivity(FinanceActivity.class, intent).setup().visible().get();
        idle();
    }

    private static void idle() {
        // One second of looper time runs the screen's delayed posts as well as the immediate ones.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private void press(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        // Searches the whole view tree for a TextView with exactly this text, so it finds messages
        // the screen shows in its own views rather than as toasts.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private void pick(int id, String code) {
        press(id);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // The items of the currency list dialog are the codes, so the item is clicked by the index
        // of the code.
        shadowOf(list).clickOnItem(Arrays.asList(shadowOf(list).getItems()).indexOf(code));
        idle();
    }

    @Test
    public void firstOpeningFetchesAndSavesLaterOnesUseTheSaved() {
        open();
        // The first opening saves the fetched set as text under currency_set and the time of the
        // fetch, above zero, under currency_updated.
        assertTrue(prefs.getString("currency_set", "").contains("\"usdinr\":\"83.2\""));
        assertTrue(prefs.getLong("currency_updated", 0) > 0);
        assertTrue(text(R.id.dateTv).startsWith("Last updated "));

        server.stop();
        open();
        // No toast at all after the second opening means it raised no fetch error while the server
        // was stopped.
        assertEquals(null, ShadowToast.getLatestToast());
        assertTrue(text(R.id.dateTv).startsWith("Last updated "));
    }

    @Test
    public void updateGivesNewRatesThenUpToDateThenErrorWhenStopped() throws Exception {
        open();
        pick(R.id.toCvr, "EUR");
        press(R.id.btn1);
        press(R.id.btn0);
        press(R.id.btn0);
        // Keys 1, 0, 0 enter 100 in the from currency left as opened, and 100 × 0.92 gives 92 EUR.
        assertEquals("92", text(R.id.toET));
        Files.write(ratesFile.toPath(), "usdusd=1\nusdeur=0.95\nusdinr=83.2\n".getBytes());
        // The modified time is moved a minute on together with the new rate, so the file looks
        // newer than the one first served.
        ratesFile.setLastModified(ratesFile.lastModified() + 60000);
        press(R.id.updateCvr);
        View screen = activity.getWindow().getDecorView();
        assertTrue(shows(screen, "Rates updated"));
        String saved = prefs.getString("currency_set", "");
        assertTrue(saved.contains("\"usdeur\":\"0.95\""));
        // The amount already entered is converted again with the new rate: 100 × 0.95 = 95.
        assertEquals("95", text(R.id.toET));

        press(R.id.updateCvr);
        assertTrue(shows(screen, "Rates are already up to date"));

        server.stop();
        press(R.id.updateCvr);
        assertEquals("Could not update the rates", ShadowToast.getTextOfLatestToast());
        // A failed update leaves the saved set exactly as before.
        assertEquals(saved, prefs.getString("currency_set", ""));
    }

    @Test
    public void convertsThePickedPairFlipsItAndKeepsIt() {
        open();
        pick(R.id.fromCvr, "INR");
        pick(R.id.toCvr, "EUR");
        press(R.id.btn1);
        press(R.id.btn0);
        press(R.id.btn0);
        press(R.id.btn0);
        assertEquals("1,000", text(R.id.fromET));
        assertEquals("11.06", text(R.id.toET));

        press(R.id.flipIcon);
        assertEquals("EUR", text(R.id.fromTv));
        assertEquals("INR", text(R.id.toTv));
        // After the flip the same 1,000 is EUR: 1000 / 0.92 × 83.2 ≈ 90,434.78.
        assertEquals("90,434.78", text(R.id.toET));
        pick(R.id.toCvr, "USD");
        // 1000 / 0.92 ≈ 1,086.96 USD.
        assertEquals("1,086.96", text(R.id.toET));

        open();
        // Opening the screen again shows the last pair picked, EUR to USD.
        assertEquals("EUR", text(R.id.fromTv));
        assertEquals("USD", text(R.id.toTv));
    }
}

/*
 * Checks HomeActivity by what it starts: each test reads the next Intent off the shadow activity
 * and asserts its target class and its fragment_code extra. start() must run first in every test,
 * since every helper reads the activity field it sets. Input goes through real view calls:
 * performClick, SearchView queries, and synthesized MotionEvents on the pager and the lists. Each
 * is followed by a main-looper idle so posted work and layout finish before asserting. Preferences
 * written before one start() are read by the next within the same test, which the quick-launch and
 * rate-prompt checks depend on.
 */
package com.jalnotia.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalnotia.calculator.ui.FavouritePickerFragment;
import com.jalnotia.calculator.ui.ConverterActivity;
import com.jalnotia.calculator.ui.DateActivity;
import com.jalnotia.calculator.ui.FavouriteFragment;
import com.jalnotia.calculator.ui.FinanceActivity;
import com.jalnotia.calculator.ui.HealthActivity;
import com.jalnotia.calculator.ui.HomeActivity;
import com.jalnotia.calculator.ui.MathsActivity;
import com.jalnotia.calculator.ui.SettingActivity;
import com.jalnotia.calculator.ui.SizeChartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The home screen, started as Android starts the app, driven through its cards, tabs, lists and drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;

    private void start(Intent extras) {
        Context app = RuntimeEnvironment.getApplication();
        // The package's launch intent carries the launcher's action and category, so HomeActivity
        // sees the intent of a real app start; extras, when given, are merged onto it.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup().visible();
        activity = controller.get();
        // Idling here lets work the activity posts while starting run before a test looks for
        // started intents or dialogs.
        idle();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private Intent nextStarted(Class<? extends Activity> cls) {
        // Pops one entry from Robolectric's queue of started intents, so consecutive calls see
        // consecutive starts; with nothing started, the next line fails with a
        // NullPointerException rather than an assertion message.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return started;
    }

    private <T extends Fragment> T fragment(Class<T> cls) {
        // Returns the first attached fragment of the requested type from the framework
        // FragmentManager; if several match, the earliest in its list wins.
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    /** The row of a list whose title reads text. */
    private static View row(RecyclerView list, String text) {
        idle(); // a layout pass after the list's data changed
        // Only laid-out children are scanned, so a row outside the visible area counts as missing;
        // every child must hold an R.id.hdr TextView.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(R.id.hdr)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError(text + " not in the list");
    }

    /** A finger's tap on a row, as the list's touch listener sees it. */
    private static void tap(RecyclerView list, View row) {
        long t = SystemClock.uptimeMillis();
        // Touches 10 px in from the row's top-left corner, in the list's coordinates, so the point
        // lands on that row.
        float x = row.getLeft() + 10, y = row.getTop() + 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A finger's sideways swipe over the pager: towards the left shows the next tab. */
    private void swipe(boolean toNext) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // The finger crosses 80% of the pager's width; for a 1000 px pager moving to the next tab
        // it goes from x=900 to x=100.
        float from = pager.getWidth() * (toNext ? 0.9f : 0.1f), to = pager.getWidth() * (toNext ? 0.1f : 0.9f);
        float y = pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        // Five MOVE events 20 ms apart step evenly to the end point (740, 580, 420, 260, 100 in
        // that example), so the pager sees a drag rather than a tap.
        for (int i = 1; i <= 5; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, to, y, 0));
        idle();
    }

    @Test
    public void eachCardOpensItsActivity() {
        start(null);
        // cards and targets are parallel arrays: the card at index i must open targets[i], so both
        // need the same length and order.
        int[] cards = {R.id.matCvr, R.id.finCvr, R.id.heaCvr, R.id.conCvr, R.id.chaCvr, R.id.dateCvr};
        Class<?>[] targets = {MathsActivity.class, FinanceActivity.class, HealthActivity.class,
                ConverterActivity.class, SizeChartActivity.class, DateActivity.class};
        for (int i = 0; i < cards.length; i++) {
            activity.findViewById(cards[i]).performClick();
            // No extras: each screen opens its default page.
            assertNull(nextStarted(targets[i].asSubclass(Activity.class)).getExtras());
        }
    }

    @Test
    public void searchFiltersTheListAndATapOpensTheCalculator() throws Exception {
        start(null);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        idle();
        // The list is taken from the search view's own parent, so it is the one on the search page
        // and not another recycler_list elsewhere in the activity.
        RecyclerView list = ((View) activity.findViewById(R.id.searchView).getParent()).findViewById(R.id.recycler_list);
        assertEquals(22, list.getAdapter().getItemCount());
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("  hip", false);
        // The filter works on its own thread and posts its result.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() != 1; i++) {
            // Polls at most 100 times with 10 ms sleeps, about one second of real time for the
            // filter thread; the assertion below then reports whatever count was reached.
            Thread.sleep(10);
            idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());
        // The query "  hip", with leading spaces and lower case, is expected to leave just the row
        // titled "Waist Hip Ratio".
        tap(list, row(list, "Waist Hip Ratio"));
        Intent started = nextStarted(HealthActivity.class);
        assertEquals(153, started.getIntExtra("fragment_code", 0));
    }

    @Test
    public void aHeartToggledOnTheAddScreenShowsOnTheFavouritesTab() {
        start(null);
        // recreate() returns a new instance; the field must be reassigned, or later lookups would
        // read the old activity's views.
        activity = controller.recreate().get(); // a turn of the device: the pages are restored
        idle();
        swipe(true);
        FavouriteFragment favourites = fragment(FavouriteFragment.class);
        assertEquals(View.VISIBLE, favourites.getView().findViewById(R.id.emptyTxt).getVisibility());
        favourites.getView().findViewById(R.id.addFab).performClick();
        idle();
        View addScreen = fragment(FavouritePickerFragment.class).getView();
        row((RecyclerView) addScreen.findViewById(R.id.recycler_list), "Age Calculator").findViewById(R.id.favIcon).performClick();
        ViewGroup toolbar = addScreen.findViewById(R.id.toolbar);
        // Every ImageButton child of the picker's toolbar is clicked; the toolbar's navigation
        // icon is such a child.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick(); // the close icon
            }
        }
        idle();
        RecyclerView list = favourites.getView().findViewById(R.id.recycler_list);
        assertEquals(View.GONE, favourites.getView().findViewById(R.id.emptyTxt).getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        tap(list, row(list, "Age Calculator"));
        assertEquals(177, nextStarted(DateActivity.class).getIntExtra("fragment_code", 0));
    }

    @Test
    public void drawerItemsStartTheirScreenOrChooser() {
        start(null);
        ViewGroup drawer = (ViewGroup) activity.findViewById(R.id.fragment_navigation_drawer);
        // texts() joins all text in the drawer, so these checks fail if any label merely contains
        // the word, not only on exact labels.
        assertFalse(texts(drawer).contains("Upgrade"));
        assertFalse(texts(drawer).contains("Offers"));
        click(drawer, "Settings");
        nextStarted(SettingActivity.class);
        // Feedback goes through a chooser; the mail intent travels inside its EXTRA_INTENT extra.
        click(drawer, "Feedback");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.admin_mail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    /**
     * Depth-first concatenation of every TextView's text under view, each followed by '|'; other
     * views add nothing, but their children are still visited.
     */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static void click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // A tap on the text lands on the row that holds it.
            View row = view;
            // Climbs to the nearest clickable ancestor, or to the root when none is clickable, so
            // the click reaches the row's listener and not the bare label.
            while (!row.isClickable() && row.getParent() instanceof View) {
                row = (View) row.getParent();
            }
            row.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            click(((ViewGroup) view).getChildAt(i), text);
        }
    }

    @Test
    public void quickLaunchOpensTheCodedCalculator() {
        // quick_calc_code in the launch extras is expected to be passed on as fragment_code to the
        // matching activity right after start.
        Intent extras = new Intent().putExtra("quick_calc_code", 177);
        start(extras);
        assertEquals(177, nextStarted(DateActivity.class).getIntExtra("fragment_code", 0));

        // apply() updates the in-memory preferences at once, so the next start() reads these
        // values without waiting for the disk write.
        activity.getSharedPreferences("calc_pref", Context.MODE_PRIVATE).edit()
                .putBoolean("quick_launch", true).putInt("quick_launch_code", 190).apply();
        // A second launch without extras: only the saved quick-launch setting can pick
        // SizeChartActivity and code 190 here.
        start(null);
        assertEquals(190, nextStarted(SizeChartActivity.class).getIntExtra("fragment_code", 0));
    }

    @Test
    public void swipingThroughTheTabsShowsTheAddButtonOnlyOnFavourites() {
        start(null);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        swipe(true);
        assertEquals(1, pager.getCurrentItem());
        // The button is looked up once in the favourites fragment's view; later checks read that
        // same view as the pager moves away.
        View fab = fragment(FavouriteFragment.class).getView().findViewById(R.id.addFab);
        assertEquals(View.VISIBLE, fab.getVisibility());
        swipe(true);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, fab.getVisibility());
        swipe(false);
        swipe(false);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, fab.getVisibility());
    }

    @Test
    public void ratePromptShowsAfterTheDueNumberOfLaunches() {
        for (int i = 1; i < 5; i++) {
            start(null);
            assertNull(ShadowDialog.getLatestDialog());
        }
        // The fifth launch in the same test shows a framework AlertDialog, still showing after
        // idling.
        start(null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

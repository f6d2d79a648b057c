/*
 * Runs SplitBillActivity over a fresh database per test and walks bills, friends and items through
 * each screen's toolbar menu, list rows and dialog fragments. Its AsyncTasks run inline by
 * default; some tests swap in a list that holds them back, to check what the screens show or do
 * while loads are pending. The screen on top is the fragment in container_body and a dialog is the
 * dialog fragment under the screens' tag. Every action is followed by settle() so delayed posts
 * have run before asserting.
 */
package com.jalnotia.calculator;

import android.support.v7.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotia.calculator.ui.SplitBillActivity;
import com.jalnotia.calculator.ui.SplitBillDetailsFragment;
import com.jalnotia.calculator.ui.SplitBillFriendsFragment;
import com.jalnotia.calculator.ui.SplitBillListFragment;
import com.jalnotia.calculator.ui.dao.SplitBill;
import com.jalnotia.calculator.ui.dao.SplitBillDao;
import com.jalnotia.calculator.ui.dao.SplitBillDatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The split-bill jobs, through SplitBillActivity started as HomeActivity starts it, its screens'
 * own toolbars, rows and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class SplitBillTest {

    private ActivityController<SplitBillActivity> controller;
    private SplitBillActivity activity;

    @Before
    public void start() throws Exception {
        // The DAO and its helper are process-wide; each test gets a fresh database.
        reset(SplitBillDao.class, "instance");
        reset(SplitBillDao.class, "database");
        reset(SplitBillDatabaseHelper.class, "instance");
        // The screens' AsyncTasks run at once; their results arrive when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplitBillActivity.class).putExtra("calc_code", 134);
        controller = Robolectric.buildActivity(SplitBillActivity.class, intent);
        activity = controller.setup().visible().get();
        settle();
    }

    @After
    public void closeDatabase() {
        SplitBillDatabaseHelper.getInstance(activity).close();
    }

    @Test
    public void billCreatedInTheDialogShowsInTheList() {
        createBill("Dinner");
        // Creating a bill goes straight to its details screen.
        assertTrue(top() instanceof SplitBillDetailsFragment);
        activity.onBackPressed();
        settle();
        // Back on the list, row 0 shows the new bill and the empty card hides.
        assertEquals("Dinner", row(R.id.bill_recycler, 0, R.id.billName));
        assertEquals(View.GONE, top().getView().findViewById(R.id.empty_cvr).getVisibility());

        tapRow(R.id.bill_recycler, 0);
        menu(R.id.delete);
        click(dialog(), R.id.okBtn);
        // Deleting from the details menu and confirming returns to the list, which shows its empty
        // card and hides the recycler.
        assertTrue(top() instanceof SplitBillListFragment);
        assertEquals(View.VISIBLE, top().getView().findViewById(R.id.empty_cvr).getVisibility());
        assertEquals(View.GONE, top().getView().findViewById(R.id.bill_recycler).getVisibility());
    }

    @Test
    public void emptyBillNameIsRefused() {
        menu(R.id.add);
        Dialog dialog = dialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The dialog stays open with empty_error on the name field, and no bill is stored.
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.empty_error), ((TextView) dialog.findViewById(R.id.nameTv)).getError().toString());
        assertEquals(0, SplitBillDao.getInstance(activity).getAllBills().size());
    }

    @Test
    public void editingABillWithoutANameNamesThatBill() {
        createBill("Dinner");
        SplitBillDao dao = SplitBillDao.getInstance(activity);
        // The first bill in a fresh database is read back under id "1".
        SplitBill stored = dao.getBill("1");
        // Saving through the DAO puts a nameless bill in storage without passing the dialog's
        // empty-name check.
        stored.name = null;
        dao.saveBill(stored);
        menu(R.id.edit);
        AlertDialog dialog = (AlertDialog) dialog();
        ((TextView) dialog.findViewById(R.id.nameTv)).setText("Supper");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The edit must update that bill rather than insert a second one, and the toolbar title
        // shows the new name.
        assertEquals(1, dao.getAllBills().size());
        assertEquals("Supper", text(R.id.toolbar_title));
    }

    @Test
    public void billIsSharedOnceItsTotalsAreWorkedOut() {
        List<Runnable> loads = new ArrayList<>();
        // From here task runnables are collected instead of run, so the new bill's loads stay
        // pending.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        createBill("Trip");
        // The new bill's totals are still being worked out: nothing to share yet.
        activity.findViewById(R.id.fab).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Back to inline running; the held loads are then released in the order they were queued.
        loads.forEach(Runnable::run);
        settle();
        openFriends();
        addFriend("Ann");
        addFriend("Ben");
        activity.onBackPressed();
        settle();
        openItems();
        menu(R.id.add);
        Dialog dialog = dialog();
        ((TextView) dialog.findViewById(R.id.nameEt)).setText("Fuel");
        ((TextView) dialog.findViewById(R.id.amountEt)).setText("100");
        // The items screen stores the new total only after the details screen has read the old one.
        loads.clear();
        // The loads queued by saving the item and by going back are held, then run in queue order
        // after settling.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        click(dialog, R.id.okBtn);
        activity.onBackPressed();
        settle();
        loads.forEach(Runnable::run);
        settle();
        activity.findViewById(R.id.fab).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Expected amounts are whole units of the default locale's currency, so fraction digits
        // are dropped.
        NumberFormat whole = NumberFormat.getCurrencyInstance();
        whole.setMaximumFractionDigits(0);
        // 100 split between two is a share of 50 each; Ann's middle figure is 100 and Ben's 0, and
        // the last is the first minus the middle: 50−100=−50, 50−0=50.
        assertTrue(shared, shared.contains("Ann " + whole.format(50) + "/" + whole.format(100) + "/" + whole.format(-50) + "/\n"));
        assertTrue(shared, shared.contains("Ben " + whole.format(50) + "/" + whole.format(0) + "/" + whole.format(50) + "/\n"));
    }

    @Test
    public void leavingScreensWhileTheyLoadDoesNotCrash() {
        createBill("Bus");
        openFriends();
        addFriend("Ann");
        activity.onBackPressed();
        settle();
        List<Runnable> loads = new ArrayList<>();
        // Loads are held from here on and only run after the activity is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        // Each screen and the item dialog are left before their loads have run.
        openFriends();
        activity.onBackPressed();
        settle();
        openItems();
        menu(R.id.add);
        click(dialog(), R.id.cancelBtn);
        activity.onBackPressed();
        settle();
        // Back on the list, within its 400 ms delay, the app is closed.
        activity.onBackPressed();
        controller.pause().stop().destroy();
        settle();
        // The held loads now deliver results to screens that are gone; the test passes if nothing
        // throws and the bill is still stored.
        loads.forEach(Runnable::run);
        settle();
        assertEquals(1, SplitBillDao.getInstance(activity).getAllBills().size());
    }

    @Test
    public void equalBillGivesWhatEachOwesOrGetsBack() {
        createBill("Trip");
        openFriends();
        addFriend("Ann");
        addFriend("Ben");
        activity.onBackPressed();
        settle();
        openItems();
        addItem("Fuel", "100");
        activity.onBackPressed();
        settle();
        openFriends();
        // The 100 split evenly is 50 each: Ann's row shows gets_back 50 and Ben's shows owes 50.
        String fifty = NumberFormat.getCurrencyInstance().format(50);
        assertEquals("Ann", row(R.id.people_recycler, 0, R.id.nameTv));
        assertEquals(activity.getString(R.string.gets_back), row(R.id.people_recycler, 0, R.id.typeTv));
        assertEquals(fifty, row(R.id.people_recycler, 0, R.id.finalAmountTv));
        assertEquals(activity.getString(R.string.owes), row(R.id.people_recycler, 1, R.id.typeTv));
        assertEquals(fifty, row(R.id.people_recycler, 1, R.id.finalAmountTv));
    }

    @Test
    public void anItemOpenedAgainShowsItsAmountAndDeletingItLowersTheTotal() {
        createBill("Lunch");
        openFriends();
        addFriend("Ann");
        activity.onBackPressed();
        settle();
        openItems();
        addItem("Soup", "30");
        addItem("Cake", "12.50");
        // A locale whose dots group thousands.
        Locale locale = Locale.getDefault();
        // The German default writes a decimal comma and groups with dots; the dialog opened during
        // the tap must still show the stored 12.50 as "12.5".
        Locale.setDefault(Locale.GERMANY);
        tapRow(R.id.item_recycler, 1);
        Locale.setDefault(locale);
        assertEquals("12.5", ((TextView) dialog().findViewById(R.id.amountEt)).getText().toString());
        click(dialog(), R.id.deleteBtn);
        click(dialog(), R.id.okBtn);
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.item_recycler)).getChildCount());
        assertEquals("Soup", row(R.id.item_recycler, 0, R.id.nameTv));
        activity.onBackPressed();
        settle();
        // The bill total drops to 42.50 − 12.50 = 30, in the default currency format.
        assertEquals(NumberFormat.getCurrencyInstance().format(30), text(R.id.billAmountTv));
    }

    @Test
    public void friendWhoPaidAnItemCannotBeRemoved() {
        createBill("Taxi");
        openFriends();
        addFriend("Ann");
        activity.onBackPressed();
        settle();
        openItems();
        addItem("Ride", "20");
        activity.onBackPressed();
        settle();
        openFriends();
        tapRow(R.id.people_recycler, 0);
        click(dialog(), R.id.deleteBtn);
        assertTrue(shows(activity.getWindow().getDecorView(), "Ann paid items of this bill: delete those items first"));
        // The dialog fragment is gone after the refusal, and Ann remains both in storage and in
        // the list.
        assertNull(activity.getFragmentManager().findFragmentByTag(""));
        assertEquals(1, SplitBillDao.getInstance(activity).getPersonsForBill("1").size());
        assertEquals("Ann", row(R.id.people_recycler, 0, R.id.nameTv));
    }

    @Test
    public void noItemCanBeAddedBeforeAFriend() {
        createBill("Cinema");
        openItems();
        // With no friend yet, opening items shows the add_friend_error toast and leaves the
        // details screen on top.
        assertEquals(activity.getString(R.string.add_friend_error), ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof SplitBillDetailsFragment);
    }

    // --- helpers: the screens' own controls ---

    private void createBill(String name) {
        menu(R.id.add);
        AlertDialog dialog = (AlertDialog) dialog();
        ((TextView) dialog.findViewById(R.id.nameTv)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private void openFriends() {
        activity.findViewById(R.id.frndCvr).performClick();
        settle();
        assertTrue(top() instanceof SplitBillFriendsFragment);
    }

    private void openItems() {
        activity.findViewById(R.id.itemCvr).performClick();
        settle();
    }

    private void addFriend(String name) {
        menu(R.id.add);
        Dialog dialog = dialog();
        ((TextView) dialog.findViewById(R.id.nameTv)).setText(name);
        click(dialog, R.id.okBtn);
    }

    private void addItem(String name, String amount) {
        menu(R.id.add);
        Dialog dialog = dialog();
        ((TextView) dialog.findViewById(R.id.nameEt)).setText(name);
        ((TextView) dialog.findViewById(R.id.amountEt)).setText(amount);
        click(dialog, R.id.okBtn);
    }

    private void menu(int id) {
        // The menu comes from the top fragment's own toolbar, so the action reaches the screen
        // showing now.
        Toolbar toolbar = top().getView().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(id, 0);
        settle();
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        settle();
    }

    private Dialog dialog() {
        // A missing dialog fragment fails with a NullPointerException, and a fragment that is not
        // a DialogFragment with a ClassCastException.
        Fragment f = activity.getFragmentManager().findFragmentByTag("");
        return ((DialogFragment) f).getDialog();
    }

    private Fragment top() {
        return activity.getFragmentManager().findFragmentById(R.id.container_body);
    }

    private String text(int id) {
        return ((TextView) top().getView().findViewById(id)).getText().toString();
    }

    private String row(int recycler, int position, int id) {
        ViewGroup list = top().getView().findViewById(recycler);
        // position is a child index among laid-out rows, so it matches the adapter position only
        // while the list shows its first row at the top.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private static boolean shows(View view, String text) {
        // Depth-first search for a TextView whose text matches exactly, stopping at the first one
        // found.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private void tapRow(int recycler, int position) {
        ViewGroup list = top().getView().findViewById(recycler);
        View row = list.getChildAt(position);
        // Taps the row's centre, in the list's coordinates, with DOWN and UP 50 ms apart.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Runs what the main looper has due within 500 ms, past the list's 400 ms loading delay. */
    private void settle() {
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    private static void reset(Class<?> cls, String field) throws Exception {
        // getDeclaredField finds only fields declared on cls itself, private ones included;
        // setAccessible lifts the access check.
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        // A null target works only for a static field; the field is set to null so the next access
        // finds nothing from an earlier test.
        f.set(null, null);
    }
}

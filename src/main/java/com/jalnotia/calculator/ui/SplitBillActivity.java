package com.jalnotia.calculator.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.dao.SplitBill;
import com.jalnotia.calculator.ui.dao.SplitBillDao;
import com.jalnotia.calculator.ui.uiUtils.FragmentTransistion;

/**
 * Hosts the split-bill screens (calculator code 134) in one container: the bill list first, then a
 * bill's details, its friends and its items, each replacing the one before on the back stack, so
 * that Back returns to the previous screen and leaves the activity from the list.
 */
public class SplitBillActivity extends AppCompatActivity implements SplitBillListFragment.BillSelectionListener,
        SplitBillDetailsFragment.BillActionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrapper);
        // On recreation the framework restores the fragments itself.
        if (savedInstanceState == null) {
            // The list is not put on the back stack, so an empty back stack means the list is
            // showing.
            getFragmentManager().beginTransaction()
                    .replace(R.id.container_body, SplitBillListFragment.newInstance())
                    .commit();
        }
    }

    /**
     * The row view carries the transition name "transitionCvr" + id, which the details screen
     * gives its root, so the row grows into the screen from API 21.
     */
    @Override
    public void onBillOpened(String billId, View sharedView) {
        // A bill that is not in the database still opens, with an empty name.
        SplitBill bill = SplitBillDao.getInstance(this).getBill(billId);
        String billName = bill != null ? bill.name : "";
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment details;
        // Shared-element transitions need API 21 and a view that has a transition name. Without
        // either, the details screen opens without the animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && sharedView != null
                && sharedView.getTransitionName() != null) {
            details = SplitBillDetailsFragment.newInstanceWithTransitions(billId, billName,
                    "transition" + billId, "transitionCvr" + billId);
            details.setSharedElementEnterTransition(new FragmentTransistion().setDuration(400L));
            // The view's own transition name is reused as the target name, so it must match the
            // name the details screen gives its root.
            transaction.addSharedElement(sharedView, sharedView.getTransitionName());
        } else {
            details = SplitBillDetailsFragment.newInstance(billId, billName);
        }
        showScreen(transaction, details);
    }

    /**
     * A new bill opens at once, so that its friends and items can be added.
     */
    @Override
    public void onBillCreated(String billId) {
        onBillOpened(billId, null);
    }

    @Override
    public void onOpenFriends(String billId) {
        showScreen(getFragmentManager().beginTransaction(), SplitBillFriendsFragment.newInstance(billId));
    }

    @Override
    public void onOpenItems(String billId) {
        showScreen(getFragmentManager().beginTransaction(), SplitBillItemsFragment.newInstance(billId));
    }

    /**
     * Back returns to the screen before, and leaves the activity from the bill list.
     */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            // The pop happens immediately, so the previous screen is back before this method
            // returns.
            getFragmentManager().popBackStackImmediate();
        } else {
            // From API 21 the activity runs its exit transition before finishing. On older
            // versions it finishes at once.
            ActivityCompat.finishAfterTransition(this);
        }
    }

    /**
     * Each screen is a separate back-stack entry, named after its fragment class, so one Back
     * undoes one step.
     */
    private void showScreen(FragmentTransaction transaction, Fragment fragment) {
        transaction.replace(R.id.container_body, fragment);
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        transaction.commit();
    }
}

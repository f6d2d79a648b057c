/*
 * Hosts the date tools in one container and switches between them by integer code, where 175 to
 * 179 each select one fragment type. Navigation pops back to an existing back-stack entry for the
 * requested fragment when there is one, and otherwise pushes a new entry named with the fragment's
 * simple class name; those names drive both the reuse check and the back-button logic. On Lollipop
 * and later, the calculator, age, world-time and zone screens opened from a clicked view share it
 * as a transition element, while older versions use fade animators. onCreate picks the starting
 * code from the launching intent and loads it only on a fresh start.
 */
package com.jalnotia.calculator.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.Transition;
import android.transition.Visibility;
import android.view.Gravity;
import android.view.View;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.uiUtils.FragmentTransistion;
import com.jalnotia.calculator.ui.uiUtils.GenericHomeFragmentListener;

public class DateActivity extends AppCompatActivity implements GenericHomeFragmentListener {

    private WorldTimeFragment worldTimeFragment;

    @Override
    public void loadFragment(int fragmentCode, View clickedView) {

        // Passed as the flags of popBackStackImmediate; 0 means not inclusive, so the named entry
        // itself stays on the stack and its fragment is what ends up shown.
        final int fragmentCompletelyShown = 0;

        FragmentManager fragmentManager = getFragmentManager();
        // Name of the top back-stack entry, or empty when the stack is empty; used below to skip
        // pushing a fragment that is already on top.
        String currentFragmentName = "";
        if (fragmentManager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry backStackEntry = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1);
            if (backStackEntry != null)
                currentFragmentName = backStackEntry.getName();
        }

        // Begun before the switch but committed only when a new fragment is pushed; when an
        // existing entry is reused, or the code matches no case, it is dropped uncommitted.
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        switch (fragmentCode) {

            // popBackStackImmediate returns false both when no entry has this name and when the
            // named entry is already on top, since nothing is popped in either case; the name
            // check below tells the two apart so the screen is not pushed twice. Example: stack
            // [DateHomeFragment, AgeCalcFragment] with code 175 pops AgeCalcFragment and shows
            // home.
            case 175:
                if (!fragmentManager.popBackStackImmediate(DateHomeFragment.class.getSimpleName(), fragmentCompletelyShown)) {
                    if (!(DateHomeFragment.class.getSimpleName()).equals(currentFragmentName)) {

                        DateHomeFragment dateHomeFragment = DateHomeFragment.newInstance();
                        // On Lollipop the home screen fades out when replaced; older versions get
                        // animator resources for enter, exit, pop-enter and pop-exit, in that
                        // order.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            Fade fade = new Fade();
                            dateHomeFragment.setExitTransition(fade);

                        } else
                            transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.fade_in, R.animator.fade_out);

                        transaction.replace(R.id.container_body, dateHomeFragment);
                        transaction.addToBackStack(DateHomeFragment.class.getSimpleName());
                        transaction.commit();
                    }
                }
                break;
            case 176:
                // Same reuse rule as code 175. Example: stack [DateHomeFragment, AgeCalcFragment]
                // has no DateCalculatorFragment entry and a different top, so a new one is pushed.
                if (!fragmentManager.popBackStackImmediate(DateCalculatorFragment.class.getSimpleName(), fragmentCompletelyShown)) {
                    if (!(DateCalculatorFragment.class.getSimpleName()).equals(currentFragmentName)) {

                        DateCalculatorFragment dateCalculatorFragment = DateCalculatorFragment.newInstance();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // Shared-element setup needs the clicked view; onCreate passes null,
                            // so a screen loaded at startup gets no shared transition. The pairing
                            // uses the clicked view's transition name.
                            if (clickedView != null) {

                                Transition fragmentTransistion = new FragmentTransistion().setDuration(400);
                                dateCalculatorFragment.setSharedElementEnterTransition(fragmentTransistion);

                                transaction.addSharedElement(clickedView, clickedView.getTransitionName());

                                Transition fade = new Fade(Visibility.MODE_OUT).setDuration(300);
                                // On return the fragment fades out over 300 ms, with the calculate
                                // button left outside this transition.
                                fade.excludeTarget(R.id.calculateBtn, true);
                                dateCalculatorFragment.setReturnTransition(fade);
                            }

                        } else
                            transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.fade_in, R.animator.fade_out);

                        transaction.replace(R.id.container_body, dateCalculatorFragment);
                        transaction.addToBackStack(DateCalculatorFragment.class.getSimpleName());
                        transaction.commit();
                    }
                }
                break;
            case 177:
                if (!fragmentManager.popBackStackImmediate(AgeCalcFragment.class.getSimpleName(), fragmentCompletelyShown)) {
                    if (!(AgeCalcFragment.class.getSimpleName()).equals(currentFragmentName)) {

                        AgeCalcFragment ageCalcFragment = AgeCalcFragment.newInstance();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (clickedView != null) {

                                Transition fragmentTransistion = new FragmentTransistion().setDuration(400);
                                ageCalcFragment.setSharedElementEnterTransition(fragmentTransistion);

                                transaction.addSharedElement(clickedView, clickedView.getTransitionName());

                                Transition fade = new Fade(Visibility.MODE_OUT).setDuration(300);
                                ageCalcFragment.setReturnTransition(fade);
                            }

                        } else
                            transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.fade_in, R.animator.fade_out);

                        transaction.replace(R.id.container_body, ageCalcFragment);
                        transaction.addToBackStack(AgeCalcFragment.class.getSimpleName());
                        transaction.commit();
                    }
                }
                break;
            case 178:
                if (!fragmentManager.popBackStackImmediate(WorldTimeFragment.class.getSimpleName(), fragmentCompletelyShown)) {
                    if (!(WorldTimeFragment.class.getSimpleName()).equals(currentFragmentName)) {

                        // Stored in the field, unlike the other cases, so onBackPressed can refer
                        // to it.
                        worldTimeFragment = WorldTimeFragment.newInstance();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (clickedView != null) {

                                Transition fragmentTransistion = new FragmentTransistion().setDuration(400);
                                worldTimeFragment.setSharedElementEnterTransition(fragmentTransistion);

                                transaction.addSharedElement(clickedView, clickedView.getTransitionName());

                                Transition fade = new Fade(Visibility.MODE_OUT).setDuration(300);
                                worldTimeFragment.setReturnTransition(fade);
                            }
                        } else
                            transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.fade_in, R.animator.fade_out);

                        transaction.replace(R.id.container_body, worldTimeFragment);
                        transaction.addToBackStack(WorldTimeFragment.class.getSimpleName());
                        transaction.commit();
                    }
                }
                break;
            case 179:
                if (!fragmentManager.popBackStackImmediate(ZoneConverterFragment.class.getSimpleName(), fragmentCompletelyShown)) {
                    if (!(ZoneConverterFragment.class.getSimpleName()).equals(currentFragmentName)) {

                        ZoneConverterFragment zoneConverterFragment = ZoneConverterFragment.newInstance();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            // Unlike the other screens, this slide-up enter transition is set even
                            // with no clicked view, so the screen still animates in when loaded at
                            // startup.
                            Transition slide = new Slide(Gravity.BOTTOM).setDuration(400);
                            zoneConverterFragment.setEnterTransition(slide);

                            if (clickedView != null) {

                                Transition fragmentTransistion = new FragmentTransistion().setDuration(400);
                                zoneConverterFragment.setSharedElementEnterTransition(fragmentTransistion);

                                transaction.addSharedElement(clickedView, clickedView.getTransitionName());

                                Transition fade = new Fade(Visibility.MODE_OUT).setDuration(300);
                                zoneConverterFragment.setReturnTransition(fade);
                            }
                        } else
                            transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.fade_in, R.animator.fade_out);

                        transaction.replace(R.id.container_body, zoneConverterFragment);
                        transaction.addToBackStack(ZoneConverterFragment.class.getSimpleName());
                        transaction.commit();
                    }
                }
                break;

        }

    }

    @Override
    public void onBackPressed() {

        if (getFragmentManager().getBackStackEntryCount() > 0) {

            String currentFragmentName = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1).getName();
            // The home entry, or fewer than two entries, ends the activity instead of popping, so
            // the container is not left empty. Example: stack [DateHomeFragment,
            // WorldTimeFragment] has count 2 and a non-home top, so one entry is popped and home
            // is shown.
            if ((DateHomeFragment.class.getSimpleName()).equals(currentFragmentName) || getFragmentManager().getBackStackEntryCount() < 2)
                ActivityCompat.finishAfterTransition(this);
            else {

                getFragmentManager().popBackStackImmediate();

                if (getFragmentManager().getBackStackEntryCount() > 0) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        // currentFragmentName still holds the name of the entry just popped. If
                        // that was ZonePickerDialog, the status bar takes the world-time colour;
                        // any other pop restores the default date colour set in onCreate. Example:
                        // stack [DateHomeFragment, WorldTimeFragment, ZonePickerDialog] pops back
                        // to WorldTimeFragment with the world-time colour.
                        if (ZonePickerDialog.class.getSimpleName().equals(currentFragmentName)) {
                            if (worldTimeFragment != null) {

                            }
                            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.world_time_color_dark));

                        } else {
                            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.color_6_dark));
                        }

                    }


                } else ActivityCompat.finishAfterTransition(this);
            }
        } else ActivityCompat.finishAfterTransition(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrapper);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.color_6_dark));

        // Code 175, the home screen, is used when the intent carries no extras.
        int fragmentCode = 175;
        if (getIntent() != null) {

            Bundle bundle = getIntent().getExtras();
            // When extras exist their "fragment_code" value replaces the default; Bundle.getInt
            // returns 0 if that key is absent.
            if (bundle != null)
                fragmentCode = bundle.getInt("fragment_code");

        }

        // Passing null means no shared element is attached for the initial screen. On recreation
        // the system restores the fragments and back stack.
        if (savedInstanceState == null)
            loadFragment(fragmentCode, null);

    }

}

/*
 * Hosts the health calculator screens in container_body and switches between them by the integer
 * codes 150 to 155. On a fresh start onCreate calls loadFragment with the "fragment_code" extra,
 * or with 150 when the intent has no extras. loadFragment first pops back to an existing
 * back-stack entry named after the requested fragment's simple class name. Failing that, it builds
 * the fragment, replaces the container and pushes it under the same name. onBackPressed reads the
 * top entry's name to decide whether to finish or pop, so those names are keys shared by both
 * methods.
 */
package com.jalnotia.calculator.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.Transition;
import android.view.Gravity;
import android.view.View;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.uiUtils.FragmentTransistion;
import com.jalnotia.calculator.ui.uiUtils.GenericHomeFragmentListener;

/**
 * As the GenericHomeFragmentListener, this activity receives loadFragment calls carrying a screen
 * code and an optional view to animate into the new screen.
 */
public class HealthActivity extends AppCompatActivity implements GenericHomeFragmentListener {
    /**
     * Shows the health screen for fragmentCode; codes other than 150 to 155 change nothing. On
     * Lollipop and later, a non-null view becomes a shared element for 151 to 155, matched by its
     * transition name, while 150 ignores it. Below Lollipop every screen uses the same four fade
     * animators.
     */
    @Override
    public void loadFragment(int fragmentCode, View view) {
        FragmentManager fm = getFragmentManager();

        // Empty unless the back stack has entries; otherwise it is the simple class name of the
        // screen on top, used to avoid pushing that screen twice.
        String prevFragmentName = "";
        if (fm.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry prevEntry = getFragmentManager().getBackStackEntryAt(getFragmentManager()
                    .getBackStackEntryCount() - 1);
            if (null != prevEntry)
                prevFragmentName = prevEntry.getName();
        }

        // Committed only where a new fragment is pushed; a successful pop, a matching top or an
        // unknown code leaves it uncommitted.
        FragmentTransaction transaction = fm.beginTransaction();

        switch (fragmentCode) {
            case 150: {
                // With flags 0 this pops everything above the newest entry of this name and
                // returns true only if something was removed. For example, [overview, BMI] with
                // 150 pops BMI and stops. [overview] returns false, and the check below then
                // avoids a duplicate. An empty stack returns false with an empty name, so the
                // overview is pushed.
                if (!fm.popBackStackImmediate(HealthOverviewFragment.class.getSimpleName(),
                        0)) {

                    if (!HealthOverviewFragment.class.getSimpleName().equals(prevFragmentName)) {
                        Fragment overviewFragment = HealthOverviewFragment.newInstance();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // The overview gets only a default Fade as its exit transition. With
                            // no reenter transition set, the fragment falls back to this exit
                            // transition when it comes back.
                            overviewFragment.setExitTransition(new Fade());
                        } else {
                            // Enter, exit, pop enter and pop exit animators, all fades, used when
                            // fragment transitions are not applied.
                            transaction.setCustomAnimations(R.animator.fade_in,
                                    R.animator.fade_out, R.animator.fade_in,
                                    R.animator.fade_out);
                        }
                        transaction.replace(R.id.container_body, overviewFragment);
                        // Entry names must stay the simple class names, since the pop lookups and
                        // onBackPressed match on them.
                        transaction.addToBackStack(HealthOverviewFragment.class.getSimpleName());
                        transaction.commit();
                    }
                }

                break;
            }

            case 151: {
                // BMI is reused from the back stack when an entry for it exists.
                if (!fm.popBackStackImmediate(HealthBmiFragment.class.getSimpleName(),
                        0)) {
                    if (!HealthBmiFragment.class.getSimpleName().equals(prevFragmentName)) {
                        Fragment bmiFragment = HealthBmiFragment.newInstance();
                        // BMI has no enter slide. Only a shared element and a 300 ms return fade
                        // that skips calculateBtn are set, and both only when a view was passed.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (null != view) {
                                bmiFragment.setSharedElementEnterTransition(new FragmentTransistion()
                                        .setDuration(400L));
                                // The view passed in must share its transition name with a view in
                                // the new fragment for the shared element to match.
                                transaction.addSharedElement(view, view.getTransitionName());
                                bmiFragment.setReturnTransition(new Fade(Fade.OUT)
                                        .setDuration(300)
                                        .excludeTarget(R.id.calculateBtn,true));
                            }
                            // Set as soon as the request is handled, regardless of whether a view
                            // was passed; onBackPressed resets it to color_4_dark after a pop.
                            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.hea_bmi_color_dark));
                        } else {
                            transaction.setCustomAnimations(R.animator.fade_in,
                                    R.animator.fade_out, R.animator.fade_in,
                                    R.animator.fade_out);
                        }
                        transaction.replace(R.id.container_body, bmiFragment);
                        transaction.addToBackStack(HealthBmiFragment.class.getSimpleName());
                        transaction.commit();
                    }
                }

                break;
            }

            case 152: {
                // BMR follows the pop-or-push rule and adds a bottom slide on entry.
                if (!fm.popBackStackImmediate(HealthBmrFragment.class
                        .getSimpleName(), 0)) {
                    if (!HealthBmrFragment.class.getSimpleName().equals(prevFragmentName)) {
                        Fragment bmrFragment = HealthBmrFragment.newInstance();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // Slides the content in from the bottom over 400 ms, leaving
                            // calculateBtn out of the slide.
                            Transition slide = new Slide(Gravity.BOTTOM)
                                    .setDuration(400L)
                                    .excludeTarget(R.id.calculateBtn,true)
                                    .addListener(new Transition.TransitionListener() {
                                        @Override
                                        public void onTransitionStart(Transition transition) {

                                        }

                                        @Override
                                        public void onTransitionEnd(Transition transition) {

                                        }

                                        @Override
                                        public void onTransitionCancel(Transition transition) {

                                        }

                                        @Override
                                        public void onTransitionPause(Transition transition) {

                                        }

                                        @Override
                                        public void onTransitionResume(Transition transition) {

                                        }
                                    });
                            bmrFragment.setEnterTransition(slide);

                            // Shared element and return fade are added only for a tapped view;
                            // without one, just the slide plays.
                            if (null != view) {

                                bmrFragment.setSharedElementEnterTransition(new FragmentTransistion()
                                        .setDuration(400L));
                                transaction.addSharedElement(view, view.getTransitionName());

                                bmrFragment.setReturnTransition(new Fade(Fade.OUT)
                                        .setDuration(300)
                                        .excludeTarget(R.id.calculateBtn,true));

                            }
                            // This is the BMR screen's own dark status bar colour.
                            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.hea_bmr_color_dark));

                        } else {
                            transaction.setCustomAnimations(R.animator.fade_in,
                                    R.animator.fade_out, R.animator.fade_in,
                                    R.animator.fade_out);
                        }


                        transaction.replace(R.id.container_body, bmrFragment);
                        transaction.addToBackStack(HealthBmrFragment.class.getSimpleName());
                        transaction.commit();
                    }
                }
                break;
            }

            case 153: {
                // The waist-to-hip screen uses the same steps as BMR: pop-or-check, bottom slide,
                // optional shared element and 300 ms return fade.
                if (!fm.popBackStackImmediate(HealthWhrFragment.class.getSimpleName()
                        , 0)) {

                    // This guards the case where this screen is already on top: the pop then
                    // removes nothing and returns false, and pushing again would stack a second
                    // copy.
                    if (!HealthWhrFragment.class.getSimpleName().equals(prevFragmentName)) {

                        Fragment whrFragment = HealthWhrFragment.newInstance();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Transition slide = new Slide(Gravity.BOTTOM)
                                    .setDuration(400L)
                                    .excludeTarget(R.id.calculateBtn,true)
                                    .addListener(new Transition.TransitionListener() {
                                        @Override
                                        public void onTransitionStart(Transition transition) {

                                        }

                                        @Override
                                        public void onTransitionEnd(Transition transition) {

                                        }

                                        @Override
                                        public void onTransitionCancel(Transition transition) {

                                        }

                                        @Override
                                        public void onTransitionPause(Transition transition) {

                                        }

                                        @Override
                                        public void onTransitionResume(Transition transition) {

                                        }
                                    });
                            whrFragment.setEnterTransition(slide);

                            if (null != view) {

                                whrFragment.setSharedElementEnterTransition(new FragmentTransistion()
                                        .setDuration(400L));
                                transaction.addSharedElement(view, view.getTransitionName());

                                whrFragment.setReturnTransition(new Fade(Fade.OUT)
                                        .setDuration(300)
                                        .excludeTarget(R.id.calculateBtn,true));

                            }
                            // Gives the waist-to-hip screen its dark status bar colour.
                            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.hea_whr_color_dark));

                        } else {
                            transaction.setCustomAnimations(R.animator.fade_in,
                                    R.animator.fade_out, R.animator.fade_in,
                                    R.animator.fade_out);
                        }


                        transaction.replace(R.id.container_body, whrFragment);
                        transaction.addToBackStack(HealthWhrFragment.class.getSimpleName());
                        transaction.commit();
                    }
                }
                break;
            }

            case 154: {
                // The ideal weight screen repeats the BMR steps with its own fragment and the
                // hea_idw_color_dark colour.
                if (!fm.popBackStackImmediate(HealthIdealWeightFragment.class.getSimpleName(),
                        0)) {

                    if (!HealthIdealWeightFragment.class.getSimpleName().equals(prevFragmentName)) {
                        Fragment idealWeightFragment = HealthIdealWeightFragment.newInstance();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Transition slide = new Slide(Gravity.BOTTOM)
                                    .setDuration(400L)
                                    .excludeTarget(R.id.calculateBtn,true)
                                    .addListener(new Transition.TransitionListener() {
                                        @Override
                                        public void onTransitionStart(Transition transition) {

                                        }

                                        @Override
                                        public void onTransitionEnd(Transition transition) {

                                        }

                                        @Override
                                        public void onTransitionCancel(Transition transition) {

                                        }

                                        @Override
                                        public void onTransitionPause(Transition transition) {

                                        }

                                        @Override
                                        public void onTransitionResume(Transition transition) {

                                        }
                                    });
                            idealWeightFragment.setEnterTransition(slide);
                            if (null != view) {
                                idealWeightFragment.setSharedElementEnterTransition(new FragmentTransistion()
                                        .setDuration(400L));
                                transaction.addSharedElement(view, view.getTransitionName());
                                idealWeightFragment.setReturnTransition(new Fade(Fade.OUT)
                                        .setDuration(300)
                                        .excludeTarget(R.id.calculateBtn,true));
                            }
                            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.hea_idw_color_dark));

                        } else {
                            transaction.setCustomAnimations(R.animator.fade_in,
                                    R.animator.fade_out, R.animator.fade_in,
                                    R.animator.fade_out);
                        }
                        transaction.replace(R.id.container_body, idealWeightFragment);
                        // Named with the simple class name like the other entries, so later 154
                        // requests and onBackPressed can find it.
                        transaction.addToBackStack(HealthIdealWeightFragment.class
                                .getSimpleName());
                        transaction.commit();
                    }
                }
                break;
            }

            case 155: {
                // The daily calorie screen repeats the BMR steps with its own fragment and the
                // hea_dc_color_dark colour.
                if (!fm.popBackStackImmediate(HealthDailyCalorieFragment.class.getSimpleName(),
                        0)) {
                    if (!HealthDailyCalorieFragment.class.getSimpleName().equals(prevFragmentName)) {
                        Fragment healthDailyCal = HealthDailyCalorieFragment.newInstance();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Transition slide = new Slide(Gravity.BOTTOM)
                                    .setDuration(400L)
                                    .excludeTarget(R.id.calculateBtn,true)
                                    .addListener(new Transition.TransitionListener() {
                                        @Override
                                        public void onTransitionStart(Transition transition) {

                                        }

                                        @Override
                                        public void onTransitionEnd(Transition transition) {

                                        }

                                        @Override
                                        public void onTransitionCancel(Transition transition) {

                                        }

                                        @Override
                                        public void onTransitionPause(Transition transition) {

                                        }

                                        @Override
                                        public void onTransitionResume(Transition transition) {

                                        }
                                    });
                            healthDailyCal.setEnterTransition(slide);

                            if (null != view) {

                                healthDailyCal.setSharedElementEnterTransition(new FragmentTransistion()
                                        .setDuration(400L));
                                transaction.addSharedElement(view, view.getTransitionName());

                                healthDailyCal.setReturnTransition(new Fade(Fade.OUT)
                                        .setDuration(300)
                                        .excludeTarget(R.id.calculateBtn,true));

                            }
                            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.hea_dc_color_dark));

                        } else {
                            transaction.setCustomAnimations(R.animator.fade_in,
                                    R.animator.fade_out, R.animator.fade_in,
                                    R.animator.fade_out);
                        }


                        transaction.replace(R.id.container_body, healthDailyCal);
                        // This entry name is the key the pop at the start of this case searches
                        // for on a repeated 155 request.
                        transaction.addToBackStack(HealthDailyCalorieFragment.class.getSimpleName());
                        transaction.commit();
                    }
                }
                break;
            }

            // Any other code leaves the screen, the back stack and the status bar unchanged.
            default:
                break;

        }
    }

    /**
     * Back never pops the only remaining entry. With the overview on top, or a single non-overview
     * entry (for example after starting at 151), the activity finishes instead of showing an empty
     * container. Otherwise one entry is popped and the status bar is reset. For example,
     * [overview, BMR] pops to [overview], and a second press finishes.
     */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry prevEntry = getFragmentManager().getBackStackEntryAt(getFragmentManager()
                    .getBackStackEntryCount() - 1);

            // Every entry pushed by loadFragment is named, so this matches a fragment's simple
            // class name.
            String prevFragmentName = prevEntry.getName();

            // Leaving the overview screen closes the activity
            if (HealthOverviewFragment.class.getSimpleName().equals(prevFragmentName)) {
                // finishAfterTransition plays a return scene transition where the platform
                // supports one; otherwise it simply finishes.
                ActivityCompat.finishAfterTransition(this);
            } else {
                // With two or more entries, popping one still leaves a screen showing.
                if (getFragmentManager().getBackStackEntryCount() >= 2) {
                    getFragmentManager().popBackStackImmediate();
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        // color_4_dark matches the colour onCreate sets, replacing the per-screen
                        // colour chosen in loadFragment.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.color_4_dark));
                    } else {
                        ActivityCompat.finishAfterTransition(this);
                    }
                } else {
                    ActivityCompat.finishAfterTransition(this);
                }
            }
        } else {
            // An empty back stack has nothing to return to, so the activity closes.
            ActivityCompat.finishAfterTransition(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before inflating the layout; onBackPressed restores this same colour after popping a
        // calculator screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.color_4_dark));
        setContentView(R.layout.activity_wrapper);
        // Code 150, the overview, is the fallback when the launching intent has no extras.
        int fragment_code = 150;
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = getIntent().getExtras();
            if (null != bundle)
                fragment_code = bundle.getInt("fragment_code");
        }
        // No shared element is used on the first load. On recreation the system restores the
        // back stack and the screen that was shown.
        if (savedInstanceState == null)
            loadFragment(fragment_code, null);
    }
}

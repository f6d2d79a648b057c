/*
 * Hosts the finance calculator screens in container_body and switches between them by integer
 * code. On a fresh start onCreate calls loadFragment with the "fragment_code" extra, or with 130
 * when the intent has no extras. loadFragment first tries to pop back to an existing back-stack
 * entry named after the requested fragment's simple class name. Only if that fails does it build
 * the fragment, replace the container and push it under that same name; code 134 starts
 * SplitBillActivity instead. onBackPressed reads the top entry's name to choose between finishing
 * and popping, so these names are keys shared by both methods.
 */
package com.jalnotia.calculator.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.Transition;
import android.transition.TransitionSet;
import android.view.Gravity;
import android.view.View;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.uiUtils.FragmentTransistion;
import com.jalnotia.calculator.ui.uiUtils.GenericHomeFragmentListener;

/**
 * As the GenericHomeFragmentListener, this activity receives loadFragment calls carrying a screen
 * code and an optional view to animate into the new screen.
 */
public class FinanceActivity extends AppCompatActivity implements GenericHomeFragmentListener{
    /**
     * Shows the screen for fragmentCode, 130 to 136; any other value changes nothing. On Lollipop
     * and later, for every code but 130, a non-null view is animated into the new screen by its
     * transition name: as a fragment shared element, or as an activity scene transition for 134.
     * Pass null to get only the ordinary enter animation.
     */
    @Override
    public void loadFragment(int fragmentCode, View view) {
        FragmentManager fm = getFragmentManager();

        // Holds the name of the top back-stack entry, which is the simple class name of the screen
        // pushed last. It stays empty when the stack is empty, so the duplicate checks below never
        // match on a first load.
        String prevFragmentName = "";
        if (fm.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry prevEntry = getFragmentManager().getBackStackEntryAt(getFragmentManager()
                    .getBackStackEntryCount() - 1);
            if (null != prevEntry)
                prevFragmentName = prevEntry.getName();
        }

        // Begun before the switch but committed only by branches that push a new fragment. For
        // 134, for the default case, and when a pop succeeds or the screen is already on top, it
        // is dropped without a commit.
        FragmentTransaction transaction = fm.beginTransaction();

        switch (fragmentCode) {
            case 130: {

                // popBackStackImmediate with flags 0 removes every entry above the newest one with
                // this name and returns true only if it removed something. For example, with stack
                // [overview, EMI], a 130 request pops EMI and stops. With stack [overview] it
                // returns false, and the name check below skips pushing a duplicate. With an empty
                // stack it returns false and the name is empty, so a new overview is created.
                if (!fm.popBackStackImmediate(FinanceOverviewFragment.class.getSimpleName(),
                        0)) {

                    if (!FinanceOverviewFragment.class.getSimpleName().equals(prevFragmentName)) {
                        Fragment overviewFragment = FinanceOverviewFragment.newInstance();
                        // Fragment transitions are used only from Lollipop on; older versions fall
                        // back to animator resources.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // The overview fades out just the R.id.scroll view over 400 ms when
                            // another screen replaces it, and fades back in over 400 ms when that
                            // screen is popped off.
                            TransitionSet transitionSet = new TransitionSet();
                            Transition fadeOut = new Fade(Fade.OUT);
                            fadeOut.addTarget(R.id.scroll);
                            fadeOut.setDuration(400L);
                            transitionSet.addTransition(fadeOut);
                            overviewFragment.setExitTransition(transitionSet);
                            overviewFragment.setReenterTransition(new Fade(Fade.IN).setDuration(400L));
                        } else {
                            // The four animators are enter, exit, pop enter and pop exit, all
                            // fades, so both pushing and popping fade the screens.
                            transaction.setCustomAnimations(R.animator.fade_in,
                                    R.animator.fade_out, R.animator.fade_in,
                                    R.animator.fade_out);
                        }
                        transaction.replace(R.id.container_body, overviewFragment);
                        // The entry name must stay the simple class name, because the pop lookup,
                        // the top-name check and onBackPressed all compare against it.
                        transaction.addToBackStack(FinanceOverviewFragment.class.getSimpleName());
                        transaction.commit();
                    }
                }
                break;
            }
            // Opens the EMI calculator, unless it is already on the stack, where a pop returns to
            // it.
            case 131: {
                if (!fm.popBackStackImmediate(EmiCalculatorFragment.class
                        .getSimpleName(), 0)) {
                    if (!EmiCalculatorFragment.class.getSimpleName().equals(prevFragmentName)) {
                        Fragment emiCalcFragment = EmiCalculatorFragment.newInstance();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // Slides the new screen's content up from the bottom over 400 ms, with
                            // calculateBtn left out of the slide.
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
                            emiCalcFragment.setEnterTransition(slide);

                            // A shared element is added only when a tapped view was passed. The
                            // new fragment must hold a view with the same transition name for the
                            // pair to match, and a 400 ms FragmentTransistion is used for it.
                            if (null != view) {

                                emiCalcFragment.setSharedElementEnterTransition(new FragmentTransistion()
                                        .setDuration(400L));
                                transaction.addSharedElement(view, view.getTransitionName());

                                // When this screen is popped it fades out over 300 ms, with
                                // calculateBtn again excluded.
                                emiCalcFragment.setReturnTransition(new Fade(Fade.OUT)
                                        .setDuration(300)
                                        .excludeTarget(R.id.calculateBtn,true));

                            }
                            // The status bar takes this screen's dark colour right away, before
                            // the transaction runs; after a pop, onBackPressed resets it to
                            // color_2_dark.
                            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.hl_finance_color_dark));

                        } else {
                            transaction.setCustomAnimations(R.animator.fade_in,
                                    R.animator.fade_out, R.animator.fade_in,
                                    R.animator.fade_out);
                        }


                        transaction.replace(R.id.container_body, emiCalcFragment);
                        transaction.addToBackStack(EmiCalculatorFragment.class.getSimpleName());
                        transaction.commit();
                    }
                }
                break;

            }
            case 132: {
                // Loan affordability uses the same steps as 131: pop-or-check, bottom slide,
                // optional shared element and 300 ms return fade.
                if (!fm.popBackStackImmediate(LoanAffordFragment.class
                        .getSimpleName(), 0)) {
                    if (!LoanAffordFragment.class.getSimpleName().equals(prevFragmentName)) {
                        Fragment loanAffordFragment = LoanAffordFragment.newInstance();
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
                            loanAffordFragment.setEnterTransition(slide);

                            if (null != view) {

                                loanAffordFragment.setSharedElementEnterTransition(new FragmentTransistion()
                                        .setDuration(400L));
                                transaction.addSharedElement(view, view.getTransitionName());

                                loanAffordFragment.setReturnTransition(new Fade(Fade.OUT)
                                        .setDuration(300)
                                        .excludeTarget(R.id.calculateBtn,true));

                            }
                            // This is the loan screen's own dark status bar colour, applied with
                            // or without a shared element.
                            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.loan_afford_color_dark));

                        } else {
                            transaction.setCustomAnimations(R.animator.fade_in,
                                    R.animator.fade_out, R.animator.fade_in,
                                    R.animator.fade_out);
                        }


                        transaction.replace(R.id.container_body, loanAffordFragment);
                        // Pushed under LoanAffordFragment's simple name, so a later 132 request
                        // pops back here instead of creating a second copy.
                        transaction.addToBackStack(LoanAffordFragment.class.getSimpleName());
                        transaction.commit();
                    }
                }
                break;
            }
            case 133: {

                // The discount screen follows the same pop-or-push rule as the other fragment
                // codes.
                if (!fm.popBackStackImmediate(DiscountFragment
                        .class.getSimpleName()
                        , 0)) {
                    if (!DiscountFragment.class.getSimpleName().equals(prevFragmentName)) {
                        Fragment discountFragment = DiscountFragment.newInstance();

                        // Unlike 131 and 132, no enter slide is set here. The return fade keeps
                        // the default duration and excludes nothing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (null != view) {
                                discountFragment.setSharedElementEnterTransition(new FragmentTransistion()
                                        .setDuration(400L));
                                transaction.addSharedElement(view, view.getTransitionName());
                            }
                            discountFragment.setReturnTransition(new Fade(Fade.OUT));
                            // Set whether or not a view was passed, as in the other Lollipop
                            // branches.
                            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.bootstrap_gray_dark));
                        } else {
                            transaction.setCustomAnimations(R.animator.fade_in,
                                    R.animator.fade_out, R.animator.fade_in,
                                    R.animator.fade_out);
                        }
                        transaction.replace(R.id.container_body, discountFragment);
                        transaction.addToBackStack(DiscountFragment.class.getSimpleName());
                        transaction.commit();
                    }
                }
                break;
            }

            case 134: {
                // Opens a separate activity rather than a fragment, so neither the back stack nor
                // the begun transaction is touched. The calc_code extra carries 134 to
                // SplitBillActivity.
                Intent splitIntent = new Intent(this, SplitBillActivity.class);
                splitIntent.putExtra("calc_code", 134);

                if (null != view) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        // Pairs the tapped view with the view of the same transition name in
                        // SplitBillActivity, so the platform animates it across the activity
                        // change.
                        Bundle bundle = ActivityOptionsCompat
                                .makeSceneTransitionAnimation(this, Pair.create(view, view.getTransitionName())).toBundle();

                        ActivityCompat.startActivity(this, splitIntent, bundle);

                    } else {
                        // The start point is relative to the view itself, so the scale-up
                        // starts from the tapped view's own bounds.
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeScaleUpAnimation(view, 0,
                                        0,
                                        view.getWidth(), view.getHeight());
                        ActivityCompat.startActivity(this, splitIntent, options.toBundle());
                    }

                } else {
                    // Without a view the activity starts with default window animations.
                    ActivityCompat.startActivity(this, splitIntent, null);
                }
                break;
            }

            case 135: {
                // The currency converter is reused from the back stack when present, just as the
                // other fragment codes do.
                if (!fm.popBackStackImmediate(CurrencyConverterFragment.class.getSimpleName(),
                        0)) {
                    if (!CurrencyConverterFragment.class.getSimpleName().equals(prevFragmentName)) {
                        Fragment currencyConverterFragment = CurrencyConverterFragment.newInstance();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // The enter slide here takes its duration from the
                            // slide_enter_transition_dur integer resource instead of a fixed 400
                            // ms, and calculateBtn is not excluded.
                            currencyConverterFragment.setEnterTransition(new Slide(Gravity.BOTTOM)
                                    .setDuration(getResources().getInteger(R.integer.slide_enter_transition_dur)));
                            if (null != view) {
                                currencyConverterFragment.setSharedElementEnterTransition(new FragmentTransistion()
                                        .setDuration(400L));
                                transaction.addSharedElement(view, view.getTransitionName());
                                // The return fade lasts 300 ms and, unlike the EMI and loan
                                // screens, leaves no target out.
                                currencyConverterFragment.setReturnTransition(new Fade(Fade.OUT)
                                        .setDuration(300));
                            }
                            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.curr_conv_color_dark));
                        } else {
                            transaction.setCustomAnimations(R.animator.fade_in,
                                    R.animator.fade_out, R.animator.fade_in,
                                    R.animator.fade_out);
                        }
                        transaction.replace(R.id.container_body, currencyConverterFragment);
                        transaction.addToBackStack(CurrencyConverterFragment.class.getSimpleName());
                        transaction.commit();
                    }
                }
                break;
            }

            case 136: {
                // Compound interest repeats the 131 steps with its own fragment and the
                // ci_color_dark status bar colour.
                if (!fm.popBackStackImmediate(CompoundInterestFragment.class
                        .getSimpleName(), 0)) {
                    if (!CompoundInterestFragment.class.getSimpleName().equals(prevFragmentName)) {
                        Fragment compoundInterestFragment = CompoundInterestFragment.newInstance();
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
                            compoundInterestFragment.setEnterTransition(slide);

                            if (null != view) {

                                compoundInterestFragment.setSharedElementEnterTransition(new FragmentTransistion()
                                        .setDuration(400L));
                                transaction.addSharedElement(view, view.getTransitionName());

                                compoundInterestFragment.setReturnTransition(new Fade(Fade.OUT)
                                        .setDuration(300)
                                        .excludeTarget(R.id.calculateBtn,true));

                            }
                            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.ci_color_dark));

                        } else {
                            transaction.setCustomAnimations(R.animator.fade_in,
                                    R.animator.fade_out, R.animator.fade_in,
                                    R.animator.fade_out);
                        }


                        transaction.replace(R.id.container_body, compoundInterestFragment);
                        // Like every other pushed entry, this name is what the pop at the top of
                        // this case and onBackPressed look for.
                        transaction.addToBackStack(CompoundInterestFragment.class.getSimpleName());
                        transaction.commit();
                    }
                }
                break;
            }

            // Unknown codes leave the screen, the back stack and the status bar as they are.
            default:
                break;

        }

    }

    /**
     * Back never pops the last remaining entry. When the overview is on top, or when the only
     * entry is another screen (for example after opening straight to 131), the activity finishes
     * rather than leaving container_body empty. Otherwise one entry is popped and the status bar
     * is reset. Tracing it: [overview, EMI] pops to [overview]; pressing back again finishes.
     */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry prevEntry = getFragmentManager().getBackStackEntryAt(getFragmentManager()
                    .getBackStackEntryCount() - 1);

            // The name is non-null here because every entry pushed by loadFragment carries its
            // fragment's simple class name.
            String prevFragmentName = prevEntry.getName();

            // Leaving the overview screen closes the activity
            if (FinanceOverviewFragment.class.getSimpleName().equals(prevFragmentName)) {
                // finishAfterTransition lets a return scene transition play where the platform
                // supports one; otherwise it simply finishes.
                ActivityCompat.finishAfterTransition(this);
            } else {
                // With at least two entries, popping one still leaves a screen in the container.
                if (getFragmentManager().getBackStackEntryCount() >= 2) {
                    getFragmentManager().popBackStackImmediate();
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        // color_2_dark is the same colour onCreate gives the status bar, and it
                        // replaces the per-screen colour set in loadFragment.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.color_2_dark));
                    } else {
                        ActivityCompat.finishAfterTransition(this);
                    }
                } else {
                    ActivityCompat.finishAfterTransition(this);
                }
            }
        } else {
            // An empty back stack means nothing is shown, so back just closes the activity.
            ActivityCompat.finishAfterTransition(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the content is inflated, so the first frame already has this colour;
        // onBackPressed restores the same value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.color_2_dark));
        setContentView(R.layout.activity_wrapper);
        // Code 130, the overview, is the fallback when the launching intent carries no extras.
        int fragment_code = 130;
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = getIntent().getExtras();
            if (null != bundle)
                fragment_code = bundle.getInt("fragment_code");
        }
        // Passing a null view means the first screen gets no shared-element animation. On
        // recreation the system restores the fragments and back stack, so nothing is loaded.
        if (savedInstanceState == null)
            loadFragment(fragment_code, null);
    }


}

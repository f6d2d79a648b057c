/*
 * Hosts the maths calculators as fragments in a single container and picks which one to show by a
 * numeric code. onCreate reads fragment_code from the launch extras and, on a fresh start only,
 * passes it to loadFragment. Fragments can also call loadFragment through
 * GenericHomeFragmentListener, optionally with a view to animate as a shared element. Each page
 * goes on the back stack under its simple class name, which loadFragment uses to avoid duplicates
 * and onBackPressed uses to choose between popping and finishing. On Lollipop and later the status
 * bar color changes for each page and is reset when a page is popped.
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
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.app.AppCompatActivity;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.TransitionSet;
import android.view.Gravity;
import android.view.View;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.uiUtils.FragmentTransistion;
import com.jalnotia.calculator.ui.uiUtils.GenericHomeFragmentListener;

public class MathsActivity extends AppCompatActivity implements GenericHomeFragmentListener {

    //handle the fragment loading
    @Override
    public void loadFragment(int fragmentCode, View sharedElement) {
        // fragmentName stays empty when the stack is empty, and an empty name matches none of the
        // class names below.
        String fragmentName = "";
        FragmentManager fragmentManager = getFragmentManager();
        // The top entry is the one currently on screen.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry topEntry = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1);
            if (topEntry != null)
                fragmentName = topEntry.getName();
        }
        // The transaction is committed only inside a branch that adds a page; when an existing
        // page is reused, it is left uncommitted.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Codes 100 to 105 map to the six pages; any other code leaves the screen unchanged.
        switch (fragmentCode) {
            case 100:
                // With flag 0, popBackStackImmediate pops back to the newest entry with that name
                // and keeps it, returning true if anything was popped. It returns false when the
                // name is absent and also when that entry is already on top, so the name check
                // stops a second copy of the visible page from being pushed. Example: with the
                // stack [MathsFragment, ScientificFragment], code 100 pops back to [MathsFragment]
                // and commits nothing.
                if (!fragmentManager.popBackStackImmediate(MathsFragment.class.getSimpleName(), 0)
                        && !MathsFragment.class.getSimpleName().equals(fragmentName)) {
                    Fragment fragment = MathsFragment.newInstance();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Only a reenter fade is set; it plays when the menu returns after a page
                        // above it is popped.
                        fragment.setReenterTransition(new Fade(Fade.MODE_IN).setDuration(400L));
                    } else {
                        // Older releases use animator resources for enter, exit, pop-enter and
                        // pop-exit instead of transitions.
                        fragmentTransaction.setCustomAnimations(R.animator.fade_in,
                                R.animator.fade_out,
                                R.animator.fade_in,
                                R.animator.fade_out);
                    }
                    fragmentTransaction.replace(R.id.container_body, fragment);
                    fragmentTransaction.addToBackStack(MathsFragment.class.getSimpleName());
                    fragmentTransaction.commit();
                }
                break;
            case 101:
                if (!fragmentManager.popBackStackImmediate(SimpleCalculatorFragment.class.getSimpleName(), 0)
                        && !SimpleCalculatorFragment.class.getSimpleName().equals(fragmentName)) {
                    Fragment fragment = SimpleCalculatorFragment.newInstance();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The shared view is paired with the new fragment under its own transition
                        // name, so the fragment's matching view must carry the same name. With no
                        // view, only the return fade applies.
                        if (sharedElement != null) {
                            fragment.setSharedElementEnterTransition(new FragmentTransistion().setDuration(400L));
                            fragmentTransaction.addSharedElement(sharedElement, sharedElement.getTransitionName());
                        }
                        fragment.setReturnTransition(new Fade(Fade.MODE_OUT));
                        // The black status bar set here is reset to color_1_dark by onBackPressed
                        // when this page is popped.
                        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
                    } else {
                        fragmentTransaction.setCustomAnimations(R.animator.fade_in,
                                R.animator.fade_out,
                                R.animator.fade_in,
                                R.animator.fade_out);
                    }
                    fragmentTransaction.replace(R.id.container_body, fragment);
                    fragmentTransaction.addToBackStack(SimpleCalculatorFragment.class.getSimpleName());
                    fragmentTransaction.commit();
                }
                break;
            case 102:
                if (!fragmentManager.popBackStackImmediate(ScientificFragment.class.getSimpleName(), 0)
                        && !ScientificFragment.class.getSimpleName().equals(fragmentName)) {
                    Fragment fragment = ScientificFragment.newInstance();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (sharedElement != null) {
                            fragment.setSharedElementEnterTransition(new FragmentTransistion().setDuration(400L));
                            fragmentTransaction.addSharedElement(sharedElement, sharedElement.getTransitionName());
                        }
                        fragment.setReturnTransition(new Fade(Fade.MODE_OUT));
                        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
                    } else {
                        fragmentTransaction.setCustomAnimations(R.animator.fade_in,
                                R.animator.fade_out,
                                R.animator.fade_in,
                                R.animator.fade_out);
                    }
                    fragmentTransaction.replace(R.id.container_body, fragment);
                    fragmentTransaction.addToBackStack(ScientificFragment.class.getSimpleName());
                    fragmentTransaction.commit();
                }
                break;
            case 103:
                if (!fragmentManager.popBackStackImmediate(GeometryFragment.class.getSimpleName(), 0)
                        && !GeometryFragment.class.getSimpleName().equals(fragmentName)) {
                    Fragment fragment = GeometryFragment.newInstance();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (sharedElement != null) {
                            fragment.setSharedElementEnterTransition(new FragmentTransistion().setDuration(400L));
                            fragmentTransaction.addSharedElement(sharedElement, sharedElement.getTransitionName());
                        }
                        fragment.setReturnTransition(new Fade(Fade.MODE_OUT));
                        // Geometry also slides its btn_cvr and shapeCvr views up from the bottom
                        // over 500 ms when it enters.
                        TransitionSet sets = new TransitionSet();
                        Slide slide = new Slide(Gravity.BOTTOM);
                        slide.addTarget(R.id.btn_cvr).addTarget(R.id.shapeCvr);
                        slide.setInterpolator(new FastOutSlowInInterpolator()).setDuration(500);
                        sets.addTransition(slide);
                        fragment.setEnterTransition(sets);
                        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.bootstrap_gray_dark));
                    } else {
                        fragmentTransaction.setCustomAnimations(R.animator.fade_in,
                                R.animator.fade_out,
                                R.animator.fade_in,
                                R.animator.fade_out);
                    }
                    fragmentTransaction.replace(R.id.container_body, fragment);
                    fragmentTransaction.addToBackStack(GeometryFragment.class.getSimpleName());
                    fragmentTransaction.commit();
                }
                break;
            case 104:
                if (!fragmentManager.popBackStackImmediate(StatsFragment.class.getSimpleName(), 0)
                        && !StatsFragment.class.getSimpleName().equals(fragmentName)) {
                    Fragment fragment = StatsFragment.newInstance();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (sharedElement != null) {
                            fragment.setSharedElementEnterTransition(new FragmentTransistion().setDuration(400L));
                            fragmentTransaction.addSharedElement(sharedElement, sharedElement.getTransitionName());
                        }
                        fragment.setReturnTransition(new Fade(Fade.MODE_OUT));
                        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.bootstrap_gray_dark));
                    } else {
                        fragmentTransaction.setCustomAnimations(R.animator.fade_in,
                                R.animator.fade_out,
                                R.animator.fade_in,
                                R.animator.fade_out);
                    }
                    fragmentTransaction.replace(R.id.container_body, fragment);
                    fragmentTransaction.addToBackStack(StatsFragment.class.getSimpleName());
                    fragmentTransaction.commit();
                }
                break;
            case 105:
                if (!fragmentManager.popBackStackImmediate(MatrixFragment.class.getSimpleName(), 0)
                        && !MatrixFragment.class.getSimpleName().equals(fragmentName)) {
                    Fragment fragment = MatrixFragment.newInstance();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (sharedElement != null) {
                            fragment.setSharedElementEnterTransition(new FragmentTransistion().setDuration(400L));
                            fragmentTransaction.addSharedElement(sharedElement, sharedElement.getTransitionName());
                            fragment.setReturnTransition(new Fade(Fade.MODE_OUT));
                        }
                        fragment.setReturnTransition(new Fade(Fade.MODE_OUT));
                        TransitionSet sets = new TransitionSet();
                        Slide slide = new Slide(Gravity.BOTTOM);
                        // Same slide as geometry, but only btn_cvr moves.
                        slide.addTarget(R.id.btn_cvr);
                        slide.setInterpolator(new FastOutSlowInInterpolator()).setDuration(500);
                        sets.addTransition(slide);
                        fragment.setEnterTransition(sets);
                        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.bootstrap_gray_dark));
                    } else {
                        fragmentTransaction.setCustomAnimations(R.animator.fade_in,
                                R.animator.fade_out,
                                R.animator.fade_in,
                                R.animator.fade_out);
                    }
                    fragmentTransaction.replace(R.id.container_body, fragment);
                    fragmentTransaction.addToBackStack(MatrixFragment.class.getSimpleName());
                    fragmentTransaction.commit();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry topEntry = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1);
            String str = topEntry.getName();
            // Finishes when the visible page is the maths menu or is the only entry, for example a
            // calculator opened directly from the home list. On Lollipop and later,
            // finishAfterTransition lets the activity's exit transition run before it closes.
            if (MathsFragment.class.getSimpleName().equals(str)
                    || getFragmentManager().getBackStackEntryCount() < 2) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityCompat.finishAfterTransition(this);
                } else {
                    finish();
                }
            } else {
                // Example: with the stack [MathsFragment, GeometryFragment], the count is 2 and
                // the top is not the menu, so GeometryFragment is popped and the menu shows again.
                getFragmentManager().popBackStackImmediate();
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Restores the color set in onCreate, replacing the black or gray set by
                        // the popped page.
                        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.color_1_dark));
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityCompat.finishAfterTransition(this);
                    } else {
                        finish();
                    }
                }
            }
        } else {
            // An empty back stack, as when loadFragment matched no code, simply finishes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityCompat.finishAfterTransition(this);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrapper);
        Intent intent = getIntent();
        // 100, the maths menu, applies only when the intent has no extras at all. If extras exist
        // without fragment_code, getInt returns 0 and loadFragment adds nothing.
        int fragmentCode = 100;
        if (intent != null) {
            Bundle extra = getIntent().getExtras();
            if (extra != null) {
                fragmentCode = extra.getInt("fragment_code");
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The base status bar color, which onBackPressed restores after popping a calculator
            // page.
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.color_1_dark));
        }
        // No shared element is available on the first load, so only plain transitions apply. A
        // recreated activity gets its fragments and back stack back from the system.
        if (savedInstanceState == null)
            loadFragment(fragmentCode, null);
    }
}

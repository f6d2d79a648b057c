/*
 * Hosts the currency converter screen: a fresh start puts a ConverterFragment into the container
 * and records it on the back stack, while recreation re-finds that fragment by container id. On
 * Lollipop and later it colours the status bar and tunes the window's shared-element and return
 * transitions. Back presses first hide the fragment's operation spinner, then either finish with
 * the exit transition or pop one entry.
 */
package com.jalnotia.calculator.ui;

import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.app.AppCompatActivity;
import android.transition.Transition;
import android.view.animation.Interpolator;

import com.jalnotia.calculator.R;

public class ConverterActivity extends AppCompatActivity {

    /**
     * Kept so onBackPressed can reach the spinner; null until showConverterFragment runs or the
     * restored fragment is found.
     */
    private ConverterFragment converterFragment;

    private void showConverterFragment() {

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        converterFragment = ConverterFragment.newInstance();

        transaction.replace(R.id.container_body, converterFragment);
        // The entry is named with the fragment's simple class name, which onBackPressed compares
        // against to choose between finishing and popping.
        transaction.addToBackStack(ConverterFragment.class.getSimpleName());
        transaction.commit();

    }

    @Override
    public void onBackPressed() {

        if (converterFragment != null)
            converterFragment.hideOperationSpinner();

        if (getFragmentManager().getBackStackEntryCount() > 0) {

            String currentFragmentName = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1).getName();
            // Finishing instead of popping when the converter entry is on top, or fewer than two
            // entries exist, keeps the container from being emptied. Example: a stack holding only
            // the converter entry has count 1 and a matching name, so the activity finishes.
            if ((ConverterFragment.class.getSimpleName()).equals(currentFragmentName) || getFragmentManager().getBackStackEntryCount() < 2)
                ActivityCompat.finishAfterTransition(this);
            else getFragmentManager().popBackStackImmediate();
        } else ActivityCompat.finishAfterTransition(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrapper);
        // With no saved state the fragment is created fresh; otherwise the system has already
        // restored it into container_body, so it is looked up there to re-link the field.
        if (savedInstanceState == null)
            showConverterFragment();
        else converterFragment = (ConverterFragment) getFragmentManager().findFragmentById(R.id.container_body);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.color_3_dark));
            if (converterFragment != null) {

                Interpolator fastOutSlowInInterpolator = new FastOutSlowInInterpolator();

                // The shared-element enter animation runs 300 ms with a fast-out-slow-in curve,
                // limited to the toolbar and back button, with the spinner excluded.
                getWindow().getSharedElementEnterTransition().setInterpolator(fastOutSlowInInterpolator)
                        .setDuration(300)
                        .addTarget(R.id.toolbar)
                        .addTarget(R.id.back_btn)
                        .excludeTarget(R.id.opSpinner, true);

                getWindow().getEnterTransition().addListener(new Transition.TransitionListener() {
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

                // The spinner is also left out of the return transition when the activity
                // finishes.
                getWindow().getReturnTransition().excludeTarget(R.id.opSpinner, true);

            }

        }

    }

}

package com.jalnotia.calculator.ui.uiUtils;

import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.ChangeTransform;
import android.transition.TransitionSet;

/**
 * The shared-element transition between a category home and a calculator: bounds, transform and
 * image change together.
 */
public class FragmentTransistion extends TransitionSet {

    public FragmentTransistion() {
        // All three changes run at the same time rather than one after another.
        setOrdering(ORDERING_TOGETHER);
        addTransition(new ChangeBounds()).addTransition(new ChangeTransform()).addTransition(new ChangeImageTransform());
    }
}

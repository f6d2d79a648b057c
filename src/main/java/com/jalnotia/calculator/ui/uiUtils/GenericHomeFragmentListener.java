package com.jalnotia.calculator.ui.uiUtils;

import android.view.View;

/**
 * Implemented by a category activity: loads the calculator with the given code, morphing
 * sharedElement (the tapped card's icon) into the new screen.
 */
public interface GenericHomeFragmentListener {

    void loadFragment(int fragmentCode, View sharedElement);
}

// Stand-in for Android-Bootstrap's BootstrapButton (the library is not on Maven Central): a plain
// Button, since the app uses only Button members and also casts these views to Button.
package com.beardedhen.androidbootstrap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class BootstrapButton extends Button {

    public BootstrapButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for Android-Bootstrap's BootstrapEditText (the library is not on Maven Central): a plain
// EditText, since the app uses only EditText members.
package com.beardedhen.androidbootstrap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class BootstrapEditText extends EditText {

    public BootstrapEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

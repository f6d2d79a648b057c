// Stand-in for the support library's android.support.v4.widget.CompoundButtonCompat (not on Maven
// Central): passes to the framework.
package android.support.v4.widget;

import android.content.res.ColorStateList;
import android.widget.CompoundButton;

public class CompoundButtonCompat {
    public static void setButtonTintList(CompoundButton button, ColorStateList tint) {
        button.setButtonTintList(tint);
    }
}

// Stand-in for the support library's android.support.v7.widget.Toolbar (not on Maven Central): the
// framework Toolbar already has the title, menu, menu-click and navigation members the app calls.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for the support library's android.support.v4.widget.NestedScrollView (not on Maven
// Central): the framework ScrollView with nested scrolling on, so a CoordinatorLayout hears its scrolls.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class NestedScrollView extends ScrollView {

    public NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }
}

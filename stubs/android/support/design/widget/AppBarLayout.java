// Stand-in for the support library's android.support.design.widget.AppBarLayout (not on Maven
// Central): a vertical LinearLayout that a CoordinatorLayout parent moves up as its content scrolls,
// telling OnOffsetChangedListeners. It collapses by its height less android:minHeight.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends LinearLayout {
    private final List<OnOffsetChangedListener> listeners = new ArrayList<>();
    private int offset;

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final int getTotalScrollRange() {
        return Math.max(0, getHeight() - getMinimumHeight());
    }

    int getOffset() {
        return offset;
    }

    /** Moves the bar to offset (0 expanded, -getTotalScrollRange() collapsed) and tells the listeners. */
    void setOffset(int offset) {
        this.offset = offset;
        setTranslationY(offset);
        for (OnOffsetChangedListener listener : new ArrayList<>(listeners)) {
            listener.onOffsetChanged(this, offset);
        }
    }
}

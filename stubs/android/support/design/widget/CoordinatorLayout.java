// Stand-in for the support library's android.support.design.widget.CoordinatorLayout (not on Maven
// Central): a FrameLayout that hands the nested scrolls of its scrolling child to the Behaviors set on
// its children's LayoutParams, and collapses an AppBarLayout child as the content scrolls.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {
    /** The child that scrolls, moved up with the app bar and made taller by the app bar's range. */
    private View appBarFollower;

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof FrameLayout.LayoutParams) {
            return new LayoutParams((FrameLayout.LayoutParams) p);
        }
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    private AppBarLayout appBar() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AppBarLayout) {
                return (AppBarLayout) getChildAt(i);
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        AppBarLayout bar = appBar();
        if (bar != null && appBarFollower != null && appBarFollower.getParent() == this) {
            appBarFollower.layout(appBarFollower.getLeft(), appBarFollower.getTop(), appBarFollower.getRight(),
                    appBarFollower.getBottom() + bar.getTotalScrollRange());
        }
    }

    /** Moves the app bar by dy (up for dy > 0) within its range; returns the part of dy it took. */
    private int moveAppBar(int dy) {
        AppBarLayout bar = appBar();
        if (bar == null || appBarFollower == null) {
            return 0;
        }
        int before = bar.getOffset();
        int after = Math.max(-bar.getTotalScrollRange(), Math.min(0, before - dy));
        if (after != before) {
            bar.setOffset(after);
            appBarFollower.setTranslationY(after);
        }
        return before - after;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        boolean started = false;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            lp.nestedScrollAccepted = lp.behavior != null
                    && lp.behavior.onStartNestedScroll(this, view, child, target, axes);
            started |= lp.nestedScrollAccepted;
        }
        AppBarLayout bar = appBar();
        if (bar != null && child != bar && (axes & SCROLL_AXIS_VERTICAL) != 0 && bar.getTotalScrollRange() > 0) {
            if (appBarFollower != child) {
                appBarFollower = child;
                requestLayout();
            }
            started = true;
        }
        return started;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (dy > 0) {
            consumed[1] += moveAppBar(dy - consumed[1]);
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            if (lp.nestedScrollAccepted) {
                lp.behavior.onNestedScroll(this, view, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
            }
        }
        if (dyUnconsumed < 0) {
            moveAppBar(dyUnconsumed);
        }
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        @SuppressWarnings("rawtypes")
        Behavior behavior;
        boolean nestedScrollAccepted;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(FrameLayout.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        @SuppressWarnings("rawtypes")
        public void setBehavior(Behavior behavior) {
            this.behavior = behavior;
        }
    }

    /** Hooks a child of the CoordinatorLayout into the nested scrolls of its sibling. */
    public static abstract class Behavior<V extends View> {

        public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild,
                                           View target, int nestedScrollAxes) {
            return false;
        }

        public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed,
                                   int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        }
    }
}

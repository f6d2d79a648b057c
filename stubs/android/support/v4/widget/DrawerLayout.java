// Stand-in for the support library's android.support.v4.widget.DrawerLayout (not on Maven Central): a
// FrameLayout whose child with a start or end android:layout_gravity is a drawer, kept off-screen
// until opened; an open drawer dims the content, and a tap on the content closes it. DrawerListeners
// hear each open and close.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {
    public static final int STATE_IDLE = 0;

    private final List<DrawerListener> listeners = new ArrayList<>();
    private View openDrawer;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    public void addDrawerListener(DrawerListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /** The side (Gravity.LEFT or RIGHT) the child slides in from, or 0 for content. */
    private int side(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        return gravity == -1 ? 0 : Gravity.getAbsoluteGravity(gravity, getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK & (Gravity.LEFT | Gravity.RIGHT);
    }

    private View findDrawer(int gravity) {
        int wanted = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & (Gravity.LEFT | Gravity.RIGHT);
        for (int i = 0; i < getChildCount(); i++) {
            if (side(getChildAt(i)) != 0 && side(getChildAt(i)) == wanted) {
                return getChildAt(i);
            }
        }
        return null;
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer == openDrawer;
    }

    public void openDrawer(int gravity) {
        openDrawer(findDrawer(gravity));
    }

    public void openDrawer(View drawer) {
        if (drawer == null || drawer == openDrawer) {
            return;
        }
        closeDrawers();
        openDrawer = drawer;
        requestLayout();
        invalidate();
        for (DrawerListener listener : new ArrayList<>(listeners)) {
            listener.onDrawerSlide(drawer, 1f);
            listener.onDrawerOpened(drawer);
            listener.onDrawerStateChanged(STATE_IDLE);
        }
    }

    public void closeDrawer(int gravity) {
        closeDrawer(findDrawer(gravity));
    }

    public void closeDrawer(View drawer) {
        if (drawer != null && drawer == openDrawer) {
            closeDrawers();
        }
    }

    public void closeDrawers() {
        View drawer = openDrawer;
        if (drawer == null) {
            return;
        }
        openDrawer = null;
        requestLayout();
        invalidate();
        for (DrawerListener listener : new ArrayList<>(listeners)) {
            listener.onDrawerSlide(drawer, 0f);
            listener.onDrawerClosed(drawer);
            listener.onDrawerStateChanged(STATE_IDLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int side = side(child);
            if (side != 0 && child != openDrawer) {
                // a closed drawer waits just outside its edge
                int shift = side == Gravity.LEFT ? -child.getRight() : (right - left) - child.getLeft();
                child.offsetLeftAndRight(shift);
            }
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (openDrawer != null && side(child) == 0) {
            canvas.drawColor(0x99000000);
        }
        return result;
    }

    private boolean outsideOpenDrawer(MotionEvent e) {
        return openDrawer != null && (e.getX() < openDrawer.getLeft() || e.getX() >= openDrawer.getRight()
                || e.getY() < openDrawer.getTop() || e.getY() >= openDrawer.getBottom());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return outsideOpenDrawer(e) || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (openDrawer == null) {
            return super.onTouchEvent(e);
        }
        if (e.getActionMasked() == MotionEvent.ACTION_UP && outsideOpenDrawer(e)) {
            closeDrawers();
        }
        return true;
    }
}

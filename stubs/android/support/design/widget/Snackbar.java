// Stand-in for the support library's android.support.design.widget.Snackbar (not on Maven Central): a
// dark bar with the message at the bottom of the nearest CoordinatorLayout or content frame, removed
// after its duration.
package android.support.design.widget;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class Snackbar {
    public static final int LENGTH_LONG = 0;

    private final ViewGroup parent;
    private final TextView bar;

    private Snackbar(ViewGroup parent, CharSequence text) {
        this.parent = parent;
        float density = parent.getResources().getDisplayMetrics().density;
        bar = new TextView(parent.getContext());
        bar.setText(text);
        bar.setTextColor(Color.WHITE);
        bar.setBackgroundColor(0xFF323232);
        bar.setPadding(Math.round(24 * density), Math.round(14 * density), Math.round(24 * density),
                Math.round(14 * density));
        bar.setElevation(6 * density);
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup frame = null;
        for (ViewParent p = view instanceof ViewGroup ? (ViewGroup) view : view.getParent(); p instanceof View;
             p = p.getParent()) {
            if (p instanceof CoordinatorLayout) {
                frame = (ViewGroup) p;
                break;
            }
            if (p instanceof FrameLayout) {
                frame = (ViewGroup) p;
                if (((View) p).getId() == android.R.id.content) {
                    break;
                }
            }
        }
        if (frame == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        return new Snackbar(frame, text);
    }

    public static Snackbar make(View view, int resId, int duration) {
        return make(view, view.getResources().getText(resId), duration);
    }

    public void show() {
        parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        bar.postDelayed(new Runnable() {
            @Override
            public void run() {
                parent.removeView(bar);
            }
        }, 2750);
    }
}

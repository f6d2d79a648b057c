// Stand-in for the support library's android.support.design.widget.FloatingActionButton (not on Maven
// Central): an ImageButton on a raised accent-coloured circle that shows and hides.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(a.getColor(0, 0xFFFF4081));
        a.recycle();
        setBackground(circle);
        setScaleType(ScaleType.CENTER);
        setMinimumWidth(Math.round(56 * density));
        setMinimumHeight(Math.round(56 * density));
        if (getElevation() == 0) {
            setElevation(6 * density);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** The Behavior a FloatingActionButton gets in a CoordinatorLayout; subclasses react to scrolls. */
    public static class Behavior extends CoordinatorLayout.Behavior<FloatingActionButton> {
    }
}

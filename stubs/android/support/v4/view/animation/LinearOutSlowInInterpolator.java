// Stand-in for the support library's LinearOutSlowInInterpolator (not on Maven Central): the Material
// linear-out-slow-in curve on the framework's PathInterpolator.
package android.support.v4.view.animation;

import android.view.animation.PathInterpolator;

public class LinearOutSlowInInterpolator extends PathInterpolator {
    public LinearOutSlowInInterpolator() {
        super(0f, 0f, 0.2f, 1f);
    }
}

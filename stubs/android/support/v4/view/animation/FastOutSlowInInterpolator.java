// Stand-in for the support library's FastOutSlowInInterpolator (not on Maven Central): the Material
// fast-out-slow-in curve on the framework's PathInterpolator.
package android.support.v4.view.animation;

import android.view.animation.PathInterpolator;

public class FastOutSlowInInterpolator extends PathInterpolator {
    public FastOutSlowInInterpolator() {
        super(0.4f, 0f, 0.2f, 1f);
    }
}

// Stand-in for Android-Bootstrap's BootstrapBrand (the library is not on Maven Central): a colour
// scheme that a Bootstrap view takes its colour from. Only the member the app and the stand-ins use.
package com.beardedhen.androidbootstrap.api.attributes;

import android.content.Context;

public interface BootstrapBrand {

    /** The colour of the view in its normal state. */
    int defaultFill(Context context);
}

// Stand-in for Android-Bootstrap's built-in brands (the library is not on Maven Central); only the
// one the app uses.
package com.beardedhen.androidbootstrap.api.defaults;

import android.content.Context;
import android.graphics.Color;

import com.beardedhen.androidbootstrap.api.attributes.BootstrapBrand;

public enum DefaultBootstrapBrand implements BootstrapBrand {
    REGULAR(Color.GRAY);

    private final int color;

    DefaultBootstrapBrand(int color) {
        this.color = color;
    }

    @Override
    public int defaultFill(Context context) {
        return color;
    }
}

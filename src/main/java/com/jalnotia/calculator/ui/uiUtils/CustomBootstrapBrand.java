package com.jalnotia.calculator.ui.uiUtils;

import android.content.Context;

import com.beardedhen.androidbootstrap.api.attributes.BootstrapBrand;

/**
 * A Bootstrap brand in one of the app's colours.
 */
public class CustomBootstrapBrand implements BootstrapBrand {

    private final int color;

    /**
     * colorRes names the resource of color; the icon views take only the colour, so it and the text
     * colour are not kept.
     */
    public CustomBootstrapBrand(int colorRes, int color, int textColorRes) {
        this.color = color;
    }

    @Override
    public int defaultFill(Context context) {
        // Every context gets the same fill colour.
        return color;
    }
}

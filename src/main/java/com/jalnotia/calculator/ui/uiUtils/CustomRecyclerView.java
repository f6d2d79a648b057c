package com.jalnotia.calculator.ui.uiUtils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView whose rows fade in as they are added, unless setAnimOn(false) turned that off.
 */
public class CustomRecyclerView extends RecyclerView {

    private boolean animOn = true;

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimOn(boolean animOn) {
        this.animOn = animOn;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (animOn) {
            // Every child added starts transparent and fades to full opacity over 300 ms.
            child.setAlpha(0f);
            child.animate().alpha(1f).setDuration(300);
        }
    }
}

package com.jalnotia.calculator.ui.uiUtils;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * An EditText whose text shrinks to fit its width: its layout text size is the largest, and a text
 * too wide for that gets a smaller size, one pixel at a time, down to half of it.
 */
public class CustomEditText extends EditText {

    private final float maxTextSize;
    private final Paint measurePaint = new Paint();

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is the layout text size in pixels, read once. Shrinking never goes above it or
        // below half of it.
        maxTextSize = getTextSize();
    }

    /**
     * The text size, in pixels, at which text fits the view's width. Null or empty text, or a view
     * not laid out yet, gives the current size.
     */
    public float getVariableTextSize(String text) {
        // Only the width inside the padding counts, since that is where text is drawn.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (TextUtils.isEmpty(text) || width <= 0) {
            return getTextSize();
        }
        float size = maxTextSize;
        // A copy of the view's paint is measured, so trial sizes never change the text being
        // shown.
        measurePaint.set(getPaint());
        measurePaint.setTextSize(size);
        // The half-size floor ends the loop even when the text still does not fit. For example, a
        // 40 px maximum stops at 20 px after at most 20 measurements.
        while (size > maxTextSize / 2f && measurePaint.measureText(text) > width) {
            size -= 1f;
            measurePaint.setTextSize(size);
        }
        return size;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText();
    }

    private void fitText() {
        // Called from the super constructor's setText too, before maxTextSize is known.
        if (maxTextSize > 0 && getText().length() > 0) {
            // Pixels are used because the computed size is already in pixels. An sp unit would
            // scale it a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getVariableTextSize(getText().toString()));
        }
    }
}

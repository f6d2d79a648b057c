/*
 * Draws a short text centred in white on a circle of one colour, the circle as large as the
 * smaller side of the bounds allows. One Paint draws both shapes, so each draw sets its colour and
 * alpha again, and a colour filter set on it reaches the circle and the text alike.
 */
package com.jalnotia.calculator.ui.uiUtils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A text, such as a name's first letter, in white on a filled circle. Built with
 * TextDrawable.builder().buildRound(text, color); it fills the bounds it is given.
 */
public class TextDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final int color;
    private int alpha = 255;

    private TextDrawable(String text, int color) {
        this.text = text;
        this.color = color;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Bounds of 100 by 60 give a radius of 30, and the text is then drawn 30 px high.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        paint.setColor(color);
        // The drawable alpha scales the colour's own alpha: a fully opaque colour with
        // setAlpha(128) draws the circle at 128.
        paint.setAlpha(Color.alpha(color) * alpha / 255);
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
        paint.setColor(Color.WHITE);
        paint.setAlpha(alpha);
        paint.setTextSize(radius);
        // ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // until the glyphs sit centred on the circle's middle.
        canvas.drawText(text, bounds.exactCenterX(), bounds.exactCenterY() - (paint.ascent() + paint.descent()) / 2f, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {

        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(text, color);
        }
    }
}

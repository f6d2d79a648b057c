// Stand-in for the support library's android.support.design.widget.TextInputLayout (not on Maven
// Central): a vertical LinearLayout that shows its hint (android:hint, or the EditText's own) as a
// label above the EditText child and an error in red under it.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextInputLayout extends LinearLayout {
    private final TextView hintView;
    private final TextView errorView;

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        CharSequence hint = a.getText(0);
        a.recycle();
        hintView = new TextView(context);
        hintView.setTextSize(12);
        hintView.setTextColor(Color.GRAY);
        errorView = new TextView(context);
        errorView.setTextSize(12);
        errorView.setTextColor(0xFFD32F2F);
        errorView.setVisibility(GONE);
        super.addView(hintView, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        super.addView(errorView, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setHint(hint);
    }

    /** Puts children before the error line; an EditText hands its hint to the label. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        int last = indexOfChild(errorView);
        super.addView(child, index < 0 || index > last ? last : index, params);
        if (child instanceof EditText && getHint() == null) {
            setHint(((EditText) child).getHint());
            ((EditText) child).setHint(null);
        }
    }

    public void setHint(CharSequence hint) {
        hintView.setText(hint);
        hintView.setVisibility(hint == null ? GONE : VISIBLE);
    }

    public CharSequence getHint() {
        return hintView.getVisibility() == GONE ? null : hintView.getText();
    }

    public void setError(CharSequence error) {
        errorView.setText(error);
        errorView.setVisibility(error == null ? GONE : VISIBLE);
    }
}

// Stand-in for Android-Bootstrap's AwesomeTextView (the library is not on Maven Central): a TextView
// that shows a Font Awesome icon as a plain symbol placeholder instead of the icon font. Each icon
// name the app uses has its own symbol (fa_heart a filled heart, fa_heart_o an outlined one); any
// other name shows its first letter. The icon can also be given in a layout with
// app:fontAwesomeIcon="fa_...".
package com.beardedhen.androidbootstrap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.api.attributes.BootstrapBrand;

import java.util.HashMap;
import java.util.Map;

public class AwesomeTextView extends TextView {

    private static final Map<String, String> SYMBOLS = new HashMap<>();

    static {
        String[] pairs = {
                "fa_heart", "\u2665", "fa_heart_o", "\u2661", "fa_warning", "\u26A0",
                "fa_bookmark", "\u2691", "fa_sort_numeric_asc", "\u00B1", "fa_code", "</>",
                "fa_cube", "\u25A0", "fa_bar_chart", "\u2587", "fa_caret_right", "\u25B6",
                "fa_calendar", "\u25A6", "fa_calendar_check_o", "\u2611", "fa_thumbs_up", "\u261D",
                "fa_dollar", "$", "fa_scissors", "\u2702", "fa_percent", "%", "fa_money", "\u00A4",
                "fa_cutlery", "\u03A8", "fa_check", "\u2713", "fa_male", "\u2642",
                "fa_globe", "\u2641", "fa_clock_o", "\u25F7", "fa_balance_scale", "\u2696",
                "fa_tags", "#"};
        for (int i = 0; i < pairs.length; i += 2) {
            SYMBOLS.put(pairs[i], pairs[i + 1]);
        }
    }

    public AwesomeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("fontAwesomeIcon".equals(attrs.getAttributeName(i))) {
                setFontAwesomeIcon(attrs.getAttributeValue(i));
            }
        }
    }

    public void setFontAwesomeIcon(String iconName) {
        String symbol = SYMBOLS.get(iconName);
        if (symbol == null) {
            symbol = iconName.substring(iconName.indexOf('_') + 1, iconName.indexOf('_') + 2).toUpperCase();
        }
        setText(symbol);
    }

    /** Colours the icon with the brand's normal colour. */
    public void setBootstrapBrand(BootstrapBrand brand) {
        setTextColor(brand.defaultFill(getContext()));
    }
}

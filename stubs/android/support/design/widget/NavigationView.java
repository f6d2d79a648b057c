// Stand-in for the support library's android.support.design.widget.NavigationView (not on Maven
// Central): shows the menu resource named by its app:menu attribute as rows (titles with their icons,
// hidden items left out, the checked one highlighted) and hands a tapped row's MenuItem to its
// OnNavigationItemSelectedListener.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

public class NavigationView extends ScrollView {
    private final Menu menu;
    private final LinearLayout rows;
    private final float density;
    private final int accent;
    private OnNavigationItemSelectedListener listener;
    private MenuItem checkedItem;
    /** What the rows show, to rebuild them only when the menu changed. */
    private String shown = "";

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        menu = new PopupMenu(context, this).getMenu();
        int menuAttr = getResources().getIdentifier("menu", "attr", context.getPackageName());
        if (attrs != null && menuAttr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{menuAttr});
            int menuRes = a.getResourceId(0, 0);
            a.recycle();
            if (menuRes != 0) {
                new MenuInflater(context).inflate(menuRes, menu);
            }
        }
        TypedArray theme = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        accent = theme.getColor(0, 0xFFFF4081);
        theme.recycle();
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    public Menu getMenu() {
        return menu;
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCheckedItem(int id) {
        MenuItem item = menu.findItem(id);
        if (item == null) {
            return;
        }
        if (checkedItem != null && checkedItem != item) {
            checkedItem.setChecked(false);
        }
        checkedItem = item;
        item.setChecked(true);
        refresh();
    }

    private void select(MenuItem item) {
        if (listener != null && listener.onNavigationItemSelected(item) && item.isCheckable()) {
            setCheckedItem(item.getItemId());
        }
        refresh();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        refresh();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Rebuilds the rows if the menu's items, titles, visibility or checks changed. */
    private void refresh() {
        StringBuilder state = new StringBuilder();
        describe(menu, state);
        if (state.toString().equals(shown)) {
            return;
        }
        shown = state.toString();
        rows.removeAllViews();
        addRows(menu);
    }

    private static void describe(Menu menu, StringBuilder state) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            state.append(item.getItemId()).append(item.getTitle()).append(item.isVisible()).append(item.isChecked())
                    .append('|');
            if (item.hasSubMenu()) {
                describe(item.getSubMenu(), state);
            }
        }
    }

    private void addRows(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight(Math.round(48 * density));
            row.setPadding(Math.round(16 * density), 0, Math.round(16 * density), 0);
            row.setCompoundDrawablePadding(Math.round(32 * density));
            if (item.hasSubMenu()) {
                row.setTextColor(Color.GRAY);
                rows.addView(row);
                addRows(item.getSubMenu());
                continue;
            }
            int color = item.isChecked() ? accent : 0xDE000000;
            row.setTextColor(color);
            if (item.isChecked()) {
                row.setBackgroundColor(0x1F000000);
            }
            Drawable icon = item.getIcon();
            if (icon != null) {
                icon = icon.mutate();
                icon.setTint(item.isChecked() ? accent : 0x8A000000);
                row.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
            }
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(item);
                }
            });
            rows.addView(row);
        }
    }
}

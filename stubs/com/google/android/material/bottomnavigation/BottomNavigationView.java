/*
 * Stand-in for Material's BottomNavigationView: shows the items of the menu resource given in the
 * layout (app:menu), one label each, and calls the item-selected listener on a tap.
 */
package com.google.android.material.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class BottomNavigationView extends LinearLayout {
    public interface OnItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final Menu menu;
    private OnItemSelectedListener listener;

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        menu = new PopupMenu(context, this).getMenu();
        // Any number of items is accepted here; the real view allows at most five.
        new MenuInflater(context).inflate(resourceAttribute(attrs, "menu"), menu);
        boolean row = getOrientation() == HORIZONTAL;
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            TextView label = new TextView(context);
            label.setText(item.getTitle());
            label.setPadding(24, 24, 24, 24);
            label.setOnClickListener(v -> {
                // The listener's result is ignored and no item is marked checked, whereas the real
                // view checks the tapped item when the listener returns true.
                if (listener != null) listener.onNavigationItemSelected(item);
            });
            addView(label, new LayoutParams(row ? 0 : LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, row ? 1f : 0f));
        }
    }

    /** The resource id of a layout attribute, whatever its namespace; 0 without. */
    protected static int resourceAttribute(AttributeSet attrs, String name) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                return attrs.getAttributeResourceValue(i, 0);
            }
        }
        return 0;
    }

    public Menu getMenu() {
        return menu;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
}

/*
 * Stand-in for Material's NavigationView: the header layout (app:headerLayout) above the items of
 * the menu resource (app:menu), as the bottom-navigation stand-in shows them.
 */
package com.google.android.material.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class NavigationView extends BottomNavigationView {
    public interface OnNavigationItemSelectedListener extends OnItemSelectedListener {
    }

    private final View header;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A header layout is required here, because resource 0 cannot be inflated; the real view
        // simply has no header without app:headerLayout.
        header = LayoutInflater.from(context).inflate(resourceAttribute(attrs, "headerLayout"), this, false);
        addView(header, 0);
    }

    public View getHeaderView(int index) {
        return index == 0 ? header : null;
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        setOnItemSelectedListener(listener);
    }
}

/*
 * Stand-in for Material's SwipeDismissBehavior: whether a view may be swiped away (v), the swipe
 * direction (j: 0 start to end, 1 end to start) and the dismiss listener (g).
 */
package com.google.android.material.behavior;

import android.view.View;

import dismiss.DismissListener;

public class SwipeDismissBehavior {
    public int j;
    public DismissListener g;

    public boolean v(View view) {
        return true;
    }
}

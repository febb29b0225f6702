/*
 * Stand-in for Material's SwipeDismissBehavior: whether a view may be swiped away, the swipe
 * direction (0 start to end, 1 end to start) and the dismiss listener.
 */
package com.google.android.material.behavior;

import android.view.View;

import dismiss.DismissListener;

public class SwipeDismissBehavior {
    public int swipeDirection;
    public DismissListener listener;

    public boolean canSwipeDismissView(View view) {
        return true;
    }
}

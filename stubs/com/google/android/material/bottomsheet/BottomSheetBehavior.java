/*
 * Stand-in for Material's BottomSheetBehavior: holds the sheet's callbacks.
 */
package com.google.android.material.bottomsheet;

import java.util.ArrayList;

public class BottomSheetBehavior {
    public final ArrayList<Object> callbacks = new ArrayList<>();
}

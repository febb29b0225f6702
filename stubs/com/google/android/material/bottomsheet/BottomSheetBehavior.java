/*
 * Stand-in for Material's BottomSheetBehavior: holds the sheet's callbacks (b0).
 */
package com.google.android.material.bottomsheet;

import java.util.ArrayList;

public class BottomSheetBehavior {
    public final ArrayList<Object> b0 = new ArrayList<>();
}

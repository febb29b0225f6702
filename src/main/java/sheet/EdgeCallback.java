/*
 * Fits a sheet view to the window edges. The constructor pads the sheet's bottom by the bottom
 * system inset. setWindow picks the status-bar icon colour from the sheet's solid background
 * through a version-specific InsetsController.
 */
package sheet;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;

import controller.InsetsController;

import insets.InsetsControllerApi30;
import insets.InsetsControllerBase;

import viewsupport.InsetsState;

import views.WindowViewHelper;

/** Keeps the sheet clear of the navigation bar, and the status bar readable over the sheet. */
public final class EdgeCallback {
    public final View sheet;
    public final InsetsState insets;

    public EdgeCallback(View sheet, InsetsState insets) {
        this.sheet = sheet;
        this.insets = insets;
        // Replaces any bottom padding rather than adding to it, and runs only once, so later inset
        // changes don't reach the sheet through this class.
        sheet.setPadding(sheet.getPaddingLeft(), sheet.getPaddingTop(), sheet.getPaddingRight(), insets.getBottomInset());
    }

    /** Gives the status bar dark icons over a light sheet, light icons over a dark one. */
    public void setWindow(Window window) {
        // Only a plain ColorDrawable gives a single colour to measure; any other background leaves
        // the bars as they are.
        if (window == null || !(sheet.getBackground() instanceof ColorDrawable)) {
            return;
        }
        // Example: white has luminance 1.0, so light is true and the status-bar icons turn dark.
        // Black has 0.0, so they stay light.
        boolean light = Color.luminance(((ColorDrawable) sheet.getBackground()).getColor()) > 0.5f;
        WindowViewHelper viewHelper = new WindowViewHelper(window.getDecorView(), 0);
        InsetsController controller = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? new InsetsControllerApi30(window, viewHelper) : new InsetsControllerBase(window, viewHelper);
        controller.setAppearanceLightStatusBars(light);
    }
}

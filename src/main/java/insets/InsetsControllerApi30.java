/*
 * Sets light status and navigation bars through the window's insets controller.
 */
package insets;

import android.view.Window;
import android.view.WindowInsetsController;

import views.WindowViewHelper;

/** API 30 and up: the window's WindowInsetsController instead of the system-UI flags. */
public class InsetsControllerApi30 extends InsetsControllerBase {
    public InsetsControllerApi30(Window window, WindowViewHelper viewHelper) {
        super(window, viewHelper);
    }

    @Override
    public void setAppearanceLightStatusBars(boolean light) {
        setAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, light);
    }

    @Override
    public void setAppearanceLightNavigationBars(boolean light) {
        setAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, light);
    }

    private void setAppearance(int appearance, boolean on) {
        // The mask limits the change to this one bit, and the value sets or clears it: turning it
        // off passes 0, which clears only that bit and leaves the other appearance flags as they
        // are.
        window.getInsetsController().setSystemBarsAppearance(on ? appearance : 0, appearance);
    }
}

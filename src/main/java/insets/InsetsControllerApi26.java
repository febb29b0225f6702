/*
 * Adds the light navigation-bar flag to the base class, which still handles the status bar. Both
 * go through setFlag, so the other system-UI flags stay as they were.
 */
package insets;

import android.view.View;
import android.view.Window;

import views.WindowViewHelper;

/** API 26 to 29: navigation bars through the system-UI flags too. */
public class InsetsControllerApi26 extends InsetsControllerBase {
    public InsetsControllerApi26(Window window, WindowViewHelper viewHelper) {
        super(window, viewHelper);
    }

    @Override
    public void setAppearanceLightNavigationBars(boolean light) {
        setFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light);
    }
}

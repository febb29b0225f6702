/*
 * Holds the window and the decor-view helper that the subclasses share, and sets single system-UI
 * flags on the decor view.
 */
package insets;

import android.view.View;
import android.view.Window;

import controller.InsetsController;

import views.WindowViewHelper;

/** Below API 26: light status bars through the decor view's system-UI flags; navigation bars stay as they are. */
public class InsetsControllerBase extends InsetsController {
    public final Window window;
    public final WindowViewHelper viewHelper;

    public InsetsControllerBase(Window window, WindowViewHelper viewHelper) {
        this.window = window;
        this.viewHelper = viewHelper;
    }

    @Override
    public void setAppearanceLightStatusBars(boolean light) {
        setFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light);
    }

    @Override
    public void setAppearanceLightNavigationBars(boolean light) {
    }

    protected final void setFlag(int flag, boolean on) {
        View decor = viewHelper.decorView;
        int flags = decor.getSystemUiVisibility();
        // Only the given bit changes: with flags A and B set, clearing B leaves A set, and setting
        // a bit that is already set changes nothing.
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }
}

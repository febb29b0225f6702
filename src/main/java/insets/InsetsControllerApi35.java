/*
 * Adds nothing of its own; every call goes to the API 30 code.
 */
package insets;

import android.view.Window;

import views.WindowViewHelper;

/** API 35: as API 30. */
public class InsetsControllerApi35 extends InsetsControllerApi30 {
    public InsetsControllerApi35(Window window, WindowViewHelper viewHelper) {
        super(window, viewHelper);
    }
}

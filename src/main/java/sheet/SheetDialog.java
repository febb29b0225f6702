/*
 * Turns a plain Dialog into a bottom sheet. setContentView puts the given view into a fresh
 * CoordinatorLayout with the dialog's BottomSheetBehavior and installs inset listeners on both
 * layers. It then sizes the window to full width and wrapped height, pinned to the bottom.
 */
package sheet;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.callbacks.DelegatingCallback;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import coordinator.ChildLayoutParams;

import insets.ViewHelper;

/** A dialog at the bottom of the screen whose content is the sheet view in a CoordinatorLayout. */
public final class SheetDialog extends Dialog {
    public View sheetView;
    /**
     * One behavior per dialog; each setContentView attaches it to the sheet's layout params.
     */
    public final BottomSheetBehavior behavior = new BottomSheetBehavior();
    public EdgeCallback edgeCallback;

    public SheetDialog(Context context) {
        super(context);
        // Must come before any content is set, because the platform rejects feature requests after
        // that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(View view) {
        CoordinatorLayout container = new CoordinatorLayout(getContext());
        ChildLayoutParams params = new ChildLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        params.behavior = behavior;
        container.addView(view, params);
        sheetView = view;
        ViewHelper.setOnApplyWindowInsetsListener(container, new DelegatingCallback(3, container));
        ViewHelper.setOnApplyWindowInsetsListener(view, new DelegatingCallback(2, this));
        super.setContentView(container);
        // Without full width, wrapped height and bottom gravity, the dialog window keeps its
        // default centred layout.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }
}

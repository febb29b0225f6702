/*
 * Base class for bottom sheets. The fragment supplies a SheetDialog as its dialog and createView's
 * result as its view. DialogFragment then sets that view as the dialog's content, so it lands
 * inside the sheet's CoordinatorLayout.
 */
package sheet;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.BaseActivity;

/** A sheet: a dialog fragment shown in a SheetDialog, its view built by createView(). */
public abstract class SheetFragment extends DialogFragment {
    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    public final void setArgs(Bundle args) {
        setArguments(args);
    }

    /** Shows the sheet under the tag at once. */
    public final void present(BaseActivity.Fragments fragments, String tag) {
        show(fragments.manager, tag);
        // Runs the show transaction now, so a lookup by the same tag right after present finds the
        // sheet.
        fragments.manager.executePendingTransactions();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new SheetDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container);
    }
}

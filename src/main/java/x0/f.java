package x0;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.BaseActivity;

import sheet.SheetDialog;

/** A sheet: a dialog fragment shown in a SheetDialog, its view built by t(). */
public abstract class f extends DialogFragment {
    /** The arguments. */
    public Bundle k;

    public abstract View t(LayoutInflater inflater, ViewGroup container);

    public final Context C() {
        return getActivity();
    }

    public final void G(Intent intent) {
        startActivity(intent);
    }

    public final void setArgs(Bundle args) {
        setArguments(args);
        k = args;
    }

    /** Shows the sheet under the tag at once. */
    public final void present(BaseActivity.Fragments fragments, String tag) {
        show(fragments.manager, tag);
        fragments.manager.executePendingTransactions();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new SheetDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return t(inflater, container);
    }
}

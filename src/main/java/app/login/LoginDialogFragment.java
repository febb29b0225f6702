/*
 * Shows the login page in a sheet as a script-enabled WebView whose client runs in dialog mode. A
 * static helper closes the shown login dialog, found by its fragment tag.
 */
package app.login;

import android.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talvolin.mizanseal.MainActivity;

import sheet.SheetFragment;

/** The account login page in a sheet; the sync link it ends on links the account. */
public final class LoginDialogFragment extends SheetFragment {
    /**
     * Must be set before the view is created, since it goes to the WebView client that handles the
     * sync link.
     */
    public MainActivity host;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ModeWebViewClient(2, host));
        // The URL comes from the fragment arguments under login_url, so they must be set before
        // the sheet is shown.
        webView.loadUrl(getArguments().getString("login_url"));
        return webView;
    }

    /** Closes the login dialog if it is shown. */
    public static void dismissShown(MainActivity activity) {
        DialogFragment shown = (DialogFragment) activity.getFragments().findByTag("auth_modal");
        if (shown != null) {
            shown.dismiss();
        }
    }
}

/*
 * Sorts everything the WebView loads. Asset-origin requests are answered from the app's bundled
 * assets. Link clicks are split by sync link first, then by mode and origin. A finished app.html
 * load in the main view hands the section stored in the activity's pendingNav to the page,
 * clearing it first.
 */
package app.login;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.CommonUtils;

import com.talvolin.mizanseal.MainActivity;

import java.io.IOException;

import kotlin.text.StringsKt;

import link.StoreLink;

/**
 * Serves the app's assets under https://appassets.androidplatform.net/. Mode 1 (main WebView)
 * routes other links and runs a pending section once app.html has loaded; mode 2 (login dialog)
 * keeps links in the dialog but for the sync link, which links the account and closes it.
 */
public final class ModeWebViewClient extends WebViewClient {
    private static final String ASSETS = "https://appassets.androidplatform.net/";

    public final int mode;
    public final MainActivity activity;

    public ModeWebViewClient(int mode, MainActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (!url.startsWith(ASSETS)) {
            return null;
        }
        // The path keeps its leading slash, so it is cut off to get an asset name: a request for
        // /app.html opens app.html.
        String path = Uri.parse(url).getPath().substring(1);
        try {
            return new WebResourceResponse(CommonUtils.getMimeType(path), "UTF-8", activity.getAssets().open(path));
        } catch (IOException e) {
            // A missing asset gives null, which leaves the WebView to load the request itself.
            return null;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Matched ignoring case, and checked before the mode test so the sync link is handled in
        // both modes.
        boolean sync = StringsKt.startsWith(url, "mizanseal://sync", true);
        if (sync) {
            activity.handleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            if (mode == 2) {
                LoginDialogFragment.dismissShown(activity);
            }
            return true;
        }
        // Returning false lets this WebView load the URL itself: every other link in the login
        // dialog, and asset pages in the main view.
        if (mode == 2 || url.startsWith(ASSETS)) {
            return false;
        }
        MainActivity.routeUrl(activity, url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        StoreLink pending = activity.pendingNav;
        if (mode == 1 && pending != null && url.startsWith(ASSETS + "app.html")) {
            // Cleared before navigating so that a later app.html load does not open the same
            // section again.
            activity.pendingNav = null;
            activity.navigateInPage(pending.nav, pending.sub);
        }
    }
}

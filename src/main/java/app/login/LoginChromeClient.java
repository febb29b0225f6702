/*
 * Reports page loading on the activity's progress bar and turns windows the page tries to open
 * into routed links. When the page asks for a new window, a bare WebView is handed back through
 * the framework message. The first URL that WebView tries to load goes to the activity's router,
 * and the WebView is then destroyed.
 */
package app.login;

import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvolin.mizanseal.MainActivity;

/** Kind 1: page progress on the progress bar; a window the page opens has its URL routed. */
public final class LoginChromeClient extends WebChromeClient {
    public final MainActivity activity;
    public final int kind;

    public LoginChromeClient(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
        // The bar shows while progress is below 100 and hides at 100, so a finished load leaves no
        // bar behind.
        activity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // This WebView is not added to any layout here; it serves only to catch the URL.
        WebView window = new WebView(activity);
        window.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView popup, String url) {
                MainActivity.routeUrl(activity, url);
                popup.destroy();
                return true;
            }
        });
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(window);
        resultMsg.sendToTarget();
        return true;
    }
}

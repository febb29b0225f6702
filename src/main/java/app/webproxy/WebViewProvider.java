/*
 * Supplies the activity's WebView on demand, reading the field at each call so that a later
 * assignment is seen.
 */
package app.webproxy;

import android.webkit.WebView;

import com.talvolin.mizanseal.MainActivity;

import kotlin.jvm.functions.Function0;

/** Kind 1: hands the bridge the activity's WebView. */
public final class WebViewProvider implements Function0<WebView> {
    public final MainActivity activity;
    public final int kind;

    public WebViewProvider(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public WebView invoke() {
        return activity.webView;
    }
}

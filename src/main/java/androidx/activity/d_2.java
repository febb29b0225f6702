package androidx.activity;

import android.webkit.WebView;

import com.talvolin.mizanseal.MainActivity;

import kotlin.jvm.functions.Function0;

/** Kind 1: hands the bridge the activity's WebView. */
public final class d_2 implements Function0<WebView> {
    public final MainActivity activity;
    public final int kind;

    public d_2(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public WebView invoke() {
        return activity.webView;
    }
}

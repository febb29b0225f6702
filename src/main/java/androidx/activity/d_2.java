package androidx.activity;

import com.talvolin.mizanseal.MainActivity;

/** Kind 1: hands the bridge the activity's WebView. */
public final class d_2 implements p1.a_2 {
    public final MainActivity activity;
    public final int kind;

    public d_2(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Object a() {
        return activity.webView;
    }
}

package androidx.fragment.app;

import android.view.Gravity;

import com.talvolin.mizanseal.MainActivity;

/** Back: an open drawer closes, else the WebView goes back, else the activity finishes. */
public final class x_2 implements Runnable {
    public final MainActivity activity;

    public x_2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.drawerLayout.isDrawerOpen(Gravity.START)) {
            activity.drawerLayout.closeDrawer(Gravity.START);
        } else if (activity.webView.canGoBack()) {
            activity.webView.goBack();
        } else {
            activity.finish();
        }
    }
}

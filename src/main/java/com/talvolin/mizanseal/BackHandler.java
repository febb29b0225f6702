/*
 * Handles one back press on the main activity and takes a single step each time, so repeated
 * presses first close the drawer, then walk back through WebView history, and only then finish.
 */
package com.talvolin.mizanseal;

import android.view.Gravity;

/** Back: an open drawer closes, else the WebView goes back, else the activity finishes. */
public final class BackHandler implements Runnable {
    public final MainActivity activity;

    public BackHandler(MainActivity activity) {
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

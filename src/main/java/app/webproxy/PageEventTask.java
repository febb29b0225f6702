/*
 * Runnables that push native events into the page or keep the native menus in step with it. One
 * class covers three kinds. Each constructor fills three untyped slots in its own order, and run
 * casts them back by kind, so a kind must be paired with its own constructor. Storage and HTTP
 * events go to the page as DOM CustomEvents through evaluateJavascript. The section kind checks
 * the matching item in both the bottom and the drawer menus.
 */
package app.webproxy;

import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.talvolin.mizanseal.MainActivity;

import login.NavItemListener;

import org.json.JSONObject;

/**
 * Tasks that tell the page of native events. Kind 1: a storage change; kind 2: the section the
 * page shows; kind 3: a proxied HTTP response.
 */
public final class PageEventTask implements Runnable {
    public final int kind;
    private final Object first;
    private final Object second;
    private final Object third;

    /** Kind 1: the area, the WebView and the changes JSON. */
    public PageEventTask(String area, WebView webView, String changesJson, int kind) {
        this.kind = kind;
        this.first = area;
        this.second = webView;
        this.third = changesJson;
    }

    /** Kind 2: the bridge, the section and its sub-tab. */
    public PageEventTask(NativeBridge bridge, String navId, String subTab, int kind) {
        this.kind = kind;
        this.first = bridge;
        this.second = navId;
        this.third = subTab;
    }

    /** Kind 3: the request id, the response and the WebView. */
    public PageEventTask(String callbackId, JSONObject response, WebView webView, int kind) {
        this.kind = kind;
        this.first = callbackId;
        // The WebView goes in the second slot and the response in the third, unlike the argument
        // order, to match the casts in run.
        this.second = webView;
        this.third = response;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1 -> dispatch((WebView) second, "mizanseal:storage",
                    "{area: " + JSONObject.quote((String) first) + ", changes: " + third + "}");
            case 2 -> {
                MainActivity activity = ((NativeBridge) first).mainActivity;
                for (int i = 0; i < NavItemListener.ITEMS.length; i++) {
                    // NAVS and SUBS line up by index with ITEMS: section invoices with sub-tab
                    // quick_invoice checks the quick-invoice item in each menu.
                    if (NavItemListener.NAVS[i].equals(second) && NavItemListener.SUBS[i].equals(third)) {
                        check(activity.bottomNav.getMenu(), NavItemListener.ITEMS[i]);
                        check(activity.drawerNav.getMenu(), NavItemListener.ITEMS[i]);
                    }
                }
            }
            case 3 -> dispatch((WebView) second, "mizanseal:http",
                    "{id: " + JSONObject.quote((String) first) + ", response: " + third + "}");
            default -> {
            }
        }
    }

    private static void check(Menu menu, int itemId) {
        MenuItem item = menu.findItem(itemId);
        // An id that is not in the menu is skipped.
        if (item != null) item.setChecked(true);
    }

    private static void dispatch(WebView webView, String event, String detail) {
        // With a null callback, the script's result is dropped.
        webView.evaluateJavascript("window.dispatchEvent(new CustomEvent('" + event + "', {detail: " + detail + "}));", null);
    }
}

/*
 * Tests how the main WebView gets and routes content. Bundled pages are intercepted and served
 * under the assets origin, while other origins fall through to the network. routeUrl and the
 * WebViewClient sort links into in-app pages, custom tabs, the login dialog or account linking.
 * openNativeView opens pages or sheets by name. The chrome client drives the progress bar and
 * sends pop-up windows back through the same routing. The bridge also covers file export and
 * sharing, config output and printing, where two shadows replace the WebView print adapter and the
 * PrintManager.
 */
package com.talvolin.mizanseal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.util.Base64;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.login.LoginChromeClient;
import app.login.StoreSheetFragment;

import billing.PlaySkuCatalog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import login.NavItemListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebContentTest {
    private static final String ASSETS = "https://appassets.androidplatform.net/";

    private static String loaded(MainActivity activity) {
        AppHost.idle();
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    @Test
    public void servesTheAssetsAndRunsAPendingSectionOnce() throws Exception {
        MainActivity activity = AppHost.launch();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // Asset requests are answered from the app's bundled pages with a MIME type set.
        WebResourceResponse page = client.shouldInterceptRequest(activity.webView, ASSETS + "app.html");
        assertEquals("text/html", page.getMimeType());
        String html = new String(page.getData().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html.contains("id=\"account-on\"") && html.contains("openQuickInvoice"));
        // Every navigation id must have a matching data-nav element in app.html.
        for (String nav : NavItemListener.NAVS) {
            assertTrue(nav, html.contains("data-nav=\"" + nav + "\""));
        }
        for (String other : new String[]{"demo.html", "how.html", "whats-new.html"}) {
            assertNotNull(client.shouldInterceptRequest(activity.webView, ASSETS + other));
        }
        // Null means the same path on another origin is not intercepted.
        assertNull(client.shouldInterceptRequest(activity.webView, "https://vendor.example/app.html"));

        // While demo.html is loaded, the section request is held in pendingNav. When app.html
        // finishes loading, it is run once as script and then cleared.
        activity.loadPage(ASSETS + "demo.html");
        activity.openSection("settings", "");
        client.onPageFinished(activity.webView, ASSETS + "app.html");
        assertTrue(shadowOf(activity.webView).getLastEvaluatedJavascript().contains("\"settings\""));
        assertNull(activity.pendingNav);
    }

    @Test
    public void routesLinks() {
        MainActivity activity = AppHost.launch();
        MainActivity.routeUrl(activity, ASSETS + "how.html");
        assertEquals(ASSETS + "how.html", loaded(activity));
        // Blank text and a plain http link are both ignored: the loaded page stays how.html and no
        // activity starts.
        MainActivity.routeUrl(activity, "  ");
        MainActivity.routeUrl(activity, "http://vendor.example/");
        assertEquals(ASSETS + "how.html", loaded(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        MainActivity.routeUrl(activity, "https://vendor.example/pricing");
        AppHost.idle();
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(Uri.parse("https://vendor.example/pricing"), tab.getData());
        // External https links open as a custom tab with the title shown (visibility 1) and a
        // session extra.
        assertEquals(1, tab.getIntExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 0));
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));

        // A login URL that returns to extension-sync.php opens the auth dialog instead of a custom
        // tab.
        MainActivity.routeUrl(activity, "https://portal.example/account/login.php?next=extension-sync.php");
        assertNotNull(activity.getFragments().findByTag("auth_modal"));

        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // Asset pages stay in the WebView (false). The sync link is consumed (true) and links the
        // account.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, ASSETS + "demo.html"));
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "mizanseal://sync?token=T&email=a%40b.example"));
        assertTrue(activity.bridge.storageGet("local", "mizanseal_account").contains("a@b.example"));
    }

    @Test
    public void opensNativeViews() throws Exception {
        MainActivity activity = AppHost.launch();
        activity.bridge.openNativeView("how");
        assertEquals(ASSETS + "how.html", loaded(activity));
        // An unknown view name changes nothing.
        activity.bridge.openNativeView("nothing");
        assertEquals(ASSETS + "how.html", loaded(activity));
        activity.bridge.openNativeView("demo");
        assertEquals(ASSETS + "demo.html", loaded(activity));
        activity.bridge.openNativeView("stores");
        AppHost.idle();
        StoreSheetFragment stores = (StoreSheetFragment) activity.getFragments().findByTag("stores_whatsnew_sheet");
        assertEquals("stores", stores.getArguments().getString("sheet_mode"));

        activity.bridge.openNativeView("play-billing");
        AppHost.idle();
        StoreSheetFragment billing = (StoreSheetFragment) activity.getFragments().findByTag("play_billing_sheet");
        // With no linked account, the status line starts with a fixed prefix.
        assertTrue(billing.getArguments().getString("status_line").startsWith("الوضع المتوافق"));
        billing.dismiss();
        // Links an account straight through the store. The sheet is then reopened, because its
        // status line is fixed in the fragment arguments when it opens.
        activity.vaultStore.linkAccount("T", "A", "S", "a@b.example");
        activity.bridge.openNativeView("play-billing");
        AppHost.idle();
        billing = (StoreSheetFragment) activity.getFragments().findByTag("play_billing_sheet");
        // The linked status line names the account email and the trial plan.
        assertEquals("الحساب المربوط: a@b.example · الباقة: trial", billing.getArguments().getString("status_line"));
    }

    @Test
    public void chromeClientShowsProgressRoutesNewWindowsAndWarnsOfTheGate() {
        MainActivity activity = AppHost.launch();
        LoginChromeClient chrome = (LoginChromeClient) shadowOf(activity.webView).getWebChromeClient();
        // Any progress below 100 shows the bar at that value; reaching 100 hides it.
        chrome.onProgressChanged(activity.webView, 40);
        assertEquals(40, activity.progressBar.getProgress());
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        chrome.onProgressChanged(activity.webView, 100);
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        // onCreateWindow hands a new WebView back through the transport in the message. URLs that
        // window tries to open are loaded in the main WebView.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()));
        WebView.WebViewTransport transport = activity.webView.new WebViewTransport();
        message.obj = transport;
        assertTrue(chrome.onCreateWindow(activity.webView, false, true, message));
        WebView window = transport.getWebView();
        shadowOf(window).getWebViewClient().shouldOverrideUrlLoading(window, ASSETS + "whats-new.html");
        assertEquals(ASSETS + "whats-new.html", loaded(activity));

        activity.navigateInPage("dashboard", "");
        // When the navigation script evaluates to the JSON string "GATE_ACTIVE", a warning toast
        // is shown instead of the section.
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"GATE_ACTIVE\"");
        assertEquals("اربط حسابك أولاً لفتح هذا القسم", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savesAndSharesAFile() throws Exception {
        MainActivity activity = AppHost.launch();
        String data = "data:text/plain;base64," + Base64.encodeToString("hello".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // The name "../re:port.txt" becomes "__re_port.txt", so neither the path separator nor the
        // colon survives into the file name.
        JSONObject saved = new JSONObject(activity.bridge.saveAndShareFile("../re:port.txt", "text/plain", data));
        assertTrue(saved.getBoolean("ok"));
        assertEquals("__re_port.txt", saved.getString("filename"));
        // The file is written under the cache directory's exports folder.
        File file = new File(activity.getCacheDir(), "exports/__re_port.txt");
        assertEquals("hello", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // The share is offered through a chooser wrapping an intent whose stream is a FileProvider
        // content URI for the exported file.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.talvolin.mizanseal.fileprovider/cache/exports/__re_port.txt", uri.toString());

        // Data that is not a data: URL fails with ok false.
        JSONObject failed = new JSONObject(activity.bridge.saveAndShareFile("x.bin", "", "ab=cd"));
        assertFalse(failed.getBoolean("ok"));
    }

    @Test
    public void configListsEverySku() throws Exception {
        JSONObject config = new JSONObject(AppHost.launch().bridge.getConfigJson());
        // The version name and distribution flavor come from the build.
        assertEquals("1.0.0", config.getString("versionName"));
        assertEquals("direct", config.getString("distFlavor"));
        assertEquals(PlaySkuCatalog.specs.size(), config.getJSONArray("playSkus").length());
        // playSkus has one entry per catalog SKU, and entry 9 carries the yearly remote token plan
        // key.
        assertEquals("mzs-remote-token-year", config.getJSONArray("playSkus").getJSONObject(9).getString("plan_key"));
    }

    /** Robolectric's WebView has no renderer: this stands in for its print adapter. */
    @Implements(WebView.class)
    public static class PrintableWebView extends ShadowWebView {
        /**
         * Returns an adapter whose callbacks do nothing, so printPage has an adapter to hand over
         * even though no pages are ever produced.
         */
        @Implementation
        protected PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
            return new PrintDocumentAdapter() {
                @Override
                public void onLayout(PrintAttributes old, PrintAttributes attributes, CancellationSignal signal, LayoutResultCallback callback, Bundle extras) {
                }

                @Override
                public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal signal, WriteResultCallback callback) {
                }
            };
        }
    }

    /** Records the print job that the host's print system would take. */
    @Implements(PrintManager.class)
    public static class RecordingPrintManager {
        /**
         * Static, so the test can read the last job after the bridge call; each print() call
         * overwrites the previous values.
         */
        static String jobName;
        static PrintAttributes jobAttributes;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            jobName = name;
            jobAttributes = attributes;
            // No real PrintJob exists here, so print() answers null.
            return null;
        }
    }

    @Test
    @Config(shadows = {PrintableWebView.class, RecordingPrintManager.class})
    public void printsABlankTitleAsTheDefaultDocumentOnA4() {
        MainActivity activity = AppHost.launch();
        // A title of only whitespace falls back to the default document name.
        activity.bridge.printPage(" ");
        AppHost.idle();
        assertEquals("MizanSeal-Document", RecordingPrintManager.jobName);
        // The job is requested on A4 paper.
        assertEquals(PrintAttributes.MediaSize.ISO_A4, RecordingPrintManager.jobAttributes.getMediaSize());
    }
}

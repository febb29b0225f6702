/*
 * Exposes a JavaScript interface to the app's WebView, through which page script reads config and
 * USB token status, reads and writes VaultStore storage areas, sends HTTP requests, exports files
 * to the share sheet and triggers native UI. Interface calls arrive off the UI thread. So view
 * work is wrapped in a NativeActionTask or PageEventTask and posted to the WebView, while HTTP
 * requests run as ProxyRequestTask on a four-thread pool. Storage changes build a {key:
 * {oldValue}} map, return it as JSON, and pass it to runScript so the page is told what changed.
 */
package app.webproxy;

import tasks.AccountSyncCallback;

import storage.VaultStore;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import app.callbacks.DelegatingCallback;

import app.util.CommonUtils;

import billing.PlaySkuCatalog;
import billing.PlaySkuSpec;

import prefs.VaultPreferences;

import com.talvolin.mizanseal.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class NativeBridge {
    /**
     * activity and mainActivity are both MainActivity references passed in separately. activity
     * serves as the Context for starting activities and for file paths, and mainActivity for page
     * loads, sheets and dialogs.
     */
    public final MainActivity activity;
    /**
     * The provider is invoked on every call, so each post targets whatever WebView it returns at
     * that moment rather than a cached one.
     */
    public final WebViewProvider webViewProvider;
    public final VaultStore vault;
    public final DelegatingCallback usbDetector;
    public final MainActivity mainActivity;
    /**
     * A fixed pool of four threads runs the proxied HTTP requests, so any requests beyond four
     * wait in its queue.
     */
    public final ExecutorService executor;

    public NativeBridge(MainActivity activity, WebViewProvider webViewProvider, VaultStore vaultStore, DelegatingCallback usbDetector, MainActivity mainActivity) {
        Intrinsics.checkNotNullParameter(vaultStore, "vaultStore");
        Intrinsics.checkNotNullParameter(usbDetector, "usbDetector");
        this.activity = activity;
        this.webViewProvider = webViewProvider;
        this.vault = vaultStore;
        this.usbDetector = usbDetector;
        this.mainActivity = mainActivity;
        this.executor = Executors.newFixedThreadPool(4);
    }

    /**
     * Skips payloads that are "{}" or blank, so the page is notified only when something changed.
     * Otherwise it posts a kind-1 PageEventTask carrying the area and the change JSON.
     */
    public final void runScript(String area, String payload) {
        if (payload.equals("{}") || StringsKt.isBlank(payload)) return;
        WebView wv = this.webViewProvider.invoke();
        wv.post(new PageEventTask(area, wv, payload, 1));
    }

    @JavascriptInterface
    public final String completeAccountSync(String token, String assertion, String signature, String email) throws JSONException {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(assertion, "assertion");
        Intrinsics.checkNotNullParameter(signature, "signature");
        Intrinsics.checkNotNullParameter(email, "email");
        JSONObject result = this.vault.linkAccount(token, assertion, signature, email);
        WebView wv = this.webViewProvider.invoke();
        wv.post(new AccountSyncCallback(12, this));
        JSONObject json = new JSONObject();
        json.put("ok", true);
        json.put("account", result);
        String res = json.toString();
        Intrinsics.checkNotNullExpressionValue(res, "toString(...)");
        return res;
    }

    @JavascriptInterface
    public final String getConfigJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("versionName", "1.0.0");
        json.put("versionCode", 10003);
        json.put("distFlavor", "direct");
        json.put("allowExternalCheckout", true);
        
        List<PlaySkuSpec> skus = PlaySkuCatalog.specs;
        JSONArray skusArr = new JSONArray();
        for (PlaySkuSpec spec : PlaySkuCatalog.specs) {
            JSONObject skuObj = new JSONObject();
            skuObj.put("sku", spec.sku);
            skuObj.put("title_ar", spec.titleAr);
            skuObj.put("price_display", spec.priceDisplayAr);
            skuObj.put("period_ar", spec.periodAr);
            skuObj.put("plan_key", spec.planKey);
            skusArr.put(skuObj);
        }
        json.put("playSkus", skusArr);
        json.put("appOrigin", "https://appassets.androidplatform.net");
        json.put("privacyUrl", "https://app.vendor.example/privacy.html");
        json.put("downloadsHubUrl", "https://app.vendor.example/#downloads");
        
        String res = json.toString();
        Intrinsics.checkNotNullExpressionValue(res, "toString(...)");
        return res;
    }

    @JavascriptInterface
    public final String getTokenStatus() {
        // The JSON shape here is whatever the device list's toString produces.
        String res = this.usbDetector.listUsbDevices().toString();
        Intrinsics.checkNotNullExpressionValue(res, "toString(...)");
        return res;
    }

    @JavascriptInterface
    public final void httpRequestAsync(String reqId, String method, String url, String headersJsonString, String bodyText) {
        Intrinsics.checkNotNullParameter(reqId, "reqId");
        Intrinsics.checkNotNullParameter(method, "method");
        Intrinsics.checkNotNullParameter(url, "url");
        ProxyRequestTask task = new ProxyRequestTask(method, url, headersJsonString, bodyText, this, reqId);
        executor.execute(task);
    }

    @JavascriptInterface
    public final void onWebNavigationSync(String navId, String subTab) {
        Intrinsics.checkNotNullParameter(navId, "navId");
        Intrinsics.checkNotNullParameter(subTab, "subTab");
        WebView wv = this.webViewProvider.invoke();
        // Posts a kind-2 PageEventTask with the navigation id and sub-tab.
        wv.post(new PageEventTask(this, navId, subTab, 2));
    }

    @JavascriptInterface
    public final void openExternalUrl(String rawUrl) {
        Intrinsics.checkNotNullParameter(rawUrl, "rawUrl");
        // Surrounding whitespace is trimmed and an empty result is ignored. Routing by URL prefix
        // happens later in the posted task.
        String url = StringsKt.trim(rawUrl).toString();
        if (url.length() == 0) return;
        WebView wv = this.webViewProvider.invoke();
        wv.post(new NativeActionTask(url, this, 2)); // using index 2 for external url
    }

    @JavascriptInterface
    public final void openNativeView(String action) {
        Intrinsics.checkNotNullParameter(action, "action");
        WebView wv = this.webViewProvider.invoke();
        wv.post(new NativeActionTask(action, this, 0));
    }

    @JavascriptInterface
    public final void printPage(String jobTitle) {
        Intrinsics.checkNotNullParameter(jobTitle, "jobTitle");
        WebView wv = this.webViewProvider.invoke();
        wv.post(new NativeActionTask(this, jobTitle, 1));
    }

    @JavascriptInterface
    public final String saveAndShareFile(String filename, String mimeType, String base64Data) throws JSONException {
        MainActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(filename, "filename");
        Intrinsics.checkNotNullParameter(mimeType, "mimeType");
        Intrinsics.checkNotNullParameter(base64Data, "base64Data");
        try {
            Pattern unsafeCompile = Pattern.compile("[\\\\/:*?\"<>|\\x00-\\x1F]");
            Intrinsics.checkNotNullExpressionValue(unsafeCompile, "compile(...)");
            String safeReplaced = unsafeCompile.matcher(filename).replaceAll("_");
            Intrinsics.checkNotNullExpressionValue(safeReplaced, "replaceAll(...)");
            Pattern dotCompile = Pattern.compile("\\.{2,}");
            Intrinsics.checkNotNullExpressionValue(dotCompile, "compile(...)");
            String safeName = dotCompile.matcher(safeReplaced).replaceAll("_");
            Intrinsics.checkNotNullExpressionValue(safeName, "replaceAll(...)");
            String safeName2 = StringsKt.trim(safeName).toString();
            String resolvedName = safeName2.length() == 0 ? "mizanseal-export.bin" : safeName2;
            
            // Files land in the cache's exports folder, and an existing file with the same name is
            // overwritten. The mkdirs result is ignored, so a missing folder only shows up when
            // the stream opens, and the catch then reports it.
            File exportsDir = new File(activity.getCacheDir(), "exports");
            exportsDir.mkdirs();
            File dst = new File(exportsDir, resolvedName);
            
            String cleanBase64 = base64Data;
            // Accepts a data URL by removing everything up to and including the first "base64," (7
            // characters). For example "data:application/pdf;base64,XXXX" keeps "XXXX", and plain
            // base64 passes through unchanged.
            int index = StringsKt.indexOf(base64Data, "base64,", 0, false);
            if (index != -1) {
                cleanBase64 = base64Data.substring(index + 7, base64Data.length());
                Intrinsics.checkNotNullExpressionValue(cleanBase64, "substring(...)");
            }
            // Malformed base64 throws IllegalArgumentException, which the catch below turns into
            // an error result.
            byte[] decodedBytes = Base64.decode(cleanBase64, Base64.DEFAULT);
            Intrinsics.checkNotNull(decodedBytes);
            
            try (FileOutputStream fos = new FileOutputStream(dst)) {
                fos.write(decodedBytes);
            }
            
            // getUriForFile throws unless a FileProvider with this authority declares a path
            // covering the exports folder. Failures after the write leave the file in place.
            Uri shareUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", dst);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(StringsKt.isBlank(mimeType) ? "application/octet-stream" : mimeType);
            shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, resolvedName);
            // The read grant lets the chosen app open the content URI. A blank MIME type falls
            // back to application/octet-stream.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent shareChooser = Intent.createChooser(shareIntent, "مشاركة / حفظ الملف");
            shareChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(shareChooser);
            
            JSONObject json = new JSONObject();
            json.put("ok", true);
            json.put("filename", resolvedName);
            json.put("bytes", decodedBytes.length);
            String res = json.toString();
            Intrinsics.checkNotNull(res);
            return res;
        } catch (Throwable th) {
            JSONObject fail = new JSONObject();
            fail.put("ok", false);
            String errorMsg = th.getMessage();
            fail.put("error", errorMsg != null ? errorMsg : "EXPORT_FAILED");
            String res = fail.toString();
            Intrinsics.checkNotNull(res);
            return res;
        }
    }

    @JavascriptInterface
    public final void startAccountLogin(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        WebView wv = this.webViewProvider.invoke();
        wv.post(new NativeActionTask(this, url, 3));
    }

    @JavascriptInterface
    public final String storageClear(String area) throws JSONException {
        Intrinsics.checkNotNullParameter(area, "area");
        VaultStore cs = this.vault;
        Object monitor = cs.lock;
        String res;
        synchronized (monitor) {
            Map<String, String> removedEntries = cs.readAll(area);
            JSONObject changesObj = new JSONObject();
            for (Map.Entry<String, String> entry : removedEntries.entrySet()) {
                String key = entry.getKey();
                String valString = entry.getValue();
                // An entry whose stored text parses to null is still listed, just with an empty
                // change object.
                Object val = CommonUtils.parseJsonValue(valString);
                JSONObject changeEntry = new JSONObject();
                if (val != null) {
                    changeEntry.put("oldValue", val);
                }
                changesObj.put(key, changeEntry);
            }
            VaultPreferences editor = cs.preferencesFor(area);
            if (editor == null) {
                cs.memoryStore.clear();
            } else {
                SharedPreferences.Editor ed = editor.edit();
                ed.clear();
                ed.commit();
            }
            res = changesObj.toString();
            Intrinsics.checkNotNullExpressionValue(res, "toString(...)");
        }
        runScript(area, res);
        return res;
    }

    @JavascriptInterface
    public final String storageGet(String area, String keysJson) {
        Intrinsics.checkNotNullParameter(area, "area");
        return this.vault.getItems(area, keysJson);
    }

    @JavascriptInterface
    public final String storageRemove(String area, String keysJson) throws JSONException {
        Intrinsics.checkNotNullParameter(area, "area");
        Intrinsics.checkNotNullParameter(keysJson, "keysJson");
        VaultStore cs = this.vault;
        Object monitor = cs.lock;
        String res;
        synchronized (monitor) {
            List parsedKeys = CommonUtils.parseKeys(keysJson);
            Map oldItems = cs.readAll(area);
            JSONObject changesObj = new JSONObject();
            VaultPreferences pref = cs.preferencesFor(area);
            SharedPreferences.Editor ed = null;
            if (pref != null) {
                ed = pref.edit();
            }
            
            for (Object keyObj : parsedKeys) {
                String key = (String)keyObj;
                if (oldItems.containsKey(key)) {
                    String valString = (String)oldItems.get(key);
                    Object oldValue = CommonUtils.parseJsonValue(valString);
                    JSONObject changeEntry = new JSONObject();
                    if (oldValue != null) {
                        changeEntry.put("oldValue", oldValue);
                    }
                    changesObj.put(key, changeEntry);
                }
                if (ed != null) {
                    ed.remove(key);
                } else {
                    // Areas without preferences remove keys from memoryStore directly.
                    cs.memoryStore.remove(key);
                }
            }
            if (ed != null) {
                ed.commit();
            }
            res = changesObj.toString();
            Intrinsics.checkNotNullExpressionValue(res, "toString(...)");
        }
        runScript(area, res);
        return res;
    }

    @JavascriptInterface
    public final String storageSet(String area, String itemsJson) throws JSONException {
        Intrinsics.checkNotNullParameter(area, "area");
        Intrinsics.checkNotNullParameter(itemsJson, "itemsJson");
        String res = this.vault.setItems(area, itemsJson);
        runScript(area, res);
        return res;
    }
}

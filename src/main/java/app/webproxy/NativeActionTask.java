/*
 * Runs one native action on the thread that the WebView's post delivers it to, with the branch
 * chosen by kind. Kind 0 opens an in-app page or a bottom sheet by action name. Kind 1 prints the
 * current WebView as an A4 job. Kind 2 routes a URL to the in-app loader, the login dialog or a
 * Custom Tab with a browser fallback. Any other kind opens the login dialog with the argument.
 * NativeBridge builds these tasks inside its JavaScript-interface methods and posts them to the
 * WebView, so all activity and view work happens on the UI thread.
 */
package app.webproxy;

import storage.VaultStore;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.WebView;

import com.talvolin.mizanseal.MainActivity;

import app.login.StoreSheetFragment;

import customtabs.CustomTabsIntent;
import customtabs.CustomTabsIntentBuilder;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class NativeActionTask implements Runnable {

    /**
     * Kind picks the branch in run. NativeBridge posts 0 through 3, and every value above 2 ends
     * in the login-dialog branch.
     */
    public final int kind;

    public final NativeBridge bridge;

    public final String argument;

    /**
     * The two constructors set the same fields and differ only in parameter order. NativeBridge
     * uses this order for kinds 0 and 2, and the other order for kinds 1 and 3.
     */
    public NativeActionTask(String argument, NativeBridge bridge, int kind) {
        this.kind = kind;
        this.argument = argument;
        this.bridge = bridge;
    }

    public NativeActionTask(NativeBridge bridge, String argument, int kind) {
        this.kind = kind;
        this.bridge = bridge;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0 -> {
                // Unknown action names reach the empty default branch and do nothing. A null
                // argument would throw from the string switch, which openNativeView's null check
                // prevents.
                switch (argument) {
                    case "demo" ->
                            this.bridge.mainActivity.loadPage("https://appassets.androidplatform.net/demo.html");
                    case "how" ->
                            this.bridge.mainActivity.loadPage("https://appassets.androidplatform.net/how.html");
                    // Both sheet actions go through the same activity method, with the action name
                    // passed as the sheet mode.
                    case "whats-new" -> this.bridge.mainActivity.showWhatsNewSheet("whats-new");
                    case "stores" -> this.bridge.mainActivity.showWhatsNewSheet("stores");
                    case "play-billing" -> {
                        MainActivity activity = this.bridge.mainActivity;
                        VaultStore vault = activity.vaultStore;
                        // vaultStore is a late-initialised property, so reading it before it is
                        // set throws here instead of carrying on with null.
                        if (vault == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("vaultStore");
                            throw null;
                        }
                        // The result is a JSON object keyed by the requested names. Any parse
                        // failure is swallowed and leaves local null, which selects the generic
                        // status text below.
                        String linkedRaw = vault.getItems("local", "[\"mizanseal_account\"]");
                        JSONObject local = null;
                        try {
                            JSONObject o = new JSONObject(linkedRaw);
                            local = o.optJSONObject("mizanseal_account");
                        } catch (Throwable ignored) {
                        }
                        // A linked account shows its email and plan key, and a missing plan_key
                        // reads as "trial". An unlinked, absent or unparsable record gets the
                        // fixed Arabic text.
                        String statusLine = (local != null && local.optBoolean("linked", false))
                                ? "الحساب المربوط: " + local.optString("email", "") + " · الباقة: " + local.optString("plan_key", "trial")
                                : "الوضع المتوافق مع Google Play — 3 توقيعات مجانية عن بُعد + محاكي التشفير متاح فوراً";
                        Intrinsics.checkNotNullParameter(statusLine, "statusLine");
                        StoreSheetFragment sheet = new StoreSheetFragment();
                        // The sheet takes its mode and status text from this arguments bundle, and
                        // the tag names the fragment that present adds.
                        Bundle bundle = new Bundle();
                        bundle.putString("sheet_mode", "play-billing");
                        bundle.putString("status_line", statusLine);
                        sheet.setArgs(bundle);
                        sheet.activity = activity;
                        sheet.present(activity.getFragments(), "play_billing_sheet");
                    }
                    default -> {
                    }
                }
            }
            case 1 -> {
                MainActivity activity = this.bridge.mainActivity;
                String jobTitle = argument;
                // An empty or whitespace-only title falls back to a default name. The same title
                // labels both the print adapter and the print job.
                if (StringsKt.isBlank(jobTitle)) {
                    jobTitle = "MizanSeal-Document";
                }
                Object printService = activity.getSystemService(Context.PRINT_SERVICE);
                // When the print service is not a PrintManager, the action silently does nothing.
                PrintManager printManager = printService instanceof PrintManager ? (PrintManager) printService : null;
                if (printManager != null) {
                    WebView webView = activity.webView;
                    if (webView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("webView");
                        throw null;
                    }
                    PrintDocumentAdapter adapter = webView.createPrintDocumentAdapter(jobTitle);
                    Intrinsics.checkNotNullExpressionValue(adapter, "createPrintDocumentAdapter(...)");
                    // Only the paper size is fixed to A4. The print dialog leaves every other
                    // attribute to the user.
                    PrintAttributes attributes = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build();
                    printManager.print(jobTitle, adapter, attributes);
                }
            }
            case 2 -> {
                String rawUrl = this.argument;
                Intrinsics.checkNotNullParameter(rawUrl, "rawUrl");
                // The app-asset origin is matched case-sensitively and stays in the WebView. The
                // login prefix is matched case-insensitively and also needs the sync page name
                // somewhere in the URL.
                if (StringsKt.startsWith(rawUrl, "https://appassets.androidplatform.net/", false)) {
                    this.bridge.mainActivity.loadPage(rawUrl);
                } else if (StringsKt.startsWith(rawUrl, "https://vendor.example/account/login.php", true) && StringsKt.contains(rawUrl, "extension-sync.php", false)) {
                    this.bridge.mainActivity.openLoginDialog(rawUrl);
                } else if (StringsKt.startsWith(rawUrl, "https://", true)) {
                    boolean launched = false;
                    try {
                        CustomTabsIntentBuilder builder = new CustomTabsIntentBuilder();
                        // A value of 1 for this Custom Tabs extra asks for the page title to be
                        // shown in the tab's toolbar.
                        builder.intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1);
                        CustomTabsIntent tabs = builder.build();
                        Intent intent = tabs.intent;
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Context context = this.bridge.activity;
                        intent.setData(Uri.parse(rawUrl));
                        context.startActivity(intent, tabs.startOptions);
                        // launched turns true only after startActivity returns. Any exception,
                        // such as no app to handle the intent, leads to the plain ACTION_VIEW
                        // fallback, whose own failure is swallowed.
                        launched = true;
                    } catch (Throwable ignored) {
                    }
                    if (!launched) {
                        try {
                            Intent fallback = new Intent(Intent.ACTION_VIEW, Uri.parse(rawUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Intrinsics.checkNotNullExpressionValue(fallback, "addFlags(...)");
                            this.bridge.activity.startActivity(fallback);
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }
            // Kind 3 comes from startAccountLogin and lands here. The argument goes to the login
            // dialog without the prefix checks used for kind 2.
            default -> this.bridge.mainActivity.openLoginDialog(argument);
        }
    }
}

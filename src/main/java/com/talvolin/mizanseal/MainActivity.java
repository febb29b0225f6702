/*
 * Hosts one WebView dashboard served from the app's asset origin and gives its scripts native
 * features through a JavaScript interface. onCreate sets up window insets, views and listeners,
 * then creates or reuses an AES-256-GCM key in the Android Keystore that backs the two encrypted
 * preference files of VaultStore. It then builds the NativeBridge from that store and the USB
 * detector, and only after that configures and loads the WebView. Every incoming intent, the
 * launch one included, is checked for a sync deep link whose token is saved to the vault before
 * the dashboard reloads. The USB receiver lives from onStart to onStop, and each start refreshes
 * the USB status pill.
 */
package com.talvolin.mizanseal;

import account.CustomTabsResult;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import base.BaseActivity;
import base.ContextReadyListener;
import base.UsbReceiver;

import billing.BillingAdapter;

import app.callbacks.DelegatingCallback;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import compat.ReceiverCompat;

import controller.InsetsController;

import crypto.MasterKey;
import crypto.MasterKeyLock;
import crypto.SecurePrefs;

import insets.InsetsControllerApi26;
import insets.InsetsControllerApi30;
import insets.InsetsControllerApi35;
import insets.InsetsControllerBase;
import insets.InsetsPaddingListener;
import insets.ViewHelper;

import link.StoreLink;

import app.login.LoginChromeClient;
import app.login.LoginDialogFragment;
import app.login.ModeWebViewClient;
import app.login.NavClickListener;
import login.NavItemListener;
import app.login.StoreSheetFragment;
import app.login.SyncResultCallback;
import app.login.WindowInsetsListener;

import state.StateProvider;

import storage.VaultStore;

import views.WindowViewHelper;

import app.webproxy.NativeBridge;
import app.webproxy.WebViewProvider;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.ProviderException;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * يغلّف لوحة mizanseal (app.html) ويمنح الويب وصولاً أصلياً
 * عبر جسر "MizanAndroidBridge".
 */
public final class MainActivity extends BaseActivity {
    /**
     * Used both as the page to load and as the prefix that tells whether the dashboard is already
     * showing, so a URL with a query or fragment after it still counts as the dashboard.
     */
    private static final String START_URL = "https://appassets.androidplatform.net/app.html";
    static final String BRIDGE_NAME = "MizanAndroidBridge";

    public DrawerLayout drawerLayout;
    public WebView webView;
    public ProgressBar progressBar;
    public BottomNavigationView bottomNav;
    public NavigationView drawerNav;
    public TextView usbPill;
    public boolean resumed = false;

    /**
     * خزنة مشفّرة بمفتاح من Android Keystore، مع كاش في الذاكرة.
     */
    public VaultStore vaultStore;

    /** NativeBridge — جسر موحّد يكشف الأمر الأصلية للـ WebView. */
    public NativeBridge bridge;

    public BillingAdapter billingAdapter;

    // ─── ربط وحدات USB ────────────────────────────────────────────────
    public DelegatingCallback usbDetector;
    /**
     * Built at field initialisation with this activity, so it exists before onStart registers it
     * and onStop unregisters it.
     */
    public final UsbReceiver usbReceiver = new UsbReceiver(1, this);

    // ─── ربط وحدات الحساب ────────────────────────────────────────────────
    public CustomTabsResult accountSync;

    /**
     * وجهة تنقل (القسم، التبويب الفرعي) تُحفظ عند إعادة تحميل app.html.
     */
    public StoreLink pendingNav;

    public MainActivity() {
        // Registered in the constructor so the saved-state hook and the context-ready listener are
        // in place before onCreate runs.
        savedStateController.registry.register("androidx:appcompat", new StateProvider(this));
        addContextReadyListener(new ContextReadyListener(this));
    }

    /** يوجّه الرابط: أصول التطبيق داخل WebView، ورابط المزامنة لنافذة الدخول، وأي https آخر للخارج. */
    public static final void routeUrl(MainActivity activity, String url) {
        // Order matters: same-origin asset URLs are checked first and compared case-sensitively,
        // the login prefix needs the sync page in the URL as well, and any other https link goes
        // out through the bridge. Blank, http or custom-scheme URLs fall through and are dropped
        // silently. For example, the login URL with extension-sync.php opens the dialog, while the
        // same login URL without it is sent to an external browser.
        if (!isBlank(url)) {
            if (url.startsWith("https://appassets.androidplatform.net/")) {
                activity.webView.loadUrl(url);
            } else if (startsWithIgnoreCase(url, "https://portal.example/account/login.php")
                    && url.contains("extension-sync.php")) {
                activity.openLoginDialog(url);
            } else if (startsWithIgnoreCase(url, "https://")) {
                activity.bridge.openExternalUrl(url);
            }
        }
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Window window = getWindow();
        WindowViewHelper viewHelper = new WindowViewHelper(getWindow().getDecorView(), 4);
        int sdk = Build.VERSION.SDK_INT;
        InsetsController controller;
        // The insets controller variant is picked from the highest SDK level the device meets, so
        // a device on API 33 gets the API 30 variant.
        if (sdk >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            controller = new InsetsControllerApi35(window, viewHelper);
        } else if (sdk >= Build.VERSION_CODES.R) {
            controller = new InsetsControllerApi30(window, viewHelper);
        } else if (sdk >= Build.VERSION_CODES.O) {
            controller = new InsetsControllerApi26(window, viewHelper);
        } else {
            controller = new InsetsControllerBase(window, viewHelper);
        }
        controller.setAppearanceLightStatusBars(false);
        controller.setAppearanceLightNavigationBars(true);

        final View root = findViewById(R.id.root);
        drawerLayout = findViewById(R.id.drawerLayout);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        bottomNav = findViewById(R.id.bottomNav);
        drawerNav = findViewById(R.id.drawerNav);
        usbPill = findViewById(R.id.usbPill);

        // ─── إدخال الأطراف لحاوية الويب ولدرج التنقل ───
        View webContainer = findViewById(R.id.webContainer);
        // The web container gets a listener that also knows the root view, while the drawer only
        // gets an insets padding listener.
        ViewHelper.setOnApplyWindowInsetsListener(webContainer, new WindowInsetsListener(root, this, 1));
        ViewHelper.setOnApplyWindowInsetsListener(drawerNav, new InsetsPaddingListener(17));

        // ─── أزرار الويف ─────────────────────────────────────────────────
        MaterialToolbar toolbar = findViewById(R.id.topAppBar);
        toolbar.setNavigationOnClickListener(new NavClickListener(this, 1));
        findViewById(R.id.btnWhatsNew).setOnClickListener(new NavClickListener(this, 2));
        findViewById(R.id.btnGoogle).setOnClickListener(new NavClickListener(this, 3));

        View header = drawerNav.getHeaderView(0);
        // Both checks let a layout without a header or without the version label skip this step
        // instead of crashing.
        if (header != null) {
            TextView versionText = header.findViewById(R.id.drawerVersion);
            if (versionText != null) {
                versionText.setText("v1.0.0 · Direct APK");
            }
        }

        // ─── VaultStore + Keystore ──────────────────────────────────────
        try {
            VaultStore store = new VaultStore();
            Context appContext = getApplicationContext();
            // مفتاح رئيسي AES-256-GCM في Android Keystore، يُنشأ إن لم يكن موجوداً
            KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder("_androidx_security_master_key_",
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setKeySize(256)
                    .build();
            // These checks run on the freshly built spec and throw before the keystore is touched.
            // The spec must ask for a 256-bit key, exactly GCM, no padding and both encrypt and
            // decrypt, and if it requires user authentication its validity must be at least one
            // second.
            if (spec == null) {
                throw new NullPointerException("KeyGenParameterSpec was null after build() check");
            }
            if (spec.getKeySize() != 256) {
                throw new IllegalArgumentException(
                        "invalid key size, want 256 bits got " + spec.getKeySize() + " bits");
            }
            if (!Arrays.equals(spec.getBlockModes(), new String[]{KeyProperties.BLOCK_MODE_GCM})) {
                throw new IllegalArgumentException(
                        "invalid block mode, want GCM got " + Arrays.toString(spec.getBlockModes()));
            }
            if (spec.getPurposes() != (KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)) {
                throw new IllegalArgumentException(
                        "invalid purposes mode, want PURPOSE_ENCRYPT | PURPOSE_DECRYPT got " + spec.getPurposes());
            }
            if (!Arrays.equals(spec.getEncryptionPaddings(), new String[]{KeyProperties.ENCRYPTION_PADDING_NONE})) {
                throw new IllegalArgumentException(
                        "invalid padding mode, want NoPadding got " + Arrays.toString(spec.getEncryptionPaddings()));
            }
            if (spec.isUserAuthenticationRequired() && spec.getUserAuthenticationValidityDurationSeconds() < 1) {
                throw new IllegalArgumentException("per-operation authentication is not supported (UserAuthenticationValidityDurationSeconds must be >0)");
            }
            // Holding the shared lock across the alias check and key creation stops two callers
            // from each seeing the alias as missing and generating a key.
            synchronized (MasterKeyLock.LOCK) {
                String alias = spec.getKeystoreAlias();
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                // A null parameter is how the AndroidKeyStore instance is initialised; it has no
                // file to read.
                keyStore.load(null);
                // A key is generated only when the alias is absent, so an existing key is reused
                // and data encrypted on earlier runs stays readable.
                if (!keyStore.containsAlias(alias)) {
                    try {
                        KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                        generator.init(spec);
                        generator.generateKey();
                    } catch (ProviderException e) {
                        // ProviderException is unchecked, so it is wrapped to leave every keystore
                        // failure as a GeneralSecurityException.
                        throw new GeneralSecurityException(e.getMessage(), e);
                    }
                }
            }
            MasterKey masterKey = new MasterKey(spec.getKeystoreAlias(), spec);
            // Two separate preference files share one master key; the in-memory map and lock
            // object are set here as well, before the store is published to the field.
            store.localPrefs = SecurePrefs.create(appContext, "mizanseal_vault_local", masterKey);
            store.syncPrefs = SecurePrefs.create(appContext, "mizanseal_vault_sync", masterKey);
            store.memoryStore = new ConcurrentHashMap<>();
            store.lock = new Object();
            vaultStore = store;
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown as is, so onCreate fails rather than going
            // on with vaultStore left null.
            throw sneakyThrow(thrown);
        }

        // ─── ربط وحدات USB لـ NativeBridge ──────────────────────────────
        usbDetector = new DelegatingCallback(1, this);
        // The bridge takes vaultStore and usbDetector, so both must exist before it is built.
        accountSync = new CustomTabsResult(this);

        billingAdapter = new BillingAdapter();

        // ─── NativeBridge ──────────────────────────────────────────
        bridge = new NativeBridge(
                this,
                new WebViewProvider(this, 1),
                vaultStore,
                usbDetector,
                this
        );

        // ─── إعداد WebView ───────────────────────────────────────────────
        WebSettings ws = webView.getSettings();
        // Scripts and DOM storage are turned on for the dashboard, while file and content URLs are
        // turned off and mixed content is blocked.
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(false);
        ws.setAllowFileAccess(false);
        ws.setAllowContentAccess(false);
        // Pop-up windows are allowed here; how they open is left to the chrome client set below.
        ws.setSupportMultipleWindows(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);

        // تسجيل الجسر
        webView.addJavascriptInterface(bridge, BRIDGE_NAME);

        // The JavaScript interface is added before any page loads, because a WebView only shows an
        // interface to pages loaded after it is added.
        webView.setWebChromeClient(new LoginChromeClient(this, 1));

        webView.setWebViewClient(new ModeWebViewClient(1, this));

        // ─── التنقل السفلي ───────────────────────────────────────
        bottomNav.setOnItemSelectedListener(new NavItemListener(this));
        // The bottom bar and the drawer each get their own listener instance, both bound to this
        // activity.
        drawerNav.setNavigationItemSelectedListener(new NavItemListener(this));

        // زر الرجوع
        getBackDispatcher().addCallback(this, new BackHandler(this));

        // ─── USB ────────────────────────────────────────────────────────
        refreshUsbStatus();

        // ─── معالجة رابط الإطلاق ─────────────────────────────────
        handleIntent(getIntent());

        // ─── التحميل ───────────────────────────────────────────────
        if (savedInstanceState == null) {
            // A fresh launch loads the dashboard, while a recreated activity restores the history
            // saved in onSaveInstanceState and does not reload.
            webView.loadUrl(START_URL);
        } else {
            webView.restoreState(savedInstanceState);
        }
    }

    @Override
    public final void onDestroy() {
        // The WebView is torn down before the superclass finishes destroying the activity.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreState in onCreate; without it a recreated activity would come back
        // with an empty WebView.
        webView.saveState(outState);
    }

    @Override
    public final void onStart() {
        super.onStart();

        // تسجيل مستقبل USB
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);

        // From API 33 the receiver goes through the compatibility helper; older versions use the
        // plain registration call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ReceiverCompat.registerReceiver(this, usbReceiver, filter);
        } else {
            registerReceiver(usbReceiver, filter);
        }

        // تحديث حالة USB
        refreshUsbStatus();
    }

    @Override
    public final void onStop() {
        try {
            // Unregistering a receiver that is not registered throws, so any failure here is
            // ignored and super.onStop still runs.
            unregisterReceiver(usbReceiver);
        } catch (Throwable ignored) {
        }
        super.onStop();
    }

    /** ينفّذ التنقل داخل اللوحة: يضغط زر القسم ثم يفتح التبويب الفرعي إن وُجد. */
    public final void navigateInPage(String nav, String sub) {
        // JSONObject.quote turns nav and sub into quoted JS string literals before they are joined
        // into the script. The script returns 'GATE_ACTIVE' and does nothing when the account-on
        // element is missing or hidden. Otherwise it clicks the matching data-nav button and
        // returns 'OK'. After 40 ms, a sub of quick_invoice opens the quick invoice if that API
        // exists. Any other non-empty sub shows the matching accounting tab and switches to it. An
        // empty sub is falsy in JS, so only the section click happens.
        String script = "(function() {\n"
                + "  var onShell = document.getElementById('account-on');\n"
                + "  if (!onShell || onShell.hidden) {\n"
                + "    return 'GATE_ACTIVE';\n"
                + "  }\n"
                + "  var navBtn = document.querySelector('[data-nav=' + " + JSONObject.quote(nav) + " + ']');\n"
                + "  if (navBtn) navBtn.click();\n"
                + "  var sub = " + JSONObject.quote(sub) + ";\n"
                + "  if (sub) {\n"
                + "    setTimeout(function() {\n"
                + "      if (sub === 'quick_invoice' && window.MizanSealCockpit && typeof window.MizanSealCockpit.openQuickInvoice === 'function') {\n"
                + "        window.MizanSealCockpit.openQuickInvoice();\n"
                + "        return;\n"
                + "      }\n"
                + "      if (window.MizanSealAccountingUI && typeof window.MizanSealAccountingUI.switchTab === 'function') {\n"
                + "        var tabBtn = document.getElementById('acc-tab-' + sub);\n"
                + "        if (tabBtn && tabBtn.hidden) tabBtn.hidden = false;\n"
                + "        window.MizanSealAccountingUI.switchTab(sub);\n"
                + "      }\n"
                + "    }, 40);\n"
                + "  }\n"
                + "  return 'OK';\n"
                + "})();";
        // The string the script returns arrives in SyncResultCallback.
        webView.evaluateJavascript(script, new SyncResultCallback(this));
    }

    /** يفتح قسماً في اللوحة، ويحمّل app.html أولاً إن لم تكن الصفحة الحالية. */
    public final void openSection(String nav, String sub) {
        String url = webView.getUrl();
        // A null URL counts as empty, so a WebView with nothing loaded also takes the reload path.
        if (!(url == null ? "" : url).startsWith(START_URL)) {
            // The target is saved instead of running the script now, because the page that would
            // receive it is not loaded.
            pendingNav = new StoreLink(nav, sub);
            webView.loadUrl(START_URL);
            return;
        }
        navigateInPage(nav, sub);
    }

    public final void loadPage(String url) {
        webView.loadUrl(url);
    }

    public final void loadAsset(String path) {
        int slash = path.lastIndexOf('/');
        String assetPath = slash == -1 ? path : path.substring(slash + 1);
        webView.loadUrl("https://appassets.androidplatform.net/" + assetPath);
    }

    public final void showWhatsNewSheet(String mode) {
        StoreSheetFragment sheet = new StoreSheetFragment();
        Bundle args = new Bundle();
        args.putString("sheet_mode", mode);
        // The sheet always starts with an empty status line.
        args.putString("status_line", "");
        sheet.setArgs(args);
        sheet.activity = this;
        sheet.present(getFragments(), "stores_whatsnew_sheet");
    }

    /** يعرض نافذة الدخول مرة واحدة فقط. */
    public final void openLoginDialog(String loginUrl) {
        // A fragment already tagged auth_modal means the dialog is showing, so repeat calls, such
        // as two sync links in a row, do not stack dialogs.
        if (getFragments().findByTag("auth_modal") != null) {
            return;
        }
        LoginDialogFragment dialog = new LoginDialogFragment();
        Bundle args = new Bundle();
        args.putString("login_url", loginUrl);
        dialog.setArgs(args);
        dialog.host = this;
        dialog.present(getFragments(), "auth_modal");
    }

    public final void refreshUsbStatus() {
        JSONObject status = usbDetector.listUsbDevices();

        boolean connected = status.optBoolean("usb_present", false);
        org.json.JSONArray devices = status.optJSONArray("usb_devices");

        String deviceLabel = "";
        // A label is read only when a device is reported and the list is non-empty, and only the
        // first device's label is used.
        if (connected && devices != null && devices.length() > 0) {
            JSONObject first = devices.optJSONObject(0);
            deviceLabel = first != null ? first.optString("label") : "";
            if (deviceLabel == null) deviceLabel = "";
        }

        String pillText;
        // For example, usb_present true with a first label "Reader" gives "USB OTG متصل · Reader";
        // with no label the separator is left out.
        if (connected) {
            pillText = "USB OTG متصل" + (deviceLabel.length() > 0 ? " · " + deviceLabel : "");
        } else {
            pillText = getString(R.string.drawer_status_usb_off);
        }
        usbPill.setText(pillText);
    }

    /**
     * يعالج رابط mizanseal://sync ويحفظ بيانات المزامنة عند وجود توكن.
     */
    public final void handleIntent(Intent intent) {
        // Called for both the launch intent and later ones. Intents without data, with another
        // scheme or host, or without a token are ignored.
        if (intent == null) return;

        android.net.Uri data = intent.getData();
        if (data == null) return;

        String scheme = data.getScheme();
        String host = data.getHost();

        if ("mizanseal".equalsIgnoreCase(scheme) && "sync".equalsIgnoreCase(host)) {
            String token = data.getQueryParameter("token");
            if (token == null) token = "";
            if (token.length() > 0) {
                String assertion = data.getQueryParameter("assertion");
                if (assertion == null) assertion = "";
                String sig = data.getQueryParameter("sig");
                if (sig == null) sig = "";
                String email = data.getQueryParameter("email");
                if (email == null) email = "";
                completeSync(token, assertion, sig, email);
            }
        }
    }

    public final void completeSync(String token, String assertion, String signature, String email) {
        // حفظ كامل بيانات المزامنة في الخزنة المشفرة
        vaultStore.linkAccount(token, assertion, signature, email);

        Toast.makeText(this, "تم ربط الحساب ومزامنة الاشتراك بنجاح ✓", Toast.LENGTH_SHORT).show();

        // العودة للوحة
        webView.loadUrl(START_URL);
    }

    /** فارغ أو مكوّن من مسافات فقط. */
    private static boolean isBlank(String text) {
        // An empty string returns true. A character counts as blank if it is whitespace or a
        // Unicode space character, so a non-breaking space also counts.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!Character.isWhitespace(c) && !Character.isSpaceChar(c)) {
                return false;
            }
        }
        return true;
    }

    private static boolean startsWithIgnoreCase(String text, String prefix) {
        // regionMatches returns false instead of throwing when the prefix is longer than the text.
        return text.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    /** يعيد رمي الاستثناء كما هو دون تصريح. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so a checked exception passes through undeclared.
        // The RuntimeException return type only lets callers write throw sneakyThrow(e); the
        // method never returns.
        throw (T) thrown;
    }
}

/*
 * Tests the bridge's key-value storage and account linking. Values live per area in private shared
 * preferences named after the area, and each write returns the per-key changes while also posting
 * them to the page as a script. A new launch reads the same preferences, so data outlasts the
 * activity. Areas are kept separate from each other. A sync link arriving at launch or later, or a
 * direct completeAccountSync call, stores the account under one local key and shows the linked
 * toast.
 */
package com.talvolin.mizanseal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.webproxy.NativeBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VaultTest {
    /**
     * The toast text shown once an account is linked.
     */
    private static final String LINKED = "تم ربط الحساب ومزامنة الاشتراك بنجاح ✓";

    private static String lastScript(MainActivity activity) {
        // Idling lets the posted change script run before it is read back.
        AppHost.idle();
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }

    @Test
    public void storesEncryptedPostsChangesAndKeepsThemForTheNextStart() throws Exception {
        MainActivity activity = AppHost.launch();
        NativeBridge bridge = activity.bridge;
        JSONObject set = new JSONObject(bridge.storageSet("local", "{\"a\":1,\"b\":\"secret-text\"}"));
        // A key that did not exist before reports only newValue.
        assertEquals(1, set.getJSONObject("a").get("newValue"));
        assertTrue(lastScript(activity).contains("area: \"local\", changes: {\"a\":{\"newValue\":1}"));
        // A dump of every stored entry for the local area must not contain the plain value, so
        // values are not stored as readable text.
        String raw = activity.getSharedPreferences("mizanseal_vault_local", Context.MODE_PRIVATE).getAll().toString();
        assertFalse(raw.contains("secret-text"));

        JSONObject changed = new JSONObject(bridge.storageSet("local", "{\"a\":2}"));
        // Overwriting a key reports the value it replaced as oldValue.
        assertEquals(1, changed.getJSONObject("a").get("oldValue"));
        // Passing an object of keys returns the stored value where one exists and the given
        // default otherwise: a comes back as 2, and the missing z as its default 0.
        assertEquals("{\"a\":2,\"z\":0}", bridge.storageGet("local", "{\"a\":0,\"z\":0}"));

        // Removing a key reports each removed key with its old value and posts the same change to
        // the page.
        assertEquals("{\"a\":{\"oldValue\":2}}", bridge.storageRemove("local", "[\"a\"]"));
        assertTrue(lastScript(activity).contains("{\"a\":{\"oldValue\":2}}"));
        // A fresh launch reads the same preferences. Only b is left, and null keys return
        // everything.
        assertEquals("{\"b\":\"secret-text\"}", AppHost.launch().bridge.storageGet("local", null));

        // Clearing reports every removed key with its old value. Afterwards an empty key string
        // returns the empty object.
        assertEquals("{\"b\":{\"oldValue\":\"secret-text\"}}", bridge.storageClear("local"));
        assertEquals("{}", bridge.storageGet("local", ""));
    }

    @Test
    public void keepsTheAreasApart() throws Exception {
        NativeBridge bridge = AppHost.launch().bridge;
        bridge.storageSet("sync", "{\"k\":\"s\"}");
        bridge.storageSet("session", "{\"k\":\"m\"}");
        // Keys may be given as a JSON string or as an array; both return an object.
        assertEquals("{\"k\":\"s\"}", bridge.storageGet("sync", "\"k\""));
        assertEquals("{\"k\":\"m\"}", bridge.storageGet("session", "[\"k\"]"));
        // The local area never received k, so it answers with an empty object.
        assertEquals("{}", bridge.storageGet("local", "k"));
        // Clearing one area leaves the other areas untouched.
        assertEquals("{\"k\":{\"oldValue\":\"m\"}}", bridge.storageClear("session"));
        assertEquals("{\"k\":\"s\"}", bridge.storageGet("sync", ""));
        assertEquals("{}", AppHost.launch().bridge.storageGet("session", ""));
    }

    private static JSONObject account(MainActivity activity) throws Exception {
        // Reads only the account key and gives null when no account is stored.
        return new JSONObject(activity.bridge.storageGet("local", "[\"mizanseal_account\"]")).optJSONObject("mizanseal_account");
    }

    @Test
    public void theSyncLinkLinksTheAccountAtLaunchAndLater() throws Exception {
        // The link arrives as the launch intent. The sig parameter is stored as signature, and %40
        // is decoded in the email.
        ActivityController<MainActivity> controller = AppHost.open("mizanseal://sync?token=T&assertion=A&sig=S&email=a%40b.example");
        MainActivity activity = controller.get();
        JSONObject account = account(activity);
        assertTrue(account.getBoolean("linked"));
        assertEquals("a@b.example", account.getString("email"));
        assertEquals("S", account.getString("signature"));
        assertEquals(LINKED, ShadowToast.getTextOfLatestToast());

        // A later link delivered through newIntent replaces the stored account and reloads
        // app.html.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mizanseal://sync?token=U&email=c%40d.example")));
        assertEquals("c@d.example", account(activity).getString("email"));
        assertEquals("https://appassets.androidplatform.net/app.html", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void aLinkWithoutTokenStoresNothing() throws Exception {
        // An empty token stores nothing and shows no toast.
        MainActivity activity = AppHost.open("mizanseal://sync?token=&email=a%40b.example").get();
        assertNull(account(activity));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void completeAccountSyncLinksAndClosesTheLoginDialog() throws Exception {
        MainActivity activity = AppHost.launch();
        // A login page on a host other than vendor.example still opens the auth dialog.
        activity.bridge.startAccountLogin("https://portal.example/account/login.php?next=extension-sync.php");
        AppHost.idle();
        assertNotNull(activity.getFragments().findByTag("auth_modal"));
        // The call returns ok and the linked account, stores the token, and closes the dialog once
        // the main looper idles.
        JSONObject result = new JSONObject(activity.bridge.completeAccountSync("T", "A", "S", "e@x.example"));
        assertTrue(result.getBoolean("ok"));
        assertEquals("e@x.example", result.getJSONObject("account").getString("email"));
        assertEquals("T", account(activity).getString("token"));
        AppHost.idle();
        assertNull(activity.getFragments().findByTag("auth_modal"));
        assertEquals(LINKED, ShadowToast.getTextOfLatestToast());
    }
}

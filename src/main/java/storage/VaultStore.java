/*
 * Serves get and set requests for named storage areas whose values are JSON texts. readAll takes
 * either the decrypted map of the area's VaultPreferences or a copy of the in-memory map.
 * CommonUtils then resolves the key selector against it, or builds the new texts and a change log.
 * Every read and write here runs under lock, so one set's read and write can't interleave with
 * another's. The public fields must be assigned before any call; a null lock makes synchronized
 * throw NullPointerException.
 */
package storage;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.util.CommonUtils;

import kotlin.Pair;

import org.json.JSONException;
import org.json.JSONObject;

import prefs.VaultPreferences;

/**
 * The storage areas of the page: "local" and "sync" in encrypted preferences, "session" (and any
 * other area) in memory. Values are stored as JSON texts.
 */
public final class VaultStore {
    public VaultPreferences localPrefs;
    public VaultPreferences syncPrefs;
    public ConcurrentHashMap<String, String> memoryStore;
    public Object lock;

    public VaultPreferences preferencesFor(String area) {
        switch (area) {
            case "local":
                return localPrefs;
            case "sync":
                return syncPrefs;
            // Every other area name, session or not, maps to null and so shares the one
            // memoryStore. A null area throws NullPointerException from the switch.
            default:
                return null;
        }
    }

    public HashMap<String, String> readAll(String area) {
        VaultPreferences prefs = preferencesFor(area);
        // The memory branch copies the map, so callers get a snapshot that later puts don't
        // change.
        return prefs == null ? new HashMap<>(memoryStore) : prefs.getAll();
    }

    public String getItems(String area, String keysJson) {
        synchronized (lock) {
            return CommonUtils.resolveJsonObject(readAll(area), keysJson).toString();
        }
    }

    /** Stores the items and returns the changes as {key: {oldValue, newValue}}. */
    public String setItems(String area, String itemsJson) {
        synchronized (lock) {
            try {
                Pair changeLog = CommonUtils.buildChangeLog(readAll(area), itemsJson);
                // next maps each key to its new JSON text. For {"a":"y","c":2}, a gets the text
                // "y" with its quotes and c gets 2. Input that isn't JSON yields an empty map, so
                // nothing is written.
                Map<String, String> next = (Map<String, String>) changeLog.getFirst();
                VaultPreferences prefs = preferencesFor(area);
                if (prefs == null) {
                    // A JSON null is stored as the text null; the key is not removed.
                    memoryStore.putAll(next);
                } else {
                    SharedPreferences.Editor editor = prefs.edit();
                    for (Map.Entry<String, String> entry : next.entrySet()) {
                        editor.putString(entry.getKey(), entry.getValue());
                    }
                    editor.commit();
                }
                return changeLog.getSecond().toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Stores the linked account under the local key mizanseal_account and returns it. */
    public JSONObject linkAccount(String token, String assertion, String signature, String email) {
        try {
            JSONObject account = new JSONObject();
            account.put("linked", true);
            account.put("email", email);
            account.put("token", token);
            account.put("assertion", assertion);
            account.put("signature", signature);
            // Goes through setItems, so the account is stored as its JSON text under lock, and the
            // returned object is the one that was written.
            setItems("local", new JSONObject().put("mizanseal_account", account).toString());
            return account;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Opens a private preferences file, wrapped in VaultPreferences, with a secret key loaded from the
 * Android key store.
 */
package crypto;

import android.content.Context;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.SecretKey;

import prefs.VaultPreferences;

public final class SecurePrefs {
    private SecurePrefs() {
    }

    /** The named preferences, encrypted with the key-store key under the master key's alias. */
    public static VaultPreferences create(Context context, String name, MasterKey masterKey) throws GeneralSecurityException, java.io.IOException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // The key is only loaded here, not created, so it must already exist under the alias;
        // getKey returns null for an unknown alias.
        SecretKey key = (SecretKey) keyStore.getKey(masterKey.alias, null);
        // MODE_PRIVATE keeps the file readable by this app only.
        return new VaultPreferences(context.getSharedPreferences(name, Context.MODE_PRIVATE), key);
    }
}

/*
 * An immutable pair of a key-store alias and its generation spec; SecurePrefs looks the key up by
 * the alias alone.
 */
package crypto;

import android.security.keystore.KeyGenParameterSpec;

/** The master key: an alias in the key store and the spec it was made with. */
public final class MasterKey {
    public final String alias;
    public final KeyGenParameterSpec spec;

    public MasterKey(String alias, KeyGenParameterSpec spec) {
        this.alias = alias;
        this.spec = spec;
    }
}

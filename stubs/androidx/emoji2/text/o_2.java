/*
 * Stand-in placed in an androidx package (see README): the master key, an alias in the key store
 * and the spec it was made with.
 */
package androidx.emoji2.text;

import android.security.keystore.KeyGenParameterSpec;

public final class o_2 {
    public final String alias;
    public final KeyGenParameterSpec spec;

    public o_2(String alias, KeyGenParameterSpec spec) {
        this.alias = alias;
        this.spec = spec;
    }
}

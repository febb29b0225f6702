package androidx.emoji2.text;

import android.security.keystore.KeyGenParameterSpec;

/** The master key: an alias in the key store and the spec it was made with. */
public final class o_2 {
    public final String alias;
    public final KeyGenParameterSpec spec;

    public o_2(String alias, KeyGenParameterSpec spec) {
        this.alias = alias;
        this.spec = spec;
    }
}

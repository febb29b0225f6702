/*
 * An editor over the vault's preferences that passes strings through VaultPreferences.encrypt
 * before storing them. Removals, clearing and saving go straight to the wrapped editor, and every
 * other value type throws.
 */
package prefs;

import android.content.SharedPreferences;

import java.util.Set;

/** Encrypts each string before it reaches the preferences; the vault stores JSON texts only. */
public final class VaultEditor implements SharedPreferences.Editor {
    private final SharedPreferences.Editor editor;
    private final VaultPreferences vault;

    VaultEditor(SharedPreferences.Editor editor, VaultPreferences vault) {
        this.editor = editor;
        this.vault = vault;
    }

    @Override
    public SharedPreferences.Editor putString(String key, String value) {
        editor.putString(key, vault.encrypt(value));
        // Returning this, not the inner editor, keeps chained puts going through encryption.
        return this;
    }

    @Override
    public SharedPreferences.Editor remove(String key) {
        editor.remove(key);
        return this;
    }

    @Override
    public SharedPreferences.Editor clear() {
        editor.clear();
        return this;
    }

    @Override
    public boolean commit() {
        // Nothing is written until commit or apply: commit saves at once and reports success,
        // while apply saves in the background.
        return editor.commit();
    }

    @Override
    public void apply() {
        editor.apply();
    }

    @Override
    public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
        // Only strings are accepted; sets and primitives throw UnsupportedOperationException, so
        // callers must store such values as text.
        throw new UnsupportedOperationException();
    }

    @Override
    public SharedPreferences.Editor putInt(String key, int value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SharedPreferences.Editor putLong(String key, long value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SharedPreferences.Editor putFloat(String key, float value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        throw new UnsupportedOperationException();
    }
}

/*
 * Keeps a SharedPreferences file whose every value is sealed with AES/GCM under one SecretKey.
 * encrypt puts a fresh IV in front of the ciphertext and Base64-encodes the pair into one string.
 * decrypt splits that string again, using a fixed 12-byte IV and a 128-bit tag. getAll reads the
 * raw map and decrypts each value, so every stored value must be a string in encrypt's format. Any
 * crypto failure comes out as IllegalStateException.
 */
package prefs;

import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/** Named SharedPreferences whose values are AES/GCM-encrypted with a key-store key. */
public final class VaultPreferences {
    public final SharedPreferences prefs;
    private final SecretKey key;

    public VaultPreferences(SharedPreferences prefs, SecretKey key) {
        this.prefs = prefs;
        this.key = key;
    }

    public SharedPreferences.Editor edit() {
        return new VaultEditor(prefs.edit(), this);
    }

    /** Every entry, decrypted. */
    public HashMap<String, String> getAll() {
        HashMap<String, String> all = new HashMap<>();
        // One bad entry aborts the whole call, so no partial map is returned: a non-String value
        // throws ClassCastException, and an undecryptable one throws IllegalStateException.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            all.put(entry.getKey(), decrypt((String) entry.getValue()));
        }
        return all;
    }

    /** Base64 of the IV followed by the ciphertext. */
    String encrypt(String value) {
        try {
            // A new Cipher is made on each call because Cipher instances are not thread-safe. An
            // ENCRYPT_MODE init with no parameters makes the provider choose a fresh random IV
            // every time.
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] iv = cipher.getIV();
            byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // Example: with a 12-byte IV, a 16-byte tag and the value "abc", sealed is 3 + 16 = 19
            // bytes. That makes out 31 bytes and the Base64 text 44 characters.
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    String decrypt(String stored) {
        try {
            byte[] in = Base64.getDecoder().decode(stored);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The first 12 bytes are read as the IV and the tag is taken as 128 bits. encrypt's IV
            // must be 12 bytes long for this split to line up.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, in, 0, 12));
            // doFinal checks the tag over the remaining bytes. A changed value or a different key
            // throws AEADBadTagException, which the catch below turns into IllegalStateException.
            return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}

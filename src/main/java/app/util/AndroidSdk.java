/*
 * Reads Build.VERSION.SDK_INT by reflection once, at class load, so the class also loads where
 * Android classes are absent. A missing class or a non-Integer value leaves null.
 */
package app.util;

/** The Android SDK level, or null off Android. */
public final class AndroidSdk {
    public static final Integer SDK_INT;

    static {
        Integer sdk = null;
        try {
            Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            if (value instanceof Integer) {
                sdk = (Integer) value;
            }
        } catch (Throwable ignored) {
        }
        SDK_INT = sdk;
    }

    private AndroidSdk() {
    }
}

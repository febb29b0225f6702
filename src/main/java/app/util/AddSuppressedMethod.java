/*
 * Looks up Throwable.addSuppressed once, when the class loads. Any failure leaves METHOD null, so
 * callers must check it before invoking.
 */
package app.util;

import java.lang.reflect.Method;

/** Throwable.addSuppressed by reflection, or null where it is absent. */
public final class AddSuppressedMethod {
    public static final Method METHOD;

    static {
        Method method = null;
        try {
            method = Throwable.class.getMethod("addSuppressed", Throwable.class);
        } catch (Throwable ignored) {
        }
        METHOD = method;
    }

    private AddSuppressedMethod() {
    }
}

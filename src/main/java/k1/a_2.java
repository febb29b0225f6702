package k1;

import java.lang.reflect.Method;

/** Throwable.addSuppressed by reflection, or null where it is absent. */
public final class a_2 {
    public static final Method a;

    static {
        Method method = null;
        try {
            method = Throwable.class.getMethod("addSuppressed", Throwable.class);
        } catch (Throwable ignored) {
        }
        a = method;
    }

    private a_2() {
    }
}

package A;

import android.util.TypedValue;

import java.util.WeakHashMap;

/** ColorStateList cache: one TypedValue a thread, the lists by key, and their lock. */
public final class o_2 {
    public static final ThreadLocal<TypedValue> a = new ThreadLocal<>();
    public static final WeakHashMap b_2 = new WeakHashMap();
    public static final Object c = new Object();

    private o_2() {
    }
}

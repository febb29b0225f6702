/*
 * Shared static state for caching colour lists. WeakHashMap is not synchronized, so access to
 * CACHES needs LOCK, and its keys are held weakly and drop out once nothing else refers to them.
 */
package app.util;

import android.util.TypedValue;

import java.util.WeakHashMap;

/** ColorStateList cache: one TypedValue a thread, the lists by key, and their lock. */
public final class ColorStateListCache {
    public static final ThreadLocal<TypedValue> TYPED_VALUE = new ThreadLocal<>();
    public static final WeakHashMap CACHES = new WeakHashMap();
    public static final Object LOCK = new Object();

    private ColorStateListCache() {
    }
}

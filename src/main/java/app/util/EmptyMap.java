/*
 * Holds one shared, immutable empty map; putting into it throws.
 */
package app.util;

import java.util.Collections;
import java.util.Map;

public final class EmptyMap {
    /** The empty map. */
    public static final Map EMPTY = Collections.emptyMap();

    private EmptyMap() {
    }
}

/*
 * Holds one shared, immutable empty list; adding to it throws.
 */
package app.util;

import java.util.Collections;
import java.util.List;

public final class EmptyList {
    /** The empty list. */
    public static final List EMPTY = Collections.emptyList();

    private EmptyList() {
    }
}

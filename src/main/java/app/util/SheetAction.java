package app.util;

import java.util.Collections;
import java.util.List;

public final class SheetAction {
    /** The empty list. */
    public static final List EMPTY = Collections.emptyList();

    private SheetAction() {
    }
}

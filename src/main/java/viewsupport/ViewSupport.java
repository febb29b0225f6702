/*
 * A static, unsynchronized map whose keys are held weakly, so an entry vanishes once its key is
 * collected.
 */
package viewsupport;

import java.util.WeakHashMap;

public final class ViewSupport {
    public static final WeakHashMap viewMap = new WeakHashMap();

    private ViewSupport() {
    }
}

/*
 * One cached colour-state list, together with the configuration and theme hash it was loaded
 * under.
 */
package app.util;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;

/** Cache entry: the list, the configuration it was loaded under and its theme's hash (0 without). */
public final class ColorStateListCacheEntry {
    public final ColorStateList value;
    public final Configuration configuration;
    public final int themeHash;

    public ColorStateListCacheEntry(ColorStateList list, Configuration configuration, Resources.Theme theme) {
        this.value = list;
        this.configuration = configuration;
        // A null theme is stored as hash 0. The configuration above is kept as the given object,
        // not copied, so later changes to that object show here too.
        this.themeHash = theme == null ? 0 : theme.hashCode();
    }
}

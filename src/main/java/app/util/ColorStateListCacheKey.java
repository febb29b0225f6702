/*
 * A map key that pairs a Resources with its Theme; two keys are equal when both parts match.
 */
package app.util;

import android.content.res.Resources;

import java.util.Objects;

/** Cache key of a Resources and its Theme. */
public final class ColorStateListCacheKey {
    public final Resources resources;
    public final Resources.Theme theme;

    public ColorStateListCacheKey(Resources resources, Resources.Theme theme) {
        this.resources = resources;
        this.theme = theme;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ColorStateListCacheKey)) return false;
        ColorStateListCacheKey other = (ColorStateListCacheKey) obj;
        // resources must not be null, since equals is called on it; the theme may be null, and two
        // null themes match.
        return resources.equals(other.resources) && Objects.equals(theme, other.theme);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal keys land in the same bucket.
        return Objects.hash(resources, theme);
    }
}

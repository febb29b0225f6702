/*
 * Appends a collection's elements to a StringBuilder between a prefix and a postfix, with a
 * separator between them. Each element is rendered through an optional transform. Once more than
 * limit elements are seen, the output is cut off with a truncation marker; a negative limit means
 * no cut-off.
 */
package app.util;

import java.util.Collection;
import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class CollectionJoinKt extends CommonUtils {
    public static final void joinTo(Collection collection, StringBuilder builder, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform) {
        Intrinsics.checkNotNullParameter(separator, "separator");
        Intrinsics.checkNotNullParameter(prefix, "prefix");
        Intrinsics.checkNotNullParameter(postfix, "postfix");
        Intrinsics.checkNotNullParameter(truncated, "truncated");
        builder.append(prefix);
        int i2 = 0;
        Iterator it = collection.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object element = it.next();
            // The counter goes up before the limit test, so the element past the limit still gets
            // a separator first. Example: limit 2 over a, b, c, d with prefix [, separator ", ",
            // truncated ... and postfix ] gives "[a, b, ...]".
            i2++;
            if (i2 > 1) {
                builder.append(separator);
            }
            if (limit >= 0 && i2 > limit) {
                break;
            } else if (transform != null) {
                builder.append((CharSequence) transform.invoke(element));
            } else {
                // Without a transform, null and CharSequence elements are appended directly, a
                // Character as a char, and anything else through toString().
                if (element != null && !(element instanceof CharSequence)) {
                    if (element instanceof Character) {
                        builder.append(((Character) element).charValue());
                    } else {
                        builder.append(element.toString());
                    }
                } else {
                    builder.append((CharSequence) element);
                }
            }
        }
        // This repeats the loop's exit test, so the marker appears only when the limit stopped the
        // loop; exactly limit elements gives no marker.
        if (limit >= 0 && i2 > limit) {
            builder.append(truncated);
        }
        builder.append(postfix);
    }
}

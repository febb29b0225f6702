/*
 * Builds maps from Pair lists. An empty list gives EmptyMap.EMPTY and one pair gives a singleton
 * map. Longer lists give a LinkedHashMap in list order, sized by mapCapacity for the default 0.75
 * load factor.
 */
package app.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public abstract class MapUtils extends CommonUtils {
    public static final int mapCapacity(int expectedSize) {
        int i = expectedSize;
        if (expectedSize >= 0) {
            // Sizes below 3 get one extra slot, and sizes up to 2^30 are divided by 0.75 plus 1,
            // so 10 gives 14. Larger sizes cap at Integer.MAX_VALUE, and negative sizes pass
            // through.
            i = expectedSize < 3 ? expectedSize + 1 : expectedSize < 1073741824 ? (int) (expectedSize / 0.75f + 1.0f) : Integer.MAX_VALUE;
        }
        return i;
    }

    public static Map mapOfPair(Pair pair) {
        Intrinsics.checkNotNullParameter(pair, "pair");
        Map singletonMap = Collections.singletonMap(pair.getFirst(), pair.getSecond());
        Intrinsics.checkNotNullExpressionValue(singletonMap, "singletonMap(...)");
        return singletonMap;
    }

    public static Map toMap(ArrayList list) {
        Map empty = EmptyMap.EMPTY;
        int size = list.size();
        if (size != 0) {
            if (size != 1) {
                empty = new LinkedHashMap(mapCapacity(list.size()));
                for (Pair pair : (ArrayList<Pair>) list) {
                    // Later pairs with a repeated first value overwrite earlier ones.
                    empty.put(pair.getFirst(), pair.getSecond());
                }
            } else {
                empty = mapOfPair((Pair) list.get(0));
            }
        }
        return empty;
    }
}

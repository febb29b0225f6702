package app.util;

import java.util.Arrays;
import java.util.List;

public abstract class ListFactoryKt extends CommonUtils {
        /**
         * No elements gives EmptyList.EMPTY; otherwise the result is a fixed-size list backed by
         * the given array.
         */
        public static List listOf(Object... elements) {
            return elements.length > 0 ? Arrays.asList(elements) : EmptyList.EMPTY;
        }
}

/*
 * Copies a half-open range [start, end) from a source array into a destination array with
 * System.arraycopy, after checking that neither array is null. copyObjectsDefault always writes at
 * destination offset 0 and resets start to 0 when its mask has the 4 bit set.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

public abstract class ArrayCopyKt extends CommonUtils {
    public static void copyInts(int destinationOffset, int start, int end, int[] source, int[] destination) {
        Intrinsics.checkNotNullParameter(source, "<this>");
        Intrinsics.checkNotNullParameter(destination, "destination");
        // The length is end - start, so an end below start, or a range that runs outside either
        // array, makes System.arraycopy throw.
        System.arraycopy(source, start, destination, destinationOffset, end - start);
    }

    public static void copyObjects(Object[] copyInto, Object[] destination, int destinationOffset, int startIndex, int endIndex) {
        Intrinsics.checkNotNullParameter(copyInto, "<this>");
        Intrinsics.checkNotNullParameter(destination, "destination");
        System.arraycopy(copyInto, startIndex, destination, destinationOffset, endIndex - startIndex);
    }

    public static void copyObjectsDefault(Object[] arrayCopyInto, Object[] arrayDestination, int start, int end, int mask) {
        // Bit 4 of the mask selects the default start index
        if ((mask & 4) != 0) {
            start = 0;
        }
        // Example: mask 4 with end 3 copies source[0..2] into destination[0..2], whatever start
        // was passed.
        copyObjects(arrayCopyInto, arrayDestination, 0, start, end);
    }
}

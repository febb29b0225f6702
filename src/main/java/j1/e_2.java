package j1;

import java.util.List;

import kotlin.collections.ArraysKt;

public final class e_2 {
    private e_2() {
    }

    /** A fixed-size list backed by the array. */
    public static <T> List<T> o(T[] array) {
        return ArraysKt.asList(array);
    }
}

package v1;

import kotlin.text.StringsKt;

/** Text helpers, handed on to kotlin.text.StringsKt. */
public final class h_2 {
    private h_2() {
    }

    public static boolean s(String text) {
        return StringsKt.isBlank(text);
    }

    public static boolean v(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static boolean o(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    public static CharSequence w(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static int r(CharSequence text, String string, int startIndex, boolean ignoreCase) {
        return StringsKt.indexOf(text, string, startIndex, ignoreCase);
    }
}

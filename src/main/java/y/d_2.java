package y;

import android.content.Context;

public final class d_2 {
    private d_2() {
    }

    /** The package name that app ops attribute this context's calls to. */
    public static String a(Context context) {
        return context.getOpPackageName();
    }
}

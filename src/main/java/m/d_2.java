package m;

import android.content.Intent;
import android.os.Bundle;

import A.i_2;

/** Builds a custom-tab VIEW intent. */
public final class d_2 {
    public final Intent a = new Intent(Intent.ACTION_VIEW);

    public d_2() {
        // A session extra, even a null one, marks the intent as a custom tab for the browser.
        Bundle session = new Bundle();
        session.putBinder("android.support.customtabs.extra.SESSION", null);
        a.putExtras(session);
    }

    public i_2 a() {
        return new i_2(a, null);
    }
}

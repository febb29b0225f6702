/*
 * Builds custom-tab intents around one VIEW intent that is created together with the builder.
 */
package customtabs;

import android.content.Intent;
import android.os.Bundle;

/** Builds a custom-tab VIEW intent. */
public final class CustomTabsIntentBuilder {
    public final Intent intent = new Intent(Intent.ACTION_VIEW);

    public CustomTabsIntentBuilder() {
        // A session extra, even a null one, marks the intent as a custom tab for the browser.
        Bundle session = new Bundle();
        session.putBinder("android.support.customtabs.extra.SESSION", null);
        intent.putExtras(session);
    }

    public CustomTabsIntent build() {
        // Every build wraps the same Intent object, so changes to one built result show in the
        // others; the start options are always null.
        return new CustomTabsIntent(intent, null);
    }
}

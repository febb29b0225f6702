/*
 * An immutable pair of the custom-tab intent and the bundle of options it is started with.
 */
package customtabs;

import android.content.Intent;
import android.os.Bundle;

/** A custom-tab intent and its start options (may be null). */
public final class CustomTabsIntent {
    public final Intent intent;
    public final Bundle startOptions;

    public CustomTabsIntent(Intent intent, Bundle startOptions) {
        this.intent = intent;
        this.startOptions = startOptions;
    }
}

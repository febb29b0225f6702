package A;

import android.content.Intent;
import android.os.Bundle;

/** A custom-tab intent and its start options (may be null). */
public final class i_2 {
    public final Intent g;
    public final Bundle h;

    public i_2(Intent intent, Bundle startOptions) {
        this.g = intent;
        this.h = startOptions;
    }
}

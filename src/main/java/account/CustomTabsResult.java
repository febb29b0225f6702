/*
 * A holder whose single final field carries the main activity, fixed when the object is built.
 */
package account;

import com.talvolin.mizanseal.MainActivity;

/** Keeps the activity for the account's custom-tab flow. */
public final class CustomTabsResult {
    public final MainActivity activity;

    public CustomTabsResult(MainActivity activity) {
        this.activity = activity;
    }
}

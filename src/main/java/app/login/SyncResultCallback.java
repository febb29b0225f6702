/*
 * Receives the value a page script returns after navigateInPage and shows a short toast when the
 * value carries the gate marker.
 */
package app.login;

import android.webkit.ValueCallback;
import android.widget.Toast;

import com.talvolin.mizanseal.MainActivity;

/** The answer of navigateInPage's script: GATE_ACTIVE means the account is not linked yet. */
public final class SyncResultCallback implements ValueCallback<String> {
    public final MainActivity activity;

    public SyncResultCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveValue(String value) {
        // The result arrives as JSON text, so a returned string keeps its quotes, and contains
        // still finds the marker; a null value shows nothing.
        if (value != null && value.contains("GATE_ACTIVE")) {
            Toast.makeText(activity, "اربط حسابك أولاً لفتح هذا القسم", Toast.LENGTH_SHORT).show();
        }
    }
}

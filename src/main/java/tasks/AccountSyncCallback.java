/*
 * A Runnable that closes the login dialog on the bridge's activity, then shows a short toast
 * confirming that the account was linked and the subscription synced.
 */
package tasks;

import android.widget.Toast;

import app.login.LoginDialogFragment;
import app.webproxy.NativeBridge;

/** Kind 12: after completeAccountSync, closes the login dialog and confirms the link. */
public final class AccountSyncCallback implements Runnable {
    public final int kind;
    public final NativeBridge bridge;

    public AccountSyncCallback(int kind, NativeBridge bridge) {
        this.kind = kind;
        this.bridge = bridge;
    }

    @Override
    public void run() {
        // Must run on the main thread, since Toast needs a Looper.
        LoginDialogFragment.dismissShown(bridge.mainActivity);
        Toast.makeText(bridge.mainActivity, "تم ربط الحساب ومزامنة الاشتراك بنجاح ✓", Toast.LENGTH_SHORT).show();
    }
}

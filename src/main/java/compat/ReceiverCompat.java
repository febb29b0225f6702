/*
 * A static helper that registers a broadcast receiver with the not-exported flag, so other apps
 * cannot send broadcasts to it.
 */
package compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public final class ReceiverCompat {
    private ReceiverCompat() {
    }

    /** API 33+ registration; the USB broadcasts come from the system, so the receiver is not exported. */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}

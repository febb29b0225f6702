/*
 * A broadcast receiver that asks the activity to refresh its USB status when a device is attached
 * or detached.
 */
package base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import com.talvolin.mizanseal.MainActivity;

/** Kind 1: refreshes the USB pill when a device is attached or detached. */
public final class UsbReceiver extends BroadcastReceiver {
    public final int kind;
    public final MainActivity activity;

    public UsbReceiver(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Other actions, and a null action, are ignored; the constants sit on the left, so a null
        // action cannot throw.
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action) || UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            activity.refreshUsbStatus();
        }
    }
}

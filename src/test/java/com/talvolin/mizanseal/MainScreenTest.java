/*
 * Robolectric tests of the main screen as a user drives it. They cover the launch state, the
 * navigation scripts that the bottom bar and drawer send to the WebView, and a pending section
 * that survives recreation. They also cover the toolbar buttons and sheets, the back chain, and
 * USB device detection as shown in the pill and the bridge's token status. Each test launches a
 * fresh activity through AppHost.
 */
package com.talvolin.mizanseal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbConfiguration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsetsController;
import android.widget.ImageButton;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The dashboard page that start-up loads and that openSection returns to.
     */
    private static final String APP = "https://appassets.androidplatform.net/app.html";

    @Test
    public void opensTheDashboard() {
        MainActivity activity = AppHost.launch();
        TextView version = activity.drawerNav.getHeaderView(0).findViewById(R.id.drawerVersion);
        assertEquals("v1.0.0 · Direct APK", version.getText().toString());
        assertEquals(activity.getString(R.string.drawer_status_usb_off), activity.usbPill.getText().toString());
        // Only the light-navigation-bar flag is set, so the status-bar icons stay light.
        int appearance = activity.getWindow().getInsetsController().getSystemBarsAppearance();
        assertEquals(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, appearance);
        assertEquals(APP, shadowOf(activity.webView).getLastLoadedUrl());
        assertFalse(activity.drawerLayout.isDrawerOpen(Gravity.START));
    }

    @Test
    public void navigatesFromTheBottomBarAndTheDrawer() {
        MainActivity activity = AppHost.launch();
        // Child 2 of the bottom bar sends a script that selects the accounting section by its
        // data-nav attribute. Child 2 of the drawer sends invoices with sub quick_invoice and also
        // closes the drawer.
        activity.bottomNav.getChildAt(2).performClick();
        assertTrue(shadowOf(activity.webView).getLastEvaluatedJavascript().contains("'[data-nav=' + \"accounting\" + ']'"));
        activity.drawerLayout.openDrawer(Gravity.START);
        activity.drawerNav.getChildAt(2).performClick();
        String script = shadowOf(activity.webView).getLastEvaluatedJavascript();
        assertTrue(script.contains("\"invoices\"") && script.contains("var sub = \"quick_invoice\""));
        assertFalse(activity.drawerLayout.isDrawerOpen(Gravity.START));
    }

    @Test
    public void aSectionWaitsForTheDashboardAcrossRecreation() {
        ActivityController<MainActivity> controller = AppHost.open(null);
        MainActivity activity = controller.get();
        // Away from the dashboard, openSection records the section as pending and reloads the
        // dashboard instead of running a script.
        activity.loadPage("https://appassets.androidplatform.net/how.html");
        activity.openSection("token", "");
        assertEquals("token", activity.pendingNav.nav);
        assertEquals(APP, shadowOf(activity.webView).getLastLoadedUrl());
        // The pending section survives recreation with its empty sub, matching the nav and sub
        // that StateProvider saves.
        MainActivity recreated = controller.recreate().get();
        assertEquals("token", recreated.pendingNav.nav);
        assertEquals("", recreated.pendingNav.sub);
    }

    @Test
    public void toolbarOpensTheDrawerAndTheSheets() {
        MainActivity activity = AppHost.launch();
        ViewGroup toolbar = activity.findViewById(R.id.topAppBar);
        // Every ImageButton in the toolbar is clicked, since the test picks none by id; one of
        // them opens the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(activity.drawerLayout.isDrawerOpen(Gravity.START));
        activity.findViewById(R.id.btnWhatsNew).performClick();
        assertNotNull(activity.getFragments().findByTag("stores_whatsnew_sheet"));
        activity.findViewById(R.id.btnGoogle).performClick();
        // This sheet appears only after posted work runs, so the main looper is drained before the
        // lookup.
        AppHost.idle();
        assertNotNull(activity.getFragments().findByTag("play_billing_sheet"));
    }

    @Test
    public void backClosesTheDrawerThenGoesBackThenFinishes() {
        MainActivity activity = AppHost.launch();
        activity.drawerLayout.openDrawer(Gravity.START);
        // Back works in order: an open drawer closes first, then the WebView history is used once,
        // and only when there is no history does the activity finish.
        activity.onBackPressed();
        assertFalse(activity.drawerLayout.isDrawerOpen(Gravity.START));
        shadowOf(activity.webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(activity.webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static UsbDevice device(int vendorId, int deviceClass, String product) {
        // The device path ends in the last decimal digit of the vendor id: 0x096E is 2414, which
        // gives /dev/bus/usb/001/004. The product id is 1, the serial is 1, and there are no
        // configurations.
        return new UsbDevice.Builder("/dev/bus/usb/001/00" + vendorId % 10, vendorId, 0x0001, deviceClass, 0, 0,
                "Maker", product, "1.0", new UsbConfiguration[0], "1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
    }

    @Test
    public void detectsASmartCardReaderAndLeavesOtherDevicesOut() throws Exception {
        MainActivity activity = AppHost.launch();
        UsbManager usb = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
        // A class-0 keyboard with vendor 0x1234 leaves the pill off.
        shadowOf(usb).addOrUpdateUsbDevice(device(0x1234, 0, "Keyboard"), true);
        activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        AppHost.idle();
        assertEquals(activity.getString(R.string.drawer_status_usb_off), activity.usbPill.getText().toString());
        // Vendor 0x096E with no product name still gets a reader label, so the name comes from the
        // device IDs. The status lists only this reader and leaves out the keyboard. Its vendor id
        // is shown as lowercase four-digit hex, and ccid_detected is false for class 0.
        shadowOf(usb).addOrUpdateUsbDevice(device(0x096E, 0, null), true);
        activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        AppHost.idle();
        assertEquals("USB OTG متصل · Feitian ePass2003", activity.usbPill.getText().toString());
        JSONObject status = new JSONObject(activity.bridge.getTokenStatus());
        assertEquals(1, status.getJSONArray("usb_devices").length());
        assertEquals("0x096e", status.getJSONArray("usb_devices").getJSONObject(0).getString("vendor_id"));
        assertFalse(status.getBoolean("ccid_detected"));
    }

    @Test
    public void aCardClassDeviceCountsAsCcid() throws Exception {
        MainActivity activity = AppHost.launch();
        UsbManager usb = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
        // Class 11 is the USB smart-card class, so the device counts as CCID. Its label is the
        // trimmed product name, and has_permission is false because the device was added without
        // permission.
        shadowOf(usb).addOrUpdateUsbDevice(device(0x0abc, 11, " Reader X "), false);
        JSONObject item = new JSONObject(activity.bridge.getTokenStatus()).getJSONArray("usb_devices").getJSONObject(0);
        assertEquals("Reader X", item.getString("label"));
        assertTrue(item.getBoolean("ccid"));
        assertFalse(item.getBoolean("has_permission"));
    }

    @Test
    public void pageNavigationMarksTheItemsWithoutOpeningTheSection() {
        MainActivity activity = AppHost.launch();
        String before = shadowOf(activity.webView).getLastEvaluatedJavascript();
        // A navigation reported by the page only checks the matching items in both menus. It sends
        // no script back, so the last script is unchanged, and it sets no pending section.
        activity.bridge.onWebNavigationSync("accounting", "");
        AppHost.idle();
        assertTrue(activity.bottomNav.getMenu().findItem(R.id.nav_accounting).isChecked());
        assertTrue(activity.drawerNav.getMenu().findItem(R.id.nav_accounting).isChecked());
        assertEquals(before, shadowOf(activity.webView).getLastEvaluatedJavascript());
        assertNull(activity.pendingNav);
    }
}

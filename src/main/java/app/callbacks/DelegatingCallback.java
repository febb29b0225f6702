/*
 * Serves as one callback object whose behaviour depends on an int kind and an untyped target,
 * which each method casts to the type it needs. listUsbDevices treats the target as the activity,
 * queries the USB service, keeps only devices with a listed vendor ID or the smart card class, and
 * builds a JSON report with fixed host details. onApplyInsets either updates a coordinator layout
 * (kind 3) or swaps the edge callback on a sheet dialog's bottom sheet behaviour. perform slides a
 * view out for a swipe-dismiss behaviour. Callers must pair kind and target correctly, or the
 * casts throw ClassCastException.
 */
package app.callbacks;

import viewsupport.InsetsImpl;
import viewsupport.InsetsListener;
import viewsupport.InsetsState;
import viewsupport.ViewSupport;

import commands.ViewCommand;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.talvolin.mizanseal.MainActivity;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.util.EmptyMap;

import dismiss.DismissListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import listeners.Listener;

import org.json.JSONArray;
import org.json.JSONObject;

import text.StringUtils;

import coordinator.ChildLayoutParams;

import sheet.EdgeCallback;
import sheet.SheetDialog;

public final class DelegatingCallback implements ViewCommand, InsetsListener, Listener {

    // Selects which behaviour the shared callback methods run.
    public final int kind;

    // Object the callbacks act on; its type depends on kind.
    public final Object target;

    /**
     * Stores both values as given, with no check that they match; that pairing decides which casts
     * in the callback methods succeed.
     */
    public DelegatingCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    // Access-ordered map, kind 0.
    public DelegatingCallback() {
        this.kind = 0;
        // Access order true makes iteration run from least to most recently read or written entry;
        // for example, after put a, put b, get a, the order is b then a.
        this.target = new LinkedHashMap<Object, Object>(0, 0.75f, true);
    }

    // Describes attached USB devices that look like smartcard tokens or readers.
    public JSONObject listUsbDevices() {
        try {
            MainActivity activity = (MainActivity) target;
            // "usb" is the same key as Context.USB_SERVICE; any result that is not a UsbManager
            // becomes null, so the later list and permission calls are skipped.
            Object service = activity.getSystemService("usb");
            UsbManager usb = service instanceof UsbManager ? (UsbManager) service : null;

            JSONArray usbDevices = new JSONArray();
            // Starting from an empty map means the loop runs zero times when there is no service,
            // the list call throws, or it returns null; the report then shows usb_present false.
            Map<?, ?> deviceMap = EmptyMap.EMPTY;
            if (usb != null) {
                try {
                    Map<?, ?> listed = usb.getDeviceList();
                    if (listed != null) {
                        deviceMap = listed;
                    }
                } catch (Throwable ignored) {}
            }
            boolean detected = false;

            for (Map.Entry<?, ?> entry : deviceMap.entrySet()) {
                UsbDevice dev = (UsbDevice) entry.getValue();

                // interface classes, plus the device class when it is smart card (11)
                java.util.List<Integer> ifaceClasses = new ArrayList<Integer>(dev.getInterfaceCount());
                for (int i = 0; i < dev.getInterfaceCount(); i++) {
                    ifaceClasses.add(dev.getInterface(i).getInterfaceClass());
                }
                // Class CSCID is added so a device that declares smart card at device level
                // counts as CCID even when none of its interfaces do.
                if (dev.getDeviceClass() == UsbConstants.USB_CLASS_CSCID) ifaceClasses.add(UsbConstants.USB_CLASS_CSCID);

                int vendorId = dev.getVendorId();
                int productId = dev.getProductId();
                String reportedLabel = dev.getProductName();
                String manufacturerName = dev.getManufacturerName();
                boolean ccid = false;
                for (int k : ifaceClasses) { if (k == UsbConstants.USB_CLASS_CSCID) { ccid = true; break; } }

                // Fixed vendor IDs map to fixed labels; any other ID gives an empty string, which
                // later counts as an unknown vendor.
                String vendorKnown = vendorId == 0x096E
                        ? "Feitian ePass2003"
                        : vendorId == 0x2022 || vendorId == 0x2E8C ? "Hypersecu HYP2003" : "";

                boolean known = vendorKnown.length() > 0 || ccid;
                // The device's own product name wins, then the vendor label, then a generic reader
                // text for CCID devices, then the manufacturer; for example, a CCID device with a
                // blank product name and an unlisted vendor gets "USB CCID Smartcard Reader".
                String label = (reportedLabel == null || StringUtils.isBlank(reportedLabel))
                        ? (vendorKnown.length() > 0 ? vendorKnown
                        : ccid ? "USB CCID Smartcard Reader"
                        : (manufacturerName == null || StringUtils.isBlank(manufacturerName)
                        ? String.format("USB %04X:%04X", vendorId, productId)
                        : StringUtils.trim(manufacturerName).toString()))
                        : StringUtils.trim(reportedLabel).toString();

                String vendorName = vendorKnown.length() > 0 ? vendorKnown
                        : manufacturerName != null
                        ? StringUtils.trim(manufacturerName).toString()
                        : "";

                // Devices with neither a listed vendor ID nor the smart card class are dropped
                // from the report.
                if (!known) continue;
                // Only CCID devices set ccid_detected; a listed-vendor device without that class
                // is reported but leaves the flag false.
                if (ccid) detected = true;

                boolean hasPerm = false;
                if (usb != null) {
                    // If the permission query throws, has_permission stays false and the report
                    // still completes.
                    try { hasPerm = usb.hasPermission(dev); } catch (Throwable ignored) {}
                }

                JSONObject item = new JSONObject();
                // IDs are written in lowercase hex, padded to four digits, so 0xABC becomes
                // "0x0abc".
                item.put("vendor_id", String.format("0x%04x", vendorId));
                item.put("product_id", String.format("0x%04x", productId));
                item.put("vendor_name", vendorName);
                item.put("label", label);
                item.put("ccid", ccid);
                item.put("has_permission", hasPerm);
                usbDevices.put(item);
            }

            JSONObject out = new JSONObject();
            out.put("ok", true);
            // This counts only the reported devices, so attached devices that were filtered out do
            // not make usb_present true.
            out.put("usb_present", usbDevices.length() > 0);
            out.put("ccid_detected", detected);
            out.put("usb_devices", usbDevices);
            // The bridge flag and the whole host block are constants and are not read from the
            // system.
            out.put("remote_bridge_available", true);
            JSONObject host = new JSONObject();
            host.put("version", "1.0.0");
            host.put("os", "android");
            host.put("dist_flavor", "direct");
            host.put("installed", true);
            out.put("host", host);
            return out;
        } catch (Throwable thrown) {
            // Any failure, including a JSONException or a target that is not the activity, leaves
            // unchanged as an unchecked throw.
            throw sneakyThrow(thrown);
        }
    }

    // Window insets: kind 3 updates a CoordinatorLayout, other kinds a bottom sheet dialog.
    @Override
    public InsetsState onApplyInsets(View v, InsetsState insets) {
        switch (kind) {
            case 3: {
                CoordinatorLayout cl = (CoordinatorLayout) target;
                // Equal insets skip all work, so repeated identical dispatches request no new
                // layout.
                if (!Objects.equals(cl.lastInsets, insets)) {
                    cl.lastInsets = insets;
                    boolean hasTopInset = insets.getTopInset() > 0;
                    cl.hasTopInset = hasTopInset;
                    // Drawing is switched off only when there is no top inset to paint and no
                    // background.
                    cl.setWillNotDraw(!hasTopInset && cl.getBackground() == null);
                    InsetsImpl w = insets.impl;
                    if (!w.isConsumed()) {
                        for (int i = 0, n = cl.getChildCount(); i < n; i++) {
                            View child = cl.getChildAt(i);
                            // Reading the field initializes ViewSupport.
                            WeakHashMap viewMap = ViewSupport.viewMap;
                            // Only children that fit system windows have their layout params read;
                            // the scan stops at a child with a behaviour once the insets report
                            // consumed.
                            if (child.getFitsSystemWindows()) {
                                ChildLayoutParams lp = (ChildLayoutParams) child.getLayoutParams();
                                if (lp.behavior != null && w.isConsumed()) break;
                            }
                        }
                    }
                    // Layout is requested on every change of insets, whether or not they were
                    // consumed.
                    cl.requestLayout();
                }
                return insets;
            }
            default: {
                // Replaces the sheet's edge callback with one for the new insets.
                SheetDialog sheet = (SheetDialog) target;
                EdgeCallback oldL = sheet.edgeCallback;
                // Removing the previous callback first keeps it from staying registered beside the
                // new one.
                if (oldL != null) {
                    BottomSheetBehavior b = sheet.behavior;
                    b.callbacks.remove(oldL);
                }
                sheet.edgeCallback = new EdgeCallback(sheet.sheetView, insets);
                sheet.edgeCallback.setWindow(sheet.getWindow());
                EdgeCallback newL = sheet.edgeCallback;
                BottomSheetBehavior b = sheet.behavior;
                // The contains check stops the same callback from being added twice.
                if (!b.callbacks.contains(newL)) b.callbacks.add(newL);
                return insets;
            }
        }
    }

    // Swipe-dismiss command: slides the view out and notifies the dismiss listener.
    @Override
    public boolean perform(View v) {
        SwipeDismissBehavior b = (SwipeDismissBehavior) target;
        // If the behaviour refuses the view, the view is left untouched and the method returns
        // false.
        if (!b.canSwipeDismissView(v)) return false;
        // Reading the field initializes ViewSupport.
        WeakHashMap viewMap = ViewSupport.viewMap;
        boolean rtl = v.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // Direction 0 in RTL, or 1 in LTR, moves the view left by its width; every other case
        // moves it right. For example, width 300, direction 0 and RTL give an offset of -300.
        if ((b.swipeDirection == 0 && rtl) || (b.swipeDirection == 1 && !rtl)) {
            v.offsetLeftAndRight(-v.getWidth());
        } else {
            v.offsetLeftAndRight(v.getWidth());
        }
        // The view stays in the hierarchy, only shifted and made fully transparent.
        v.setAlpha(0.0f);
        DismissListener d = b.listener;
        // The listener is optional; without one, the dismiss still counts as performed.
        if (d != null) { d.onDismiss(v); }
        return true;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked, so the original throwable, checked or not, propagates unchanged;
        // the RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}

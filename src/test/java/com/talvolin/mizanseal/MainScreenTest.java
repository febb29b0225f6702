package com.talvolin.mizanseal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.WindowInsetsController;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void opensTheDashboard() {
        MainActivity activity = AppHost.launch();
        TextView version = activity.drawerNav.getHeaderView(0).findViewById(R.id.drawerVersion);
        assertEquals("v1.0.0 · Direct APK", version.getText().toString());
        assertEquals(activity.getString(R.string.drawer_status_usb_off), activity.usbPill.getText().toString());
        int appearance = activity.getWindow().getInsetsController().getSystemBarsAppearance();
        assertEquals(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, appearance);
        assertEquals("https://appassets.androidplatform.net/app.html", shadowOf(activity.webView).getLastLoadedUrl());
        assertFalse(activity.drawerLayout.isDrawerOpen(Gravity.START));
    }
}

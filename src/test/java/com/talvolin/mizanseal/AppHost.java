/*
 * Test helper that starts MainActivity under Robolectric with either a launcher intent or a VIEW
 * intent, and drains the main looper on demand.
 */
package com.talvolin.mizanseal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import keystore.AndroidKeyStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Opens MainActivity as the host does: the key-store stand-in installed first. */
final class AppHost {
    private AppHost() {
    }

    static ActivityController<MainActivity> open(String link) {
        // Done before the activity is built, so whatever install registers is in place when setup
        // runs onCreate.
        AndroidKeyStoreProvider.install();
        Intent intent = link == null
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // setup drives the activity through create, start, resume and visible.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static MainActivity launch() {
        return open(null).get();
    }

    /** Runs what was posted to the main thread. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

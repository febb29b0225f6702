/*
 * Once the main looper is idle, draws the decor view into an ARGB bitmap and writes it out as a
 * PNG. Native graphics mode makes the draw render real pixels.
 */
package com.talvolin.mizanseal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: opens MainActivity in Robolectric as a user does (the launcher, or the
 * link given as -Dlink=...), saves the screen to target/main-screen.png and prints the URL the
 * WebView loaded. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        MainActivity activity = AppHost.open(System.getProperty("link")).get();
        // Drains posted work first, so the picture and the loaded URL reflect the finished
        // start-up.
        AppHost.idle();
        View screen = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since a zero width or height makes createBitmap
        // throw IllegalArgumentException. With the xhdpi qualifier (2x density), a 411 by 891 dp
        // screen is 822 by 1782 pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file.getAbsolutePath());
        System.out.println("WebView loaded: " + shadowOf(activity.webView).getLastLoadedUrl());
    }
}

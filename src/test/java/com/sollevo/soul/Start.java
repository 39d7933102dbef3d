/*
 * Manual runner with no assertions. It starts a MediaHost on a data folder, opens MainActivity and
 * waits for the episode loader to hide. It then selects each tab in turn, draws the decor view
 * into an ARGB bitmap and saves it as a PNG. The host is stopped in finally, even when a step
 * throws.
 */
package com.sollevo.soul;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.sollevo.soul.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import mediahost.MediaHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host does: runs the server stand-in on the sample data (or on the folder
 * given with -Dmedia.host.dir), launches MainActivity, opens each tab and writes a picture of the
 * window for each to target/tab-N.png. Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // MediaHost binds port 443 and reads its key store from the javax.net.ssl trustStore
        // properties, so those properties must be set for this run.
        MediaHost host = new MediaHost(new File(System.getProperty("media.host.dir", "stubs/media-host/data")));
        try {
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            View loader = activity.findViewById(R.id.pbLoader);
            EpisodeListTest.await(() -> loader.getVisibility() == View.GONE);
            TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                tabs.getTabAt(i).select();
                // One simulated second on the paused looper lets the page switch and its
                // animations finish before drawing.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                View window = activity.getWindow().getDecorView();
                // The decor view must already be laid out, because a width or height of 0 makes
                // createBitmap throw.
                Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
                window.draw(new Canvas(bitmap));
                File picture = new File("target/tab-" + (i + 1) + ".png");
                try (OutputStream out = new FileOutputStream(picture)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("tab " + tabs.getTabAt(i).getText() + ": " + picture.getAbsolutePath());
            }
        } finally {
            host.stop();
        }
    }
}

/*
 * Robolectric tests of MainActivity's episode list, run against a MediaHost that serves a
 * temporary folder. Each test writes episodes.json with serve and launches the activity. It then
 * polls with await, because the rows, the loader and the empty message change only after the host
 * has answered. A fresh host is made before every test and stopped after it.
 */
package com.sollevo.soul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sollevo.soul.activity.MainActivity;
import com.sollevo.soul.activity.ShowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import mediahost.MediaHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

/** The jobs that talk to the app's server, through MainActivity and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EpisodeListTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MediaHost host;
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void startHost() throws Exception {
        host = new MediaHost(folder.getRoot());
    }

    @After
    public void stopHost() {
        host.stop();
    }

    private void serve(String... episodes) throws Exception {
        // The host reads this file on every request, so a later serve changes what the next
        // refresh gets. serve() with no episodes writes [], an empty list.
        Files.write(new File(folder.getRoot(), "episodes.json").toPath(),
                ("[" + String.join(",", episodes) + "]").getBytes(StandardCharsets.UTF_8));
    }

    private static String episode(String num, String name) {
        // Builds one episode with all four fields, and num is part of both addresses. For num 2
        // the files are 2.png and videos/2.mp4, which aTapOnARowOpensThatEpisode checks.
        return "{\"num\":\"" + num + "\",\"name\":\"" + name + "\",\"img\":\"https://media-host.example/" + num
                + ".png\",\"link\":\"https://media-host.example/videos/" + num + ".mp4\"}";
    }

    private void open() {
        activity = Robolectric.setupActivity(MainActivity.class);
        list = (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    /** Runs the main looper until done holds, for five seconds at most. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 250 rounds of 20 ms make the five seconds. Each round sleeps, so other threads can
        // progress, and then advances the paused main looper so that posted callbacks run. The
        // final assert fails the test if the condition never held.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Reads only the laid-out children, so this lists what is on screen, not the whole adapter
        // list. Each entry is num, a space, then name.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.num)).getText() + " " + ((TextView) row.findViewById(R.id.name)).getText());
        }
        return rows;
    }

    private void touch(View view, int action, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 50, y, 0));
    }

    @Test
    public void showsTheServedEpisodes() throws Exception {
        serve(episode("1", "البداية"), episode("2", "اللقاء"));
        open();
        await(() -> rows().equals(Arrays.asList("1 البداية", "2 اللقاء")));
        assertEquals(View.GONE, activity.findViewById(R.id.pbLoader).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pullToRefreshReplacesTheList() throws Exception {
        // The spinner's animation ends in the refresh, so it has to run as on a device.
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);
        serve(episode("1", "a"), episode("2", "b"));
        open();
        await(() -> rows().size() == 2);
        // The file changes before the pull, so the refresh has to fetch the list again to show the
        // third row.
        serve(episode("1", "a"), episode("2", "b"), episode("3", "c"));
        pull();
        await(() -> rows().equals(Arrays.asList("1 a", "2 b", "3 c")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRefreshAfterAnEmptyListShowsTheEpisodes() throws Exception {
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);
        serve();
        open();
        await(() -> activity.findViewById(R.id.tv).getVisibility() == View.VISIBLE);
        serve(episode("1", "a"));
        pull();
        await(() -> rows().equals(Arrays.asList("1 a")));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv).getVisibility());
    }

    /** A swipe down over the list, as a user pulls to refresh. */
    private void pull() {
        View swipe = activity.findViewById(R.id.swipeContainer);
        touch(swipe, MotionEvent.ACTION_DOWN, 10);
        // Twenty moves from y 30 to 600 in 30-pixel steps, a drag long enough to set off a
        // refresh.
        for (int y = 30; y <= 600; y += 30) {
            touch(swipe, MotionEvent.ACTION_MOVE, y);
        }
        touch(swipe, MotionEvent.ACTION_UP, 600);
    }

    @Test
    public void anEmptyListShowsTheMessage() throws Exception {
        serve();
        open();
        await(() -> activity.findViewById(R.id.tv).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pbLoader).getVisibility());
    }

    @Test
    public void aServerErrorStopsTheLoaderWithAMessage() throws Exception {
        // serve is not called, so there is no episodes.json and the host answers the list request
        // with 404.
        open();
        await(() -> activity.findViewById(R.id.pbLoader).getVisibility() == View.GONE);
        assertEquals("خطا", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEpisodeWithoutLinkIsSkippedWithAToast() throws Exception {
        // The first entry has no link field. It is expected to be left out of the rows with a
        // toast, while the second still shows.
        serve("{\"num\":\"1\",\"name\":\"a\",\"img\":\"x\"}", episode("2", "b"));
        open();
        await(() -> rows().equals(Arrays.asList("2 b")));
        assertEquals("...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTapOnARowOpensThatEpisode() throws Exception {
        serve(episode("1", "a"), episode("2", "b"));
        open();
        await(() -> rows().size() == 2);
        // Aims 5 pixels below the top of the second row, so the tap hits position 1 and the intent
        // should carry episode 2's extras.
        float y = list.getChildAt(1).getY() + 5;
        // A DOWN and then an UP with no move between them is a single tap for
        // RecyclerTouchListener's GestureDetector.
        touch(list, MotionEvent.ACTION_DOWN, y);
        touch(list, MotionEvent.ACTION_UP, y);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://media-host.example/videos/2.mp4", intent.getStringExtra("link"));
        assertEquals("b", intent.getStringExtra("name"));
        assertEquals("https://media-host.example/2.png", intent.getStringExtra("img"));
    }

    @Test
    public void openingTheAppRegistersWithTheServer() throws Exception {
        serve();
        open();
        // The host's handler threads fill regIds while this poll reads it. The expected id is the
        // sender id and a colon, the form that register in GoogleCloudMessaging returns here.
        await(() -> host.regIds.size() == 1);
        assertTrue(host.regIds.get(0).startsWith("YOUR_GCM_SENDER_ID:"));
    }
}

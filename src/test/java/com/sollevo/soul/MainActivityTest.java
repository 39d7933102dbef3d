/*
 * Robolectric checks of MainActivity's tabs and fonts, of how it behaves with no network, and of
 * ShowActivity started from a hand-built intent. None of these tests starts a MediaHost.
 */
package com.sollevo.soul;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.sollevo.soul.activity.MainActivity;
import com.sollevo.soul.activity.ShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The asset path the shadow typeface is expected to report as its family name, which shows the
     * text uses that font.
     */
    private static final String FONT = "font/DroidKufi-Regular.ttf";

    @Test
    public void startsWithThreeTabsAndTheTextsInTheFont() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        String[] titles = activity.getResources().getStringArray(R.array.taps);
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
        }
        TextView story = (TextView) activity.findViewById(R.id.story);
        assertEquals(activity.getString(R.string.story), story.getText().toString());
        assertEquals(FONT, shadowOf(story.getTypeface()).getFontDescription().getFamilyName());

        // With the pager's default offscreen limit, the third page is created only once it is
        // selected. The looper is idled so that R.id.about exists before it is looked up.
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        TextView about = (TextView) activity.findViewById(R.id.about);
        assertEquals(activity.getString(R.string.about), about.getText().toString());
        assertEquals(FONT, shadowOf(about.getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void withoutNetworkTheEpisodeTabOffersRetryAndRegistrationFails() throws InterruptedException {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, register in GoogleCloudMessaging throws IOException. The
        // episode fetch is expected to fail as well.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Waits for the first toast, the error text, and only then checks the snackbar's message
        // and action and the hidden loader.
        EpisodeListTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("خطا", ShadowToast.getTextOfLatestToast());
        TextView message = (TextView) activity.findViewById(R.id.snackbar_text);
        assertEquals("No internet connection!", message.getText().toString());
        assertEquals("RETRY", ((TextView) activity.findViewById(R.id.snackbar_action)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.pbLoader).getVisibility());
    }

    @Test
    public void showActivityShowsTheNameAndPlaysTheLink() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowActivity.class)
                .putExtra("link", "https://media-host.example/videos/1.mp4")
                .putExtra("name", "الحلقة الأولى")
                .putExtra("img", "https://media-host.example/1.png");
        // setup runs create, start and resume, so onCreate has already set the title and the video
        // URI. shadowOf(video) reports the URI that was passed to setVideoURI.
        ShowActivity activity = Robolectric.buildActivity(ShowActivity.class, intent).setup().get();
        assertEquals("الحلقة الأولى", activity.getTitle().toString());
        VideoView video = (VideoView) activity.findViewById(R.id.video);
        assertEquals("https://media-host.example/videos/1.mp4", shadowOf(video).getVideoURIString());
    }
}

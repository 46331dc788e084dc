/*
 * Drives two screens under Robolectric against the HTTP server that server() starts and reseeds
 * before each test. The first test waits for MainActivity's lesson grid to fill with four files
 * and checks that each decoded URL ends in its title. The second captures the MediaPlayer that
 * SimplePlayer creates, through ShadowMediaPlayer's create listener, so its state can be checked
 * from playback to release. Back presses are checked in order: the first only leaves full screen,
 * and the second finishes the screen.
 */
package com.alvovo.qualification.certificate;

import static com.alvovo.qualification.certificate.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvovo.qualification.certificate.activity.MainActivity;
import com.alvovo.qualification.certificate.activity.SimplePlayer;
import com.alvovo.qualification.certificate.ad.AdSdkHelper;
import com.alvovo.qualification.certificate.adapter.ReadingAdapter;
import com.alvovo.qualification.certificate.storage.oss.OssFile;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Jobs 10-11: the lesson grid from the OSS stand-in, and the player (the VIP/ad gate to it: VipTest). */
@RunWith(RobolectricTestRunner.class)
public class LessonTest {
    @Before
    public void setUp() throws Exception {
        // Reseeds the server and clears the default event bus before the ad helper is set up, so
        // screens left by earlier tests get no events.
        server();
        AdSdkHelper.init();
    }

    /**
     * Returns the first view under root whose text matches; if none does, get(0) throws
     * IndexOutOfBoundsException and the test fails.
     */
    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void gridListsTheOssFiles() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        RecyclerView grid = main.findViewById(R.id.rv_jx);
        ReadingAdapter adapter = (ReadingAdapter) grid.getAdapter();
        // Each round advances the clock 100 ms so delayed tasks run while the list loads. Both the
        // adapter count and the laid-out children must reach 4, so the grid is checked as drawn,
        // not only as data.
        waitFor(100, () -> adapter.getItemCount() == 4 && grid.getChildCount() == 4);
        TreeSet<String> titles = new TreeSet<>();
        for (OssFile f : adapter.getData()) {
            titles.add(f.getTitle());
            // The URL may carry percent-encoded characters, such as the Chinese titles; decoding
            // makes the suffix comparable with getTitle().
            String path = URLDecoder.decode(f.getUrl(), "UTF-8");
            assertTrue(path, path.endsWith("/" + f.getTitle() + ".mp4"));
        }
        // A TreeSet makes the comparison ignore the order in which the files arrive.
        assertEquals(new TreeSet<>(Arrays.asList("公司法要点", "证券法概述", "股票市场", "金融市场体系")), titles);
        assertTrue(texts(grid).contains(adapter.getItem(0).getTitle()));

        c.destroy();
    }

    @Test
    public void playerPlaysUrlUnderTitleLeavesFullScreenOnBackAndReleases() {
        String url = "http://127.0.0.1:18765/oss/video/a.mp4";
        // Registers a 5000 ms duration for exactly this URL, so the shadow player can prepare and
        // start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        // The one-element array lets the lambda hand back the player that SimplePlayer creates
        // internally.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimplePlayer.class)
                .putExtra("title", "股票市场").putExtra("url", url);
        ActivityController<SimplePlayer> c = Robolectric.buildActivity(SimplePlayer.class, intent).setup();
        idleFor(100);
        SimplePlayer screen = c.get();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player[0]).getState());
        // Both the top bar's text and the first " | "-separated text inside the video view must
        // equal the title extra.
        assertEquals("股票市场 | 股票市场", texts(screen.findViewById(R.id.topBar)) + " | " + texts(screen.findViewById(R.id.videoPlayer)).split(" \\| ")[0]);

        NiceVideoPlayer video = screen.findViewById(R.id.videoPlayer);
        withText(video, "全屏").performClick();
        assertTrue(video.isFullScreen());
        // The first back press only leaves full screen; the activity stays open until the second
        // press.
        screen.onBackPressed();
        assertFalse(video.isFullScreen());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        c.destroy();
        // Destroying the controller must release the player, which puts its shadow in END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
    }
}

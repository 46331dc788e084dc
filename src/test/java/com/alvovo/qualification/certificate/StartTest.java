/*
 * Follows the app's start under Robolectric, with the server reseeded before each test.
 * StartActivity shows a consent dialog: agreeing leads to LauncherActivity and then to
 * MainActivity with three tabs, while declining finishes with nothing started. The launcher's
 * splash container gains a view unless the fetched config turns ads off. Other tests swap the
 * server's config or the base URL to check the no-ad path and the retry count. The last test
 * toggles the storage-manager app-op to see when MainActivity logs the grant.
 */
package com.alvovo.qualification.certificate;

import static com.alvovo.qualification.certificate.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;

import com.alvovo.qualification.certificate.activity.LauncherActivity;
import com.alvovo.qualification.certificate.activity.MainActivity;
import com.alvovo.qualification.certificate.activity.StartActivity;
import com.alvovo.qualification.certificate.ad.AdConfig;
import com.alvovo.qualification.certificate.ad.AdSdkHelper;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import rxhttp.wrapper.param.RxHttp;
import stubserver.StubServer;

/** Jobs 1-4: consent, launch with the ad switch, home tabs, banner and storage permission. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        server();
    }

    /**
     * Waits, advancing the clock 100 ms each round, until a start is recorded, then returns it
     * without consuming it.
     */
    private static Intent next(Activity a) {
        waitFor(100, () -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).peekNextStartedActivity();
    }

    /**
     * The class name relative to the package, such as ".activity.MainActivity".
     */
    private static String cls(Intent i) {
        return i.getComponent().getShortClassName();
    }

    @Test
    public void agreeReachesMainWithThreeTabsAndSecondStartGoesStraightOn() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog consent = latestDialog();
        assertTrue(consent.isShowing());
        assertNull(shadowOf(start).peekNextStartedActivity());
        consent.findViewById(R.id.privacy_agree).performClick();
        assertTrue(start.isFinishing());
        // follow consumes the launcher intent and builds the screen it names.
        LauncherActivity launcher = follow(start);
        ViewGroup splash = launcher.findViewById(R.id.splash_container);
        waitFor(100, () -> splash.getChildCount() == 1);
        assertTrue(texts(splash).contains("广告"));
        // Advancing 3000 ms lets the splash ad's timer run out, so the launcher starts
        // MainActivity.
        idleFor(3000); // the splash ad's time is over
        MainActivity main = follow(launcher);
        QMUITabSegment tabs = main.findViewById(R.id.tab_segment);
        assertEquals(3, tabs.getTabCount());
        assertEquals("题库 教学 我的", tabs.getTab(0).getText() + " " + tabs.getTab(1).getText() + " " + tabs.getTab(2).getText());

        // After consent, a second StartActivity shows no dialog and goes straight to the launcher.
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(".activity.LauncherActivity", cls(shadowOf(again).getNextStartedActivity()));
    }

    @Test
    public void decliningFinishes() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        latestDialog().findViewById(R.id.privacy_disagree).performClick();
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void splashSkipOpensMain() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ViewGroup splash = launcher.findViewById(R.id.splash_container);
        waitFor(100, () -> splash.getChildCount() == 1);
        ArrayList<View> skip = new ArrayList<>();
        splash.findViewsWithText(skip, "跳过", View.FIND_VIEWS_WITH_TEXT);
        // Clicking the first view with the skip text must start MainActivity and finish the
        // launcher, with no clock advance.
        skip.get(0).performClick();
        assertEquals(".activity.MainActivity", cls(shadowOf(launcher).getNextStartedActivity()));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void config12ForTheChannelSkipsTheSplashAd() throws Exception {
        // Sets version 1.2 for this app id and channel, after which the launcher must go to
        // MainActivity with no splash view and with AdConfig.vipUser set.
        StubServer.setConfig(AdConfig.getAppId(), RuntimeEnvironment.getApplication().getString(R.string.channel), "1.2");
        try {
            LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            assertEquals(".activity.MainActivity", cls(next(launcher)));
            assertTrue(AdConfig.vipUser);
            assertEquals(0, ((ViewGroup) launcher.findViewById(R.id.splash_container)).getChildCount());
        } finally {
            AdConfig.vipUser = false; // the process-wide ad switch back to the seeded "ads on"
        }
    }

    @Test
    public void configErrorsAreTriedThreeTimesThenTheSplashShows() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system choose a free port; each request is counted and answered with 500
        // and no body.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", ex -> {
            hits.incrementAndGet();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
        // Points RxHttp at the failing server so the config fetch reaches it.
        RxHttp.setBaseUrl("http://127.0.0.1:" + failing.getAddress().getPort() + "/");
        try {
            LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            ViewGroup splash = launcher.findViewById(R.id.splash_container);
            waitFor(100, () -> splash.getChildCount() == 1);
            // Exactly three requests must arrive before the launcher falls back to showing the
            // splash view.
            assertEquals(3, hits.get());
        } finally {
            failing.stop(0);
        }
    }

    /**
     * Sets the MANAGE_EXTERNAL_STORAGE app-op for this app's uid and package; the assertions below
     * show that it decides whether MainActivity logs the grant.
     */
    private static void storageManager(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void mainShowsBannerAndReachesOnPermissionsGrantedOnlyWhenGranted() {
        AdSdkHelper.init();
        storageManager(AppOpsManager.MODE_ERRORED);
        ActivityController<MainActivity> denied = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup banner = denied.get().findViewById(R.id.banner_container);
        waitFor(100, () -> banner.getChildCount() == 1);
        assertTrue(texts(banner).contains("广告"));
        // While the app-op is errored, the banner still shows, but nothing is logged under the
        // MainActivity tag.
        assertTrue(ShadowLog.getLogsForTag("MainActivity").isEmpty());
        denied.destroy();
        storageManager(AppOpsManager.MODE_ALLOWED);
        // Once allowed, a fresh MainActivity must write the grant message as its first log under
        // that tag.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        assertEquals("storage permission granted", ShadowLog.getLogsForTag("MainActivity").get(0).msg);
    }
}

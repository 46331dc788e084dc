/*
 * Exercises AdManager under Robolectric with the ad SDK set up by AdSdkHelper.init: how often
 * loadInterstitialAd really shows a dialog and when it posts AdDialogCloseEvent on EventBus, and
 * how the banner and its dislike dialog behave. Shown dialogs are counted through ShadowDialog.
 */
package com.alvovo.qualification.certificate;

import static com.alvovo.qualification.certificate.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.alvovo.qualification.certificate.ad.AdConfig;
import com.alvovo.qualification.certificate.ad.AdDialogCloseEvent;
import com.alvovo.qualification.certificate.ad.AdManager;
import com.alvovo.qualification.certificate.ad.AdSdkHelper;
import com.alvovo.qualification.certificate.ad.DislikeDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Job 22: the interstitial cycle, the banner and its dislike words. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {
    private Activity activity;

    @Before
    public void setUp() {
        AdSdkHelper.init();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * EventBus subscriber that counts close events; its method is public so EventBus can call it.
     */
    public static class Closes {
        int count;

        @Subscribe
        public void on(AdDialogCloseEvent event) {
            count++;
        }
    }

    @Test
    public void interstitialShownOnceThenSkippedSixTimes() {
        AdConfig.interstitialCount = 0; // as each launch sets it
        Closes closes = new Closes();
        EventBus.getDefault().register(closes);
        List<Boolean> shown = new ArrayList<>();
        for (int call = 0; call < 8; call++) {
            int before = ShadowDialog.getShownDialogs().size();
            AdManager.getInstance().setActivity(activity).loadInterstitialAd();
            idleFor(100);
            shown.add(ShadowDialog.getShownDialogs().size() > before);
        }
        // With the count reset, the first call shows the interstitial, the next six skip it and
        // the eighth shows it again: one show in every seven calls.
        assertEquals(Arrays.asList(true, false, false, false, false, false, false, true), shown);
        // Six close events for six skipped calls: each skip posts one, while the two shown
        // dialogs, still open, have posted none.
        assertEquals(6, closes.count);
        // no fill for the interstitial: the waiting screen still gets its close event
        String slot = ReflectionHelpers.getStaticField(AdConfig.class, "interstitialSlotId");
        // An empty slot id makes the load get no ad; the original id is put back right after,
        // before any assertion, so a failure cannot leave later tests without a working slot.
        ReflectionHelpers.setStaticField(AdConfig.class, "interstitialSlotId", "");
        AdConfig.interstitialCount = 0;
        AdManager.getInstance().setActivity(activity).loadInterstitialAd();
        idleFor(100);
        ReflectionHelpers.setStaticField(AdConfig.class, "interstitialSlotId", slot);
        EventBus.getDefault().unregister(closes);
        assertEquals(7, closes.count);
    }

    @Test
    public void bannerRenderedThenClearedByADislikeWord() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AdManager.getInstance().setActivity(activity).showBannerAd(container);
        idleFor(100);
        // The banner adds one view to the container, holding the ad label and a × close button.
        assertEquals(1, container.getChildCount());
        assertEquals("广告 | ×", texts(container));
        ArrayList<View> close = new ArrayList<>();
        container.findViewsWithText(close, "×", View.FIND_VIEWS_WITH_TEXT);
        close.get(0).performClick();
        Dialog dislike = latestDialog();
        assertTrue(dislike instanceof DislikeDialog && dislike.isShowing());
        ListView words = dislike.findViewById(R.id.lv_dislike_custom);
        assertEquals("不感兴趣", texts(words.getAdapter().getView(0, null, words)));
        // Choosing the first dislike word closes the dialog and removes the banner from the
        // container.
        words.performItemClick(null, 0, 0);
        assertFalse(dislike.isShowing());
        assertEquals(0, container.getChildCount());
    }
}

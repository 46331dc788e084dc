/*
 * Exercises the gate in front of lesson videos, using AccountScreens' helpers to create accounts,
 * open MainActivity, log in and click rows. For a guest, row 0 offers watching an ad. Later rows
 * hide the ad button and leave only buying, which leads a logged-in user to VipActivity and a
 * guest to MiddleActivity with isBuy set. A purchase succeeds only after the server is set to
 * accept payment. The user then is VIP, AdConfig.enabled is false and rows open SimplePlayer
 * directly, until logout brings back ads and the gate.
 */
package com.alvovo.qualification.certificate;

import static com.alvovo.qualification.certificate.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvovo.qualification.certificate.activity.MainActivity;
import com.alvovo.qualification.certificate.activity.SimplePlayer;
import com.alvovo.qualification.certificate.ad.AdConfig;
import com.alvovo.qualification.certificate.adapter.ReadingAdapter;
import com.alvovo.qualification.certificate.lesson.KeyPointFragment;
import com.alvovo.qualification.certificate.loginAndVip.ui.MiddleActivity;
import com.alvovo.qualification.certificate.loginAndVip.ui.UserActivity;
import com.alvovo.qualification.certificate.loginAndVip.ui.VipActivity;
import com.alvovo.qualification.certificate.loginAndVip.ui.VipAdDialog;
import com.alvovo.qualification.certificate.storage.oss.OssFile;
import com.alvovo.qualification.certificate.util.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Jobs 20 and 21: VIP purchase and the VIP/ad gate. */
@RunWith(RobolectricTestRunner.class)
public class VipTest extends AccountScreens {
    /**
     * Text of the TextView with that id; a view of another type throws ClassCastException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void purchaseThroughTheGateMakesVipUntilLogout() throws Exception {
        account("dave001", "davepw");
        MainActivity main = main();
        login("dave001", "davepw");
        RecyclerView grid = videos(main);
        clickRow(grid, 1);
        Dialog gate = latestDialog();
        assertEquals(View.GONE, gate.findViewById(R.id.showAd).getVisibility()); // mandatory: no ad choice
        gate.findViewById(R.id.buy).performClick();
        VipActivity vip = follow(main);
        // Prices arrive from the server, so this waits until the third one is filled.
        waitFor(() -> text(vip, R.id.price3).length() > 0);
        assertEquals("¥98 | ¥68 | ¥18", text(vip, R.id.price1) + " | " + text(vip, R.id.price2) + " | " + text(vip, R.id.price3));
        // The first plan's price stays selected until another plan is tapped.
        assertEquals("¥98", text(vip, R.id.payPrice));
        vip.findViewById(R.id.vipLayout3).performClick();
        assertEquals("月度会员 ¥18", text(vip, R.id.vipType) + " " + text(vip, R.id.payPrice));
        vip.findViewById(R.id.payButton).performClick();
        // Until setPayAccepting(true), the server refuses the payment, so the tip ends in the
        // not-paid text and the user stays non-VIP.
        waitFor(() -> tip().endsWith("未支付"));
        assertEquals("✗未支付", tip());
        assertFalse(UserManager.getInstance().isVip());
        StubServer.setPayAccepting(true);
        vip.findViewById(R.id.payButton).performClick();
        waitFor(vip::isFinishing);
        assertTrue(UserManager.getInstance().isVip());
        assertFalse(AdConfig.enabled);
        UserActivity centre = Robolectric.buildActivity(UserActivity.class).setup().get();
        // The user centre must show the monthly plan with 30 days left.
        assertEquals("已开通会员 月度会员 30", text(centre, R.id.vipState) + " " + text(centre, R.id.vipType) + " " + text(centre, R.id.vipAvailableDays));
        clickRow(grid, 1); // a VIP passes at once
        // instanceof is false for null too, so this holds whether no dialog or some other dialog
        // was shown last.
        assertFalse(latestDialog() instanceof VipAdDialog);
        // Consuming this start leaves the list empty, which the check after logout relies on.
        assertEquals(SimplePlayer.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        centre.findViewById(R.id.logout).performClick(); // the guest meets the gate again
        assertTrue(AdConfig.enabled);
        clickRow(videos(main), 2);
        assertTrue(latestDialog() instanceof VipAdDialog);
        assertEquals(View.GONE, latestDialog().findViewById(R.id.showAd).getVisibility());
        // No new start is recorded, since the gate blocks the player.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    static RecyclerView videos(MainActivity main) {
        // The grid lives in the KeyPointFragment tab; waiting for more than one item ensures rows
        // 1 and 2 exist.
        RecyclerView grid = tab(main, KeyPointFragment.class).requireView().findViewById(R.id.rv_jx);
        waitFor(() -> grid.getAdapter().getItemCount() > 1);
        return grid;
    }

    @Test
    public void gateWatchAdThenPlays() {
        MainActivity main = main();
        RecyclerView grid = videos(main);
        OssFile first = ((ReadingAdapter) grid.getAdapter()).getItem(0);
        clickRow(grid, 0);
        Dialog gate = latestDialog();
        // For a guest, row 0's gate offers the ad.
        assertEquals(View.VISIBLE, gate.findViewById(R.id.showAd).getVisibility());
        gate.findViewById(R.id.showAd).performClick();
        // Waits for the ad dialog to replace the gate, then closes it by its close text, which
        // leads on to the player.
        waitFor(() -> latestDialog() != gate);
        click(latestDialog().getWindow().getDecorView(), "关闭");
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(SimplePlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(first.getTitle(), play.getStringExtra("title"));
        // The player intent carries the clicked file's title and URL unchanged.
        assertEquals(first.getUrl(), play.getStringExtra("url"));
        clickRow(grid, 1); // later videos: buying only, a guest goes to the login hub first
        Dialog mandatory = latestDialog();
        assertEquals(View.GONE, mandatory.findViewById(R.id.showAd).getVisibility());
        mandatory.findViewById(R.id.buy).performClick();
        // Without a login, buying goes to MiddleActivity with isBuy true rather than to
        // VipActivity.
        Intent hub = shadowOf(main).getNextStartedActivity();
        assertEquals(MiddleActivity.class.getName(), hub.getComponent().getClassName());
        assertTrue(hub.getBooleanExtra("isBuy", false));
    }
}

/*
 * Checks three simple screens under Robolectric: PrivacyActivity for type 0 to 2, FeedbackActivity
 * and AboutUsActivity. A WebView shadow, registered through @Config, records every
 * evaluateJavascript call in a static list. The policy test clears that list for each type and
 * fires onPageFinished by hand. It then compares the whole sequence of injected calls with the
 * expected ones and confirms that each called function is declared in the loaded asset.
 */
package com.alvovo.qualification.certificate;

import static com.alvovo.qualification.certificate.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alvovo.qualification.certificate.activity.AboutUsActivity;
import com.alvovo.qualification.certificate.activity.FeedbackActivity;
import com.alvovo.qualification.certificate.activity.PrivacyActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 13-15: the policy pages, feedback and about. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PagesTest.ScriptLog.class)
public class PagesTest {
    /** Keeps every script a page is sent (Robolectric's WebView keeps only the last). */
    @Implements(WebView.class)
    public static class ScriptLog extends ShadowWebView {
        /**
         * Static and shared by every WebView, so each use must clear it first or scripts from
         * earlier pages remain.
         */
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            // Calling super keeps ShadowWebView's own last-script bookkeeping intact.
            super.evaluateJavascript(script, callback);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachPolicyTypeLoadsItsPageWithTheInjectedValues() throws Exception {
        // Indexed by the type extra: the text the top bar must contain, and the asset file the
        // page must load.
        String[][] cases = {{"隐私政策", "privacy_policy.html"}, {"用户协议", "user_agreement.html"}, {"购买须知", "vip.html"}};
        // The scripts every type gets, built from string resources so the expectation follows
        // resource changes.
        String common = "setCompany('" + app.getString(R.string.companyname) + "') textModify('"
                + app.getString(R.string.app_name) + "') setQQ('service@mail.example')";
        for (int type = 0; type < 3; type++) {
            ScriptLog.scripts.clear();
            Intent intent = new Intent(app, PrivacyActivity.class).putExtra("type", type);
            Activity page = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
            assertTrue(texts(page.findViewById(R.id.topBar)).contains(cases[type][0]));
            ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webView));
            assertEquals("file:///android_asset/" + cases[type][1], web.getLastLoadedUrl());
            // Robolectric does not load pages, so onPageFinished is called directly to trigger the
            // script injection.
            web.getWebViewClient().onPageFinished(page.findViewById(R.id.webView), web.getLastLoadedUrl());
            // Type 2 adds two calls after the common three. Scripts are joined with single spaces,
            // matching the spacing inside common.
            assertEquals(type == 2 ? common + " setVipContent('专业题库，视频课程，无广告打扰') setqq('" + app.getString(R.string.support_qq) + "')" : common,
                    String.join(" ", ScriptLog.scripts));
            String html;
            try (InputStream in = app.getAssets().open(cases[type][1])) {
                html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            for (String script : ScriptLog.scripts) {
                // Takes the name before the first '(' (for "setCompany('x')" that is setCompany)
                // and requires the asset to declare that function with one parameter named s.
                assertTrue(script, html.contains("function " + script.substring(0, script.indexOf('(')) + "(s)"));
            }
        }
    }

    @Test
    public void feedbackSubmitThanksAndCloses() {
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Submitting with the form left empty must still show the thanks toast and finish the
        // screen.
        feedback.findViewById(R.id.tv_submit).performClick();
        assertEquals("谢谢您的宝贵意见~", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aboutShowsVersionSupportQqAndHours() {
        Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // Gathers the visible text of the whole window, then requires each expected fragment to
        // appear somewhere in it.
        String shown = texts(about.getWindow().getDecorView());
        for (String part : Arrays.asList("关于我们", "V1.2", "客服QQ: " + app.getString(R.string.support_qq), "客服工作时间：工作日9:00-12:00,14:00-18:00。")) {
            assertTrue(shown, shown.contains(part));
        }
    }
}

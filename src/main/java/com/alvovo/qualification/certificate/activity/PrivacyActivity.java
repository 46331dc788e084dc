/*
 * Shows one of three bundled HTML documents in a WebView, chosen by the integer "type" extra that
 * Companion.start puts on the launch intent. initView wires the back button, enables JavaScript,
 * installs a WebViewClient and only then loads the page, so the client's onPageFinished runs for
 * that load and pushes app strings into the page by calling its script functions. findCachedView
 * memoizes view lookups by id in viewCache, and every view access in the class goes through it.
 */
package com.alvovo.qualification.certificate.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.alvovo.qualification.certificate.R;
import com.alvovo.qualification.certificate.ViewIds;
import com.alvovo.qualification.certificate.base.BaseActivity;
import com.alvovo.qualification.certificate.util.AppConstants;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * Description: 协议详情
 */
public final class PrivacyActivity extends BaseActivity {
    /**
     * Holds the launcher; the static start method simply forwards to it.
     */
    public static final Companion companion = new Companion(null);
    /**
     * Id-to-view map filled lazily by findCachedView; it stays null until the first lookup.
     */
    private HashMap viewCache;

    /**
     * Static entry point, so callers can launch the screen without going through the companion
     * instance.
     */
    public static final void start(Context context, int type) {
        companion.start(context, type);
    }

    @Override // com.alvovo.qualification.certificate.base.BaseActivity
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override // com.alvovo.qualification.certificate.base.BaseActivity
    @SuppressLint("SetJavaScriptEnabled")
    protected void initView() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                PrivacyActivity.this.finish();
            }
        });
        // Read once and captured by the client below, so the page-finished hook and the page
        // choice use the same value; a missing extra gives 0, the privacy policy.
        final int type = getIntent().getIntExtra("type", 0);
        WebView webView = (WebView) findCachedView(ViewIds.webView);
        Intrinsics.checkNotNullExpressionValue(webView, "webView");
        WebSettings settings = webView.getSettings();
        Intrinsics.checkNotNullExpressionValue(settings, "webView.settings");
        // Needed so the evaluateJavascript calls in onPageFinished can run the page's functions.
        settings.setJavaScriptEnabled(true);
        WebView clientView = (WebView) findCachedView(ViewIds.webView);
        Intrinsics.checkNotNullExpressionValue(clientView, "webView");
        // Set before any loadUrl call below, so the first page load is observed.
        clientView.setWebViewClient(new WebViewClient() {
            @Override // android.webkit.WebViewClient
            public void onPageFinished(WebView view, String url) {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(url, "url");
                super.onPageFinished(view, url);
                // Each script call wraps a value in single quotes inside a function call string;
                // the empty callbacks ignore the return values.
                String companyName = PrivacyActivity.this.getString(R.string.companyname);
                Intrinsics.checkNotNullExpressionValue(companyName, "getString(R.string.companyname)");
                ((WebView) PrivacyActivity.this.findCachedView(ViewIds.webView)).evaluateJavascript("setCompany('" + companyName + "')", new ValueCallback<String>() {
                    public final void onReceiveValue(String value) {
                    }
                });
                String appName = PrivacyActivity.this.getString(R.string.app_name);
                Intrinsics.checkNotNullExpressionValue(appName, "getString(R.string.app_name)");
                ((WebView) PrivacyActivity.this.findCachedView(ViewIds.webView)).evaluateJavascript("textModify('" + appName + "')", new ValueCallback<String>() {
                    public final void onReceiveValue(String value) {
                    }
                });
                ((WebView) PrivacyActivity.this.findCachedView(ViewIds.webView)).evaluateJavascript("setQQ('service@mail.example')", new ValueCallback<String>() {
                    public final void onReceiveValue(String value) {
                    }
                });
                // Only the purchase-notice page (type 2) gets the extra VIP text and the contact
                // value from AppConstants.
                if (type == 2) {
                    ((WebView) PrivacyActivity.this.findCachedView(ViewIds.webView)).evaluateJavascript("setVipContent('专业题库，视频课程，无广告打扰')", new ValueCallback<String>() {
                        public final void onReceiveValue(String value) {
                        }
                    });
                    StringBuilder sb = new StringBuilder();
                    sb.append("setqq('");
                    sb.append(AppConstants.contactQq);
                    sb.append("')");
                    ((WebView) PrivacyActivity.this.findCachedView(ViewIds.webView)).evaluateJavascript(sb.toString(), new ValueCallback<String>() {
                        public final void onReceiveValue(String value) {
                        }
                    });
                }
            }
        });
        // Type 0 loads the privacy policy, 2 loads the purchase notice, and any other value, e.g.
        // 1 or -5, loads the user agreement, each with a matching title.
        if (type != 0) {
            if (type != 2) {
                ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("用户协议");
                ((WebView) findCachedView(ViewIds.webView)).loadUrl("file:///android_asset/user_agreement.html");
                return;
            }
            ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("购买须知");
            ((WebView) findCachedView(ViewIds.webView)).loadUrl("file:///android_asset/vip.html");
            return;
        }
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("隐私政策");
        ((WebView) findCachedView(ViewIds.webView)).loadUrl("file:///android_asset/privacy_policy.html");
    }

    /**
     * Returns the view for id, calling findViewById at most once per id while the result is
     * non-null; a null result is stored too, but the null check makes the next call look it up
     * again.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View findViewById = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), findViewById);
            return findViewById;
        }
        return view;
    }

    public static final class Companion {
        /* synthetic */ public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        /**
         * Does nothing for a null context; otherwise starts PrivacyActivity through Anko with the
         * single extra "type", which initView reads back.
         */
        public final void start(Context context, int type) {
            if (context == null) {
                return;
            }
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, PrivacyActivity.class, new Pair[]{TuplesKt.to("type", Integer.valueOf(type))});
        }
    }
}

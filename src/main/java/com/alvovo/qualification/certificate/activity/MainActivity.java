/*
 * Main page with a bottom tab bar and a non-swipeable pager of three fragments. For non-VIP users
 * it also loads a full-screen video ad, shows a banner and requests the manage-external-storage
 * permission. initView runs tabs first, then the pager linked to them, then ads and the permission
 * request. Views come from findCachedView, which keeps each lookup by id.
 */
package com.alvovo.qualification.certificate.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.alvovo.qualification.certificate.R;
import com.alvovo.qualification.certificate.ViewIds;
import com.alvovo.qualification.certificate.ad.AdBaseActivity;
import com.alvovo.qualification.certificate.ad.AdConfig;
import com.alvovo.qualification.certificate.ad.AdManager;
import com.alvovo.qualification.certificate.ad.AdSdkHelper;
import com.alvovo.qualification.certificate.adapter.FragmentPageAdapter;
import com.alvovo.qualification.certificate.base.BaseFragment;
import com.alvovo.qualification.certificate.lesson.KeyPointFragment;
import com.alvovo.qualification.certificate.lesson.MineFragment;
import com.alvovo.qualification.certificate.lesson.QuestionFragment;

import com.hjq.permissions.XXPermissions;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MainActivity extends AdBaseActivity {
    private HashMap viewCache;

    /**
     * Static forwarder that lets the permission callback read the context inherited from the base
     * activity.
     */
    public static final Context getContext(MainActivity activity) {
        return activity.context;
    }

    /**
     * Static forwarder that lets the permission callback call the private onPermissionsGranted.
     */
    public static final void invokePermissionsGranted(MainActivity activity) {
        activity.onPermissionsGranted();
    }

    /**
     * The builder is shared across tabs. Each call sets both icons and the title again before
     * building, so only the common text size and colors carry over from the previous tab.
     */
    private final com.qmuiteam.qmui.widget.tab.QMUITab createTab(com.qmuiteam.qmui.widget.tab.QMUITabBuilder builder, int icNormal, int icSel, String title) {
        builder.setNormalDrawable(androidx.core.content.ContextCompat.getDrawable(this, icNormal));
        builder.setSelectedDrawable(androidx.core.content.ContextCompat.getDrawable(this, icSel));
        builder.setText(title);
        com.qmuiteam.qmui.widget.tab.QMUITab tab = builder.build(this);
        Intrinsics.checkNotNullExpressionValue(tab, "builder.setNormalDrawabl\u2026\n            .build(this)");
        return tab;
    }

    private final void setupPager() {
        ArrayList<BaseFragment> arrayList = new ArrayList<>();
        // The fragment order matches the tab order in setupTabs, so tab i selects page i.
        arrayList.add(new QuestionFragment());
        arrayList.add(new KeyPointFragment());
        arrayList.add(new MineFragment());
        FragmentPageAdapter fragmentPageAdapter = new FragmentPageAdapter(getSupportFragmentManager(), arrayList);
        QMUIViewPager qMUIViewPager = (QMUIViewPager) findCachedView(ViewIds.pager);
        Intrinsics.checkNotNullExpressionValue(qMUIViewPager, "pager");
        qMUIViewPager.setAdapter(fragmentPageAdapter);
        QMUIViewPager qMUIViewPager2 = (QMUIViewPager) findCachedView(ViewIds.pager);
        Intrinsics.checkNotNullExpressionValue(qMUIViewPager2, "pager");
        // With the limit equal to the page count (3), every fragment stays created while another
        // page is shown.
        qMUIViewPager2.setOffscreenPageLimit(arrayList.size());
        ((QMUIViewPager) findCachedView(ViewIds.pager)).setSwipeable(false);
        ((QMUITabSegment) findCachedView(ViewIds.tab_segment)).setupWithViewPager((QMUIViewPager) findCachedView(ViewIds.pager), false);
    }

    private final void setupTabs() {
        com.qmuiteam.qmui.widget.tab.QMUITabBuilder builder = ((QMUITabSegment) findCachedView(ViewIds.tab_segment)).tabBuilder();
        Intrinsics.checkNotNullExpressionValue(builder, "builder");
        builder.skinChangeWithTintColor(false);
        // Same 13sp size for normal and selected text. The color goes from grey to black when
        // selected, and icons keep their size because the selected scale is 1.0.
        builder.setTextSize(com.qmuiteam.qmui.util.QMUIDisplayHelper.sp2px(this, 13), com.qmuiteam.qmui.util.QMUIDisplayHelper.sp2px(this, 13));
        builder.setColor(Color.parseColor("#AAAAAA"), Color.parseColor("#000000"));
        builder.skinChangeWithTintColor(false);
        builder.setSelectedIconScale(1.0f);
        ((QMUITabSegment) findCachedView(ViewIds.tab_segment)).addTab(createTab(builder, R.mipmap.tk_u, R.mipmap.tk_s, "题库"));
        ((QMUITabSegment) findCachedView(ViewIds.tab_segment)).addTab(createTab(builder, R.mipmap.jx_u, R.mipmap.jx_s, "教学"));
        ((QMUITabSegment) findCachedView(ViewIds.tab_segment)).addTab(createTab(builder, R.mipmap.mine_u, R.mipmap.mine_s, "我的"));
        ((QMUITabSegment) findCachedView(ViewIds.tab_segment)).notifyDataChanged();
    }

    private final void initViews() {
        setupTabs();
        setupPager();
    }

    /**
     * Reached once storage access is granted.
     */
    private void onPermissionsGranted() {
        android.util.Log.i("MainActivity", "storage permission granted");
    }

    private final void requestPermissions() {
        // VIP users return here, so they get neither ads nor the storage permission request.
        if (AdConfig.vipUser) {
            return;
        } else {
            // Each ad call first points the shared AdManager at this activity; the video ad is
            // loaded with false and the banner goes into banner_container.
            AdManager instance = AdManager.getInstance();
            instance.setActivity(this);
            instance.loadFullScreenVideoAd(false);
            AdManager instance2 = AdManager.getInstance();
            instance2.setActivity(this);
            instance2.showBannerAd((FrameLayout) findCachedView(ViewIds.banner_container));
        }

        XXPermissions permissionRequest = XXPermissions.with(this);
        // App.onCreate puts XXPermissions in scoped storage mode; here it asks for all-files
        // access.
        permissionRequest.permission("android.permission.MANAGE_EXTERNAL_STORAGE");
        permissionRequest.request(new com.hjq.permissions.OnPermissionCallback() {
            @Override
            public final void onGranted(List<String> permissions, boolean all) {
                invokePermissionsGranted(MainActivity.this);
                // After the grant, the ad SDK may request its own permissions with this activity
                // as context.
                AdSdkHelper.getAdManager().requestPermissionIfNecessary(MainActivity.getContext(MainActivity.this));
            }

            @Override
            public void onDenied(List permissions, boolean never) {
                // A denial only runs the interface's default handling; no retry or message is
                // shown here.
                com.hjq.permissions.OnPermissionCallback.super.onDenied(permissions, never);
            }
        });
    }

    /**
     * Per-id view cache: the first lookup runs findViewById and stores it, later lookups read the
     * map, and a stored null is looked up again.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(i, findViewById);
        return findViewById;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // Uses a fade-in for this page and a fade-out for the page it replaces.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        initViews();
        requestPermissions();
    }


}

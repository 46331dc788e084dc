/*
 * About page that titles the top bar and wires its back button. It fills three text views with the
 * version, the support QQ number read from AppConfig and the support hours. Views are fetched
 * through findCachedView, which remembers each lookup by id.
 */
package com.alvovo.qualification.certificate.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.alvovo.qualification.certificate.R;
import com.alvovo.qualification.certificate.ViewIds;
import com.alvovo.qualification.certificate.base.BaseActivity;
import com.alvovo.qualification.certificate.util.AppConfig;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class AboutUsActivity extends BaseActivity {
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @SuppressLint({"SetTextI18n"})
    @Override
    protected void initView() {
    ((QMUITopBarLayout) findCachedView(ViewIds.topbar)).setTitle("关于我们");
        ((QMUITopBarLayout) findCachedView(ViewIds.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Back goes through onBackPressed, so the activity's normal back handling applies.
                AboutUsActivity.this.onBackPressed();
            }
        });
        TextView tv_app_version = (TextView) findCachedView(ViewIds.tv_app_version);
        Intrinsics.checkNotNullExpressionValue(tv_app_version, "tv_app_version");
        // The version is a literal joined to a V prefix, so the page shows V1.2.
        tv_app_version.setText("V" + "1.2");
        TextView tv_customer_service = (TextView) findCachedView(ViewIds.tv_customer_service);
        Intrinsics.checkNotNullExpressionValue(tv_customer_service, "tv_customer_service");
        tv_customer_service.setText("客服QQ: " + AppConfig.qq);
        TextView tv_service_des = (TextView) findCachedView(ViewIds.tv_service_des);
        Intrinsics.checkNotNullExpressionValue(tv_service_des, "tv_service_des");
        tv_service_des.setText("客服工作时间：工作日9:00-12:00,14:00-18:00。\n非工作日或者节假日时间可以qq留言，客服小姐姐看到消息后会第一时间为您解决处理哦！");
    }

    /**
     * Looks up a view by id once and keeps it in a map keyed by the boxed id. A missing view is
     * stored as null, which reads as a miss, so findViewById runs again on the next call.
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
}

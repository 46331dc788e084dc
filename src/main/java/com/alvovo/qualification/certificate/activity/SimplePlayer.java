package com.alvovo.qualification.certificate.activity;

import android.view.View;
import android.widget.FrameLayout;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.alvovo.qualification.certificate.R;
import com.alvovo.qualification.certificate.ViewIds;
import com.alvovo.qualification.certificate.ad.AdBaseActivity;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.TxVideoPlayerController;
import com.xiao.nicevideoplayer.f_2;

import java.util.HashMap;

/**
 * Description: 视频播放
 */
public final class SimplePlayer extends AdBaseActivity {
    private HashMap viewCache;

    @Override // com.alvovo.qualification.certificate.base.BaseActivity
    protected void doOnBackPressed() {
        // When the player's b() check is true, back goes to c() and the screen stays; otherwise
        // default back handling runs.
        if (findCachedView(ViewIds.videoPlayer) != null && ((NiceVideoPlayer) findCachedView(ViewIds.videoPlayer)).b()) {
            ((NiceVideoPlayer) findCachedView(ViewIds.videoPlayer)).c();
        } else {
            super.doOnBackPressed();
        }
    }

    @Override // com.alvovo.qualification.certificate.base.BaseActivity
    protected int getLayoutId() {
        return R.layout.activity_simple_player;
    }

    @Override // com.alvovo.qualification.certificate.base.BaseActivity
    protected boolean isTransparentStatus() {
        return false;
    }

    /**
     * Same lazy cache: null lookups are stored but retried on every call.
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

    @Override // com.alvovo.qualification.certificate.base.BaseActivity
    protected void initView() {
        // The player is set up and started before any ad request; a missing banner container
        // passes null, which the render callback skips.
        initViews();
        showFullScreenAd();
        showBannerAd((FrameLayout) findCachedView(ViewIds.bannerContainer));
    }

    public void initViews() {
        // Both extras may be absent and then arrive as null title and url.
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).u(title);
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).o().setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                SimplePlayer.this.finish();
            }
        });
        ((NiceVideoPlayer) findCachedView(ViewIds.videoPlayer)).setPlayerType(222);
        ((NiceVideoPlayer) findCachedView(ViewIds.videoPlayer)).l(url, null);
        TxVideoPlayerController txVideoPlayerController = new TxVideoPlayerController(this);
        txVideoPlayerController.setTitle(title);
        ((NiceVideoPlayer) findCachedView(ViewIds.videoPlayer)).setController(txVideoPlayerController);
        ((NiceVideoPlayer) findCachedView(ViewIds.videoPlayer)).start();
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, while the activity is still alive.
        f_2.a().b();
        super.onDestroy();
    }
}

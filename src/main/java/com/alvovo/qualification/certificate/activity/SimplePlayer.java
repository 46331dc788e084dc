/*
 * Plays one video, whose URL and title arrive as "url" and "title" intent extras, in a
 * NiceVideoPlayer with a TxVideoPlayerController, and shows ads around it through AdBaseActivity.
 * initView builds and starts the player first, then asks for the full-screen ad and fills the
 * banner container. onDestroy releases the player via NiceVideoPlayerManager before the base
 * teardown, and back presses leave full screen before they leave the screen.
 */
package com.alvovo.qualification.certificate.activity;

import android.view.View;
import android.widget.FrameLayout;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.alvovo.qualification.certificate.R;
import com.alvovo.qualification.certificate.ViewIds;
import com.alvovo.qualification.certificate.ad.AdBaseActivity;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.TxVideoPlayerController;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import java.util.HashMap;

/**
 * Description: 视频播放
 */
public final class SimplePlayer extends AdBaseActivity {
    /**
     * Lazy id-to-view cache behind findCachedView.
     */
    private HashMap viewCache;

    /**
     * The null check lets back fall through to the default handling when the layout holds no
     * player view.
     */
    @Override // com.alvovo.qualification.certificate.base.BaseActivity
    protected void doOnBackPressed() {
        // When the player is full screen, back exits full screen and the screen stays; otherwise
        // default back handling runs.
        if (findCachedView(ViewIds.videoPlayer) != null && ((NiceVideoPlayer) findCachedView(ViewIds.videoPlayer)).isFullScreen()) {
            ((NiceVideoPlayer) findCachedView(ViewIds.videoPlayer)).exitFullScreen();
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
     * Same memoized lookup as PrivacyActivity's: one findViewById per id until a non-null view is
     * stored.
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

    /**
     * Player setup and start() run before either ad request is issued.
     */
    @Override // com.alvovo.qualification.certificate.base.BaseActivity
    protected void initView() {
        initViews();
        showFullScreenAd();
        showBannerAd((FrameLayout) findCachedView(ViewIds.bannerContainer));
    }

    public void initViews() {
        // Either extra may be absent, in which case null reaches the top bar title, the controller
        // title and setUp.
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle(title);
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                SimplePlayer.this.finish();
            }
        });
        ((NiceVideoPlayer) findCachedView(ViewIds.videoPlayer)).setPlayerType(222);
        ((NiceVideoPlayer) findCachedView(ViewIds.videoPlayer)).setUp(url, null);
        // A new controller is created for each screen and gets the same title as the top bar
        // before it is attached and playback starts.
        TxVideoPlayerController txVideoPlayerController = new TxVideoPlayerController(this);
        txVideoPlayerController.setTitle(title);
        ((NiceVideoPlayer) findCachedView(ViewIds.videoPlayer)).setController(txVideoPlayerController);
        ((NiceVideoPlayer) findCachedView(ViewIds.videoPlayer)).start();
    }

    @Override
    protected void onDestroy() {
        // The player is released before the base class teardown.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        super.onDestroy();
    }
}

// Stand-in for NiceVideoPlayer's com.xiao.nicevideoplayer.NiceVideoPlayerController (not served here): the
// overlay a NiceVideoPlayer reports its play state and screen mode to.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class NiceVideoPlayerController extends FrameLayout {

    protected NiceVideoPlayer mNiceVideoPlayer;

    public NiceVideoPlayerController(Context context) {
        super(context);
    }

    public void setNiceVideoPlayer(NiceVideoPlayer niceVideoPlayer) {
        mNiceVideoPlayer = niceVideoPlayer;
    }

    public abstract void setTitle(String title);

    /** One of the NiceVideoPlayer.STATE_* values. */
    protected abstract void onPlayStateChanged(int playState);

    /** One of the NiceVideoPlayer.MODE_* values. */
    protected abstract void onPlayModeChanged(int playMode);
}

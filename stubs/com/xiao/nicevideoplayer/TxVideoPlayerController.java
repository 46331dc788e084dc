// Stand-in for NiceVideoPlayer's com.xiao.nicevideoplayer.TxVideoPlayerController (not served here): title,
// play state and a full-screen switch over the picture.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class TxVideoPlayerController extends NiceVideoPlayerController {

    private final TextView mTitle;
    private final TextView mState;
    private final TextView mFullScreen;

    /**
     * The library's controller inflates a layout with play and pause buttons, a seek bar, times
     * and a cover image; this stub builds only a title, a state text and a full-screen switch.
     */
    public TxVideoPlayerController(Context context) {
        super(context);
        mTitle = addText(Gravity.TOP | Gravity.START);
        mState = addText(Gravity.CENTER);
        mFullScreen = addText(Gravity.BOTTOM | Gravity.END);
        mFullScreen.setText("全屏");
        mFullScreen.setOnClickListener(v -> {
            if (mNiceVideoPlayer == null) {
                return;
            }
            if (mNiceVideoPlayer.isFullScreen()) {
                mNiceVideoPlayer.exitFullScreen();
            } else {
                mNiceVideoPlayer.enterFullScreen();
            }
        });
    }

    private TextView addText(int gravity) {
        TextView view = new TextView(getContext());
        view.setTextColor(Color.WHITE);
        view.setPadding(24, 24, 24, 24);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        switch (playState) {
            case NiceVideoPlayer.STATE_PREPARING:
                mState.setText("正在准备...");
                break;
            case NiceVideoPlayer.STATE_PLAYING:
                mState.setText("");
                break;
            case NiceVideoPlayer.STATE_COMPLETED:
                mState.setText("播放结束");
                break;
            case NiceVideoPlayer.STATE_ERROR:
                mState.setText("播放错误");
                break;
            default:
                mState.setText("");
        }
    }

    @Override
    protected void onPlayModeChanged(int playMode) {
        mFullScreen.setText(playMode == NiceVideoPlayer.MODE_FULL_SCREEN ? "退出全屏" : "全屏");
    }
}

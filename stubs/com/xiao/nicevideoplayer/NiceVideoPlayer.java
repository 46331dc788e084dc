// Stand-in for NiceVideoPlayer's com.xiao.nicevideoplayer.NiceVideoPlayer (NiceVieoPlayer v2.2 is not served
// here): a player view on android.media.MediaPlayer drawing into a TextureView.
package com.xiao.nicevideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;

public class NiceVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    /**
     * The library also defines STATE_PREPARED, STATE_PAUSED, two buffering states and
     * MODE_TINY_WINDOW, with pause, restart and seek methods; this stub has none of them.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_COMPLETED = 7;
    public static final int MODE_NORMAL = 10;
    public static final int MODE_FULL_SCREEN = 11;

    private int mCurrentState = STATE_IDLE;
    private int mCurrentMode = MODE_NORMAL;
    private final FrameLayout mContainer;
    private TextureView mTextureView;
    private Surface mSurface;
    private MediaPlayer mMediaPlayer;
    private NiceVideoPlayerController mController;
    private String mUrl;
    private Map<String, String> mHeaders;

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = new FrameLayout(context);
        mContainer.setBackgroundColor(0xff000000);
        addView(mContainer, fill());
    }

    /** Only the platform MediaPlayer (TYPE_NATIVE, 222) exists here, so every type plays on it. */
    public void setPlayerType(int playerType) {
    }

    public void setUp(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
    }

    public void setController(NiceVideoPlayerController controller) {
        if (mController != null) {
            mContainer.removeView(mController);
        }
        mController = controller;
        mController.setNiceVideoPlayer(this);
        mContainer.addView(mController, fill());
        mController.onPlayStateChanged(mCurrentState);
    }

    /** Opens the url with its headers and starts playing once prepared; only from the idle state. */
    public void start() {
        if (mCurrentState != STATE_IDLE) {
            return;
        }
        // Unlike the library, this stub requests no audio focus and resumes no saved play
        // position.
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        mTextureView = new TextureView(getContext());
        mTextureView.setSurfaceTextureListener(this);
        mContainer.addView(mTextureView, 0, fill());
        mMediaPlayer = new MediaPlayer();
        // The library reports STATE_PREPARED before it starts the player; this stub goes from
        // preparing straight to playing.
        mMediaPlayer.setOnPreparedListener(mp -> {
            mp.start();
            setState(STATE_PLAYING);
        });
        mMediaPlayer.setOnCompletionListener(mp -> setState(STATE_COMPLETED));
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            setState(STATE_ERROR);
            return true;
        });
        try {
            mMediaPlayer.setDataSource(getContext(), Uri.parse(mUrl), mHeaders);
            mMediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (Exception e) {
            setState(STATE_ERROR);
        }
    }

    public boolean isFullScreen() {
        return mCurrentMode == MODE_FULL_SCREEN;
    }

    /** Turns the activity to landscape and moves the picture and controller over its whole content. */
    public void enterFullScreen() {
        Activity activity = findActivity();
        if (isFullScreen() || activity == null) {
            return;
        }
        // The library also hides the action bar and sets the window to full screen; this stub only
        // rotates the activity and moves the container.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        removeView(mContainer);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(mContainer, fill());
        setMode(MODE_FULL_SCREEN);
    }

    /** Moves the picture back into this view in portrait; false when not in full screen. */
    public boolean exitFullScreen() {
        Activity activity = findActivity();
        if (!isFullScreen() || activity == null) {
            return false;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((ViewGroup) activity.findViewById(android.R.id.content)).removeView(mContainer);
        addView(mContainer, fill());
        setMode(MODE_NORMAL);
        return true;
    }

    /** Leaves full screen, frees the MediaPlayer and its surface, and goes back to idle. */
    public void release() {
        // The library also gives up audio focus, saves the play position and resets the controller
        // on release; this stub does none of these.
        exitFullScreen();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mTextureView != null) {
            mContainer.removeView(mTextureView);
            mTextureView = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        setState(STATE_IDLE);
    }

    private void setState(int state) {
        mCurrentState = state;
        if (mController != null) {
            mController.onPlayStateChanged(state);
        }
    }

    private void setMode(int mode) {
        mCurrentMode = mode;
        if (mController != null) {
            mController.onPlayModeChanged(mode);
        }
    }

    private static LayoutParams fill() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the view free its texture, so moving the container between parents
        // brings a new surface through onSurfaceTextureAvailable; the library keeps its first
        // SurfaceTexture and puts it back on the view.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}

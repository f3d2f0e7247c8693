// Stand-in for ExoPlayer's SimpleExoPlayer (README: Stand-ins): a media player that decodes and renders video is not
// rebuilt here; no registry here serves ExoPlayer.
package com.google.android.exoplayer2;

import android.view.SurfaceView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A player that keeps its settings and state. Nothing decodes media here, so a prepared source stays
 * buffering and the position stays where it was sought to.
 */
public class SimpleExoPlayer implements ExoPlayer {
    /** Told of the video's size and first frame. */
    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    private final Set<Player.EventListener> mListeners = new CopyOnWriteArraySet<>();
    private final Set<VideoListener> mVideoListeners = new CopyOnWriteArraySet<>();
    private VideoRendererEventListener mVideoDebugListener;
    private SurfaceView mSurfaceView;
    private int mPlaybackState = STATE_IDLE;
    private boolean mPlayWhenReady;
    private int mRepeatMode = REPEAT_MODE_OFF;
    private float mVolume = 1f;
    private long mPositionMs;

    SimpleExoPlayer() {
    }

    public void addListener(Player.EventListener listener) {
        mListeners.add(listener);
    }

    public void addVideoListener(VideoListener listener) {
        mVideoListeners.add(listener);
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
        mVideoDebugListener = listener;
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
        mSurfaceView = surfaceView;
    }

    public void prepare(MediaSource mediaSource) {
        mPositionMs = 0;
        setPlaybackState(STATE_BUFFERING);
    }

    public int getPlaybackState() {
        return mPlaybackState;
    }

    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (mPlayWhenReady != playWhenReady) {
            mPlayWhenReady = playWhenReady;
            for (Player.EventListener listener : mListeners) {
                listener.onPlayerStateChanged(mPlayWhenReady, mPlaybackState);
            }
        }
    }

    public void setRepeatMode(int repeatMode) {
        if (mRepeatMode != repeatMode) {
            mRepeatMode = repeatMode;
            for (Player.EventListener listener : mListeners) {
                listener.onRepeatModeChanged(repeatMode);
            }
        }
    }

    public void setVolume(float volume) {
        mVolume = volume;
    }

    public long getCurrentPosition() {
        return mPositionMs;
    }

    public long getContentPosition() {
        return mPositionMs;
    }

    /** The duration is unknown: nothing has read the media. */
    public long getDuration() {
        return C_TIME_UNSET;
    }

    public void seekTo(long positionMs) {
        mPositionMs = positionMs;
        for (Player.EventListener listener : mListeners) {
            listener.onPositionDiscontinuity();
        }
    }

    /** No audio track has been read. */
    public Format getAudioFormat() {
        return null;
    }

    public void release() {
        mSurfaceView = null;
        mPlaybackState = STATE_IDLE;
        mListeners.clear();
        mVideoListeners.clear();
    }

    private void setPlaybackState(int state) {
        mPlaybackState = state;
        for (Player.EventListener listener : mListeners) {
            listener.onPlayerStateChanged(mPlayWhenReady, state);
        }
    }

    /** The value of an unknown time. */
    private static final long C_TIME_UNSET = Long.MIN_VALUE + 1;
}

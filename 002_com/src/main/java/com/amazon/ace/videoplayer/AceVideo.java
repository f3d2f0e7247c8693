package com.amazon.ace.videoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.ace.videoplayer.events.PlaybackError;
import com.amazon.ace.videoplayer.metrics.MetricsUtil;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The AceVideo class is an Android video surface view that provides a layer on top of the ExoPlayer {@link
 * com.google.android.exoplayer2.SimpleExoPlayer} to provide a consistent public API for platform specific customizations.
 */
public class AceVideo extends FrameLayout implements AudioManager.OnAudioFocusChangeListener, Player
        .EventListener, SimpleExoPlayer.VideoListener {

    /**
     * One meter is shared by all instances; every adaptive track selector built in
     * initializePlayer reads from it.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    /**
     * Listeners are called in registration order, and duplicates are rejected in
     * addAceVideoEventListener.
     */
    private List<AceVideoEventListener> aceVideoEventListeners;
    /**
     * Bound to the looper of the thread that constructed the view; media source events and
     * aspect-ratio updates are delivered through it.
     */
    private Handler mainHandler;
    private ProgressHandler progressHandler;
    private SurfaceView surfaceView;
    private AspectRatioFrameLayout layout;
    /**
     * Null before initializePlayer succeeds and again after releasePlayer.
     */
    @Nullable
    private SimpleExoPlayer player;
    private AudioManager audioManager;
    /**
     * Non-null means a source has been built for srcUri. initializeMediaSource does nothing while
     * it is set, so it must be cleared before a new one can load.
     */
    private MediaSource mediaSource;
    private TrackSelector trackSelector;
    private DataSource.Factory mediaDataSourceFactory;
    private String videoType;
    /**
     * -1 until the first state callback; read to tell a stall (READY to BUFFERING) from initial
     * buffering.
     */
    private int previousPlayerState;
    private String srcUri;
    private boolean muted;
    private boolean repeat;
    private boolean paused;
    /**
     * True while focus is held or has been requested; it prevents repeated focus requests.
     */
    private boolean hasExclusiveAudio;
    /**
     * Starts true; setVideoPlayerInScope acts only when the value changes.
     */
    private boolean playerInScope;
    /**
     * Set once and never cleared in this class, so the started event fires at most once per
     * AceVideo.
     */
    private boolean hasSentPlayerStartedEvent;
    /**
     * Set when a media source is built and handed to listeners on every READY.
     */
    private AceVideoEventListener.VideoTimestamp loadStartTime;
    /**
     * Counts start failures since the last media source was built; it picks the grade in
     * logPlaybackStartFailure.
     */
    private int loadFailureCount;
    /**
     * -1 until the first progress tick; reset with each new source.
     */
    private long lastPlaybackPosition;
    /**
     * Becomes true on the first READY with playWhenReady; it decides whether onPlayerError reports
     * to listeners.
     */
    private boolean hasPlaybackStartedBefore;
    private long progressUpdateIntervalMs;
    private AceVideoPlayerMetricsEmitter metricsEmitter;

    /**
     * Drives the periodic progress loop with message 1. The view is held weakly so delayed
     * messages do not keep a discarded view alive; once it is collected, pending ticks do nothing.
     */
    private static final class ProgressHandler extends Handler {
        private final WeakReference<AceVideo> aceVideoRef;

        public ProgressHandler(AceVideo aceVideo) {
            aceVideoRef = new WeakReference<>(aceVideo);
        }

        @Override
        public void handleMessage(Message msg) {
            AceVideo aceVideo = aceVideoRef.get();

            if (aceVideo != null) {
                switch(msg.what) {
                    case 1:
                        SimpleExoPlayer player = aceVideo.player;
                        // The loop reschedules only while ready and playing. Any other state ends
                        // it, and onPlayerStateChanged restarts it on the next READY with
                        // playWhenReady.
                        if (player != null && player.getPlaybackState() == Player.STATE_READY &&
                                player.getPlayWhenReady()) {
                            // Post a progress update to the listeners on the main thread.
                            long pos = player.getCurrentPosition();
                            long dur = player.getDuration();
                            // A fraction from 0 to 1: 3000 ms of 12000 ms gives 0.25. It stays 0
                            // when the duration is zero or negative (unknown), avoiding division
                            // by zero.
                            double perc = 0;
                            if (dur > 0) {
                                perc = ((double) pos / (double) dur);
                            }
                            // Kept for the end-of-content check in onPositionDiscontinuity.
                            aceVideo.setLastPlaybackPosition(pos);
                            AceVideoEventListener.VideoProgress progress = new AceVideoEventListener.VideoProgress(perc);
                            for (AceVideoEventListener listener : aceVideo.aceVideoEventListeners) {
                                listener.onVideoProgress(progress, aceVideo.hasAudio());
                            }
                            aceVideo.getMetricsEmitter().recordPlaybackPosition();
                            Message nextMsg = obtainMessage(1);
                            // The delay is read on each tick, so a new interval takes effect from
                            // the next tick.
                            sendMessageDelayed(nextMsg, aceVideo.progressUpdateIntervalMs);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Constructs an AceVideo object.
     *
     * @param context An android {@link Context} used for Exoplayer configuration.
     */
    public AceVideo(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        hasPlaybackStartedBefore = false;
        hasSentPlayerStartedEvent = false;
        lastPlaybackPosition = -1L;
        previousPlayerState = -1;
        aceVideoEventListeners = new ArrayList<>(4);
        mainHandler = new Handler();
        // Built before the data source factory, which takes it as a transfer listener, and before
        // initializePlayer, which registers it on the player.
        metricsEmitter = new AceVideoPlayerMetricsEmitter(this);
        // Set defaults.
        paused = true;
        repeat = false;
        // 200 ms gives five progress events per second while playing.
        progressUpdateIntervalMs = 200;
        playerInScope = true;
        hasExclusiveAudio = false;

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        mediaDataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context,
                AceVideo.class.getCanonicalName()), metricsEmitter);

        //Create a surfaceView that fills the parent view
        ViewGroup.LayoutParams surfaceParams =
                new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The aspect-ratio frame wraps its content and is centered, so letterboxed or pillarboxed
        // video stays in the middle; the surface fills that frame.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layout = new AspectRatioFrameLayout(context);
        layout.setLayoutParams(layoutParams);
        surfaceView = new SurfaceView(context);
        surfaceView.setLayoutParams(surfaceParams);
        layout.addView(surfaceView, 0, surfaceParams);
        addView(layout, 0, layoutParams);
        progressHandler = new ProgressHandler(this);
        // Runs last: the player attaches to surfaceView, and releasePlayer uses progressHandler,
        // both created above.
        initializePlayer();
    }

    /**
     * Returns the {@link SimpleExoPlayer} that drives the video playback in this surface view.
     *
     * @return a {@link SimpleExoPlayer}
     */
    @Nullable
    public ExoPlayer getExoPlayer() {
        // Null after cleanup or while out of scope, until the player is initialized again.
        return player;
    }

    /**
     * Adds an {@link AceVideoEventListener}.
     *
     * @param listener an {@link AceVideoEventListener}
     * @return true if the listener was added.  false if it is already registered.
     */
    public boolean addAceVideoEventListener(AceVideoEventListener listener) {
        // Duplicates are detected with equals, so the same listener is never notified twice.
        if (aceVideoEventListeners.indexOf(listener) == -1) {
            return aceVideoEventListeners.add(listener);
        }
        return false;
    }

    /**
     * Removes an {@link AceVideoEventListener}.
     *
     * @param listener an {@link AceVideoEventListener}
     * @return true if the listener was removed.  false if it was not found.
     */
    public boolean removeAceVideoEventListener(AceVideoEventListener listener) {
        return aceVideoEventListeners.remove(listener);
    }

    /**
     * Adds an {@link AceVideoMetricsListener}
     * @param metricsListener an {@link AceVideoMetricsListener}
     * @return true if the listener was added.
     */
    public boolean addMetricsListener(AceVideoMetricsListener metricsListener) {
        return metricsEmitter.addMetricsListener(metricsListener);
    }

    /**
     * Removes an {@link AceVideoMetricsListener}
     * @param metricsListener an {@link AceVideoMetricsListener}
     * @return true if the listener was found and removed
     */
    public boolean removeMetricsListener(AceVideoMetricsListener metricsListener) {
        return metricsEmitter.removeMetricsListener(metricsListener);
    }

    /**
     * Issues a start command on the video.
     */
    public void startPlayback() {
        // A session start is recorded on every call, even when the player is already playing.
        metricsEmitter.recordPlaybackSessionStart();
        if (player != null) {
            int playbackState = player.getPlaybackState();
            switch (playbackState) {
                // initializePlayer builds a player only when none exists, and
                // initializeMediaSource prepares only when no source is held and srcUri is
                // non-empty, so the held source is cleared first.
                case Player.STATE_IDLE:
                case Player.STATE_ENDED:
                    mediaSource = null;
                    initializePlayer();
                    initializeMediaSource();
                    break;
                case Player.STATE_BUFFERING:
                case Player.STATE_READY:
                    if (!player.getPlayWhenReady()) {
                        // Focus is requested only for audible playback that does not already hold
                        // it.
                        if (!muted && !hasExclusiveAudio) {
                            requestAudioFocus();
                        }
                        player.setPlayWhenReady(true);
                        setKeepScreenOn(true);
                    }
                    // When already READY, no new state callback may arrive to send the started
                    // event, so it is sent here; in BUFFERING it waits for onPlayerStateChanged.
                    if (playbackState == Player.STATE_READY) {
                        sendVideoPlayerStartedEvent();
                    }
                    break;
                default:
                    break;
            }
        } else {
            // The player was released by cleanup or by leaving scope, so both the player and the
            // source are rebuilt.
            initializePlayer();
            initializeMediaSource();
        }
    }

    /**
     * Issues a pause command on the video.
     */
    public void pausePlayback() {
        // The position is recorded before the session end so the session closes with the final
        // position.
        metricsEmitter.recordPlaybackPosition();
        metricsEmitter.recordPlaybackSessionEnd();
        if (player != null && player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
        }
        // Cleared even when nothing was playing.
        setKeepScreenOn(false);
    }

    /**
     * Tells the AceVideo player to clean up.
     */
    public void cleanupResources() {
        cleanup();
    }

    /**
     * Signal to the video player that it is or is not in view.
     *
     * @param inScope A boolean denoting if the player is in view or not.  This is to avoid doing work when not
     *                needed.
     */
    public void setVideoPlayerInScope(boolean inScope) {
        // Repeated calls with the same value do nothing, so a player is not rebuilt or released
        // twice.
        if  (inScope != playerInScope) {
            playerInScope = inScope;
            if (playerInScope) {
                initializePlayer();
                initializeMediaSource();
            } else {
                cleanup();
            }
        }
    }

    private void cleanup() {
        // Order matters: position and session end are recorded before the emitter shuts down, then
        // audio focus and the player are released.
        metricsEmitter.recordPlaybackPosition();
        metricsEmitter.recordPlaybackSessionEnd();
        metricsEmitter.shutdown();
        abandonAudioFocus();
        releasePlayer();
        // Released after the player and cleared, so the next initializeMediaSource builds a fresh
        // source.
        if (mediaSource != null) {
            mediaSource.releaseSource();
            mediaSource = null;
        }
    }

    /*
     * Initialize the player.
     */
    private void initializePlayer() {
        try {
            // An existing player is kept, along with its listeners and surface.
            if (player == null) {
                TrackSelection.Factory videoTrackSelectionFactory =
                        new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);

                trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

                player = ExoPlayerFactory.newSimpleInstance(getContext(), trackSelector);
                player.addListener(this);
                player.addListener(metricsEmitter);
                player.addVideoListener(this);
                player.setVideoDebugListener(metricsEmitter);
                // The surface is attached before any prepare, so frames have a target.
                player.setVideoSurfaceView(surfaceView);
                // Set the volume.
                updateVolume();
            }
        } catch (Throwable ex) {
            // Any failure is logged and reported to metrics instead of thrown; player stays null
            // if the factory call failed.
            onGenericError(ex);
        }
    }

    /**
     * Callers must ensure player is non-null; initializePlayer and setMutedModifier call this only
     * after that check or creation.
     */
    private void updateVolume() {
        if (muted) {
            player.setVolume(0.0f);
        } else {
            player.setVolume(1.0f);
        }
    }

    /*
     * Initialize the MediaSource.
     */
    private void initializeMediaSource() {
        try {
            // Builds at most one source per srcUri; a held source must be cleared by setSrc or
            // cleanup before a new one is made.
            if (isValidUri(srcUri) && mediaSource == null) {
                long currentTimeMs = SystemClock.elapsedRealtime();
                loadStartTime = new AceVideoEventListener.VideoTimestamp(currentTimeMs);
                metricsEmitter.recordAssetCreated();
                // Per-source state is reset so start failures and errors count against this source
                // only.
                hasPlaybackStartedBefore = false;
                lastPlaybackPosition = -1L;
                loadFailureCount = 0;
                // Determine type based on file extension.
                videoType = srcUri.substring(srcUri.lastIndexOf('.') + 1);
                // The 3 passed to each source is ExoPlayer's minimum loadable retry count; source
                // events go to metricsEmitter on mainHandler.
                switch (videoType) {
                    case "m3u":
                    case "m3u8":
                        // Create the media source as an HLS media source.
                        mediaSource = new HlsMediaSource(Uri.parse(srcUri), mediaDataSourceFactory,
                                3, mainHandler, metricsEmitter);
                        break;
                    default:
                        //Create the media source as an extractor media source for all files that are not m3u.
                        // This will handle mp4 and webm files.
                        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

                        // The last argument is the number of bytes loaded between continue-loading
                        // checks: 1048576 bytes is 1 MiB. The null custom cache key leaves the URI
                        // as the key.
                        mediaSource = new ExtractorMediaSource(Uri.parse(srcUri), mediaDataSourceFactory,
                                extractorsFactory, 3, mainHandler, metricsEmitter, null, 1048576);
                }

                // player is null here if initializePlayer failed, and the source is then kept
                // unprepared.
                if (mediaSource != null && player != null) {
                    player.prepare(mediaSource);

                    // Repeat and paused flags set before this call take effect here, at prepare
                    // time.
                    if (repeat) {
                        player.setRepeatMode(Player.REPEAT_MODE_ALL);
                    } else {
                        player.setRepeatMode(Player.REPEAT_MODE_OFF);
                    }

                    // Start playback if not paused
                    player.setPlayWhenReady(!paused);
                }
            }
        } catch (Throwable ex) {
            onGenericError(ex);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            trackSelector = null;
        }
        // Pending progress ticks are dropped even when no player existed.
        progressHandler.removeMessages(1);
    }

    /*
     * Check if the string provided is a valid URI.
     */
    private static boolean isValidUri(String uriString) {
        return uriString != null && !uriString.isEmpty();
    }

    /*
     * Request Android audio focus.
     */
    private boolean requestAudioFocus() {
        // Set before the request and whatever its result, so a denied request is not retried until
        // focus is abandoned or lost.
        hasExclusiveAudio = true;
        // Request transient audio focus on the music stream
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        // True only when focus is granted at once.
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /*
     * Release Android audio focus.
     */
    private void abandonAudioFocus() {
        audioManager.abandonAudioFocus(this);
        hasExclusiveAudio = false;
    }

    /*
     * Start the progress handler loop.
     */
    private void startProgressHandler() {
        // Sent without delay; each tick schedules the next one.
        progressHandler.removeMessages(1);
        progressHandler.sendEmptyMessage(1);
    }

    /*
     * Return the player's metrics emitter.
     */
    private AceVideoPlayerMetricsEmitter getMetricsEmitter() {
        return metricsEmitter;
    }

    /*
     * Record the playback position.
     */
    private void setLastPlaybackPosition(long lastPos) {
        lastPlaybackPosition = lastPos;
    }

    /*
     * Send the video player started playing event.
     */
    private void sendVideoPlayerStartedEvent() {
        // At most once per AceVideo: the flag is cleared only in init.
        if (!hasSentPlayerStartedEvent) {
            long currentTimeMs = SystemClock.elapsedRealtime();
            AceVideoEventListener.VideoTimestamp startTime = new AceVideoEventListener.VideoTimestamp(currentTimeMs);
            for (AceVideoEventListener listener : aceVideoEventListeners) {
                listener.onVideoPlayerStartedPlaying(startTime);
            }
            hasSentPlayerStartedEvent = true;
        }
    }

    private void onGenericError(@NonNull Throwable ex) {
        // A missing emitter is tolerated; the stack trace is logged either way.
        if (metricsEmitter != null) {
            metricsEmitter.onGenericError(ex);
        }
        Log.e("AceVideo", Log.getStackTraceString(ex));
    }

    /*
     * Log a playback failure event to the metrics emitter.
     */
    protected void logPlaybackFailure(PlaybackError pe) {
        metricsEmitter.recordPlaybackError(pe);
    }

    /*
     * Log a non fatal playback start failure.  This means the media could not be loaded and might not be recoverable.
     */
    protected void logPlaybackStartFailure(IOException e) {
        PlaybackError playbackError;
        // Graded by prior failures for this source: the first failure gets 0, the second and third
        // get 1, and any later one gets 2. For example, loadFailureCount 2 gives 1.
        if (loadFailureCount == 0) {
            playbackError = MetricsUtil.createPlaybackErrorFromExoPlaybackException(ExoPlaybackException.createForSource(e),
                    0);
        } else if (loadFailureCount < 3) {
            playbackError = MetricsUtil.createPlaybackErrorFromExoPlaybackException(ExoPlaybackException.createForSource(e),
                    1);
        } else {
            playbackError = MetricsUtil.createPlaybackErrorFromExoPlaybackException(ExoPlaybackException.createForSource(e),
                    2);
        }
        logPlaybackFailure(playbackError);
        for (AceVideoEventListener listener : aceVideoEventListeners) {
            listener.onPlaybackFailedToStart(playbackError);
        }
        // Incremented after reporting, so the grade reflects earlier failures only; reset when a
        // new source is built.
        loadFailureCount++;
    }

    /**
     * Called when the video player view has been attached to the screen.  This is the first method called before the
     * view is visible to the user so it is a good place to setup anything needed such as the ExoPlayer surface.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Called when the video player view is being removed from the screen.  This is the last method called before the
     * view is no longer visible to the user so it is a good place to cleanup.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching only pauses and closes the metrics session; the player and source stay
        // allocated until cleanupResources or a scope change.
        pausePlayback();
    }

    /**
     * Sets the video player source to the URI given. This function should only be called by the platform.  URLs should
     * not be hard coded or followed. Instead, use the ACE file to determine the correct URL.
     *
     * @param uri A URI to set the mediaSource to.
     */
    public void setSrc(@Nullable String uri) {
        // A null or empty URI clears the source and per-source state and leaves the player paused.
        if (!isValidUri(uri)) {
            pausePlayback();
            mediaSource = null;
            srcUri = null;
            hasPlaybackStartedBefore = false;
            lastPlaybackPosition = -1L;
        } else if (!uri.equals(srcUri)) {
            pausePlayback();
            // Cleared so initializeMediaSource builds a source for the new URI.
            mediaSource = null;
            srcUri = uri;
            // When paused, the new source is only prepared; otherwise it is prepared and
            // startPlayback plays it.
            if (paused) {
                initializePlayer();
                initializeMediaSource();
            } else {
                initializePlayer();
                initializeMediaSource();
                startPlayback();
            }
        }
    }

    /**
     * Sets whether or not the video should be paused.  This value override the playback state. Notably,
     * this value must be false for video playback to resume and true for it to pause.
     *
     * @param modifier A boolean denoting paused or not.
     */
    public void setPausedModifier(boolean modifier) {
        paused = modifier;
        if (!paused) {
            // Unpausing starts playback only while the window is visible; the flag is still stored
            // and applied at the next prepare.
            if (getWindowVisibility() == VISIBLE) {
                startPlayback();
            }
        } else {
            pausePlayback();
        }
    }

    /**
     * Sets whether repeat playback should be turned on or off.  When on playback for the underlying content is looped.
     *
     * @param modifier A boolean denoting should repeat or not.
     */
    public void setRepeatModifier(boolean modifier) {
        if (player != null) {
            // The player is called only on a real change; the stored flag is also applied at each
            // prepare.
            if (modifier && !repeat) {
                player.setRepeatMode(Player.REPEAT_MODE_ALL);
            } else if (!modifier && repeat) {
                player.setRepeatMode(Player.REPEAT_MODE_OFF);
            }
        }
        repeat = modifier;
    }

    /**
     * Sets the video surface view volume to 0 or restores it to an unmuted state.
     *
     * @param modifier A boolean denoting muted or not.
     */
    public void setMutedModifier(boolean modifier) {
        muted = modifier;
        // Without a player only the flag is stored, and updateVolume applies it when a player is
        // created.
        if (player != null) {
            updateVolume();
            if (!muted && !hasExclusiveAudio) {
                requestAudioFocus();
            }
            if (muted) {
                abandonAudioFocus();
            }
        }
    }

    /**
     * Sets the elapsed time at which the progress event will be raised to the element.
     * @param interval A long denoting the milliseconds between progress updates.
     */
    public void setProgressUpdateIntervalMs(long interval) {
        progressUpdateIntervalMs = interval;
    }

    /**
     * This allows setting the current playback position to the value given.
     * @param offsetMs A long denoting the timestamp where playback should jump to
     */
    public void setPlaybackOffset(long offsetMs) {
        // Skipped when playback is already at the requested content position.
        if (player != null && offsetMs != player.getContentPosition()) {
            player.seekTo(offsetMs);
        }
    }

    /**
     * Gets whether or not the video is paused.
     *
     * @return A boolean indicating if the video is paused or not.
     */
    public boolean getPaused() {
        return paused;
    }

    /**
     * Gets whether or not the video is muted.
     *
     * @return A boolean indicating if the video is muted or unmuted.
     */
    public boolean getMuted() {
        return muted;
    }

    /**
     * Gets whether or not repeat play is set in the player view.
     *
     * @return A boolean indicating whether or not the player is set to repeat playback.
     */
    public boolean getRepeat() {
        return repeat;
    }

    /**
     * Gets the video player source URI.  Not to be used by the platform.
     *
     * @return A String containing the URI video source.
     */
    public String getSrc() {
        return srcUri;
    }

    /*
     * The audio manager focus change listener required by the interface.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        // Muted playback keeps volume 0 through every focus change; only audible volume is
        // adjusted.
        if (player != null) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (!muted) {
                        player.setVolume(1.0f);
                    }
                    hasExclusiveAudio = true;
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (!muted) {
                        player.setVolume(0.0f);
                    }
                    // Clearing the flag makes the next startPlayback or unmute request focus
                    // again.
                    hasExclusiveAudio = false;
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (!muted) {
                        // Ducked to 80% volume rather than paused.
                        player.setVolume(0.8f);
                    }
                    hasExclusiveAudio = false;
                    break;
            }
        }
    }

    private boolean hasAudio() {
        // A null audio format means no audio track is selected or decoded yet.
        return player != null && player.getAudioFormat() != null;
    }

    // Exo event listener

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        //No-Op
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray
            trackSelections) {
        //No-Op
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        //No-Op
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                // Only a READY to BUFFERING change while unpaused counts as a stall; initial
                // buffering does not.
                if (previousPlayerState == Player.STATE_READY && !paused) {
                    for (AceVideoEventListener listener : aceVideoEventListeners) {
                        listener.onVideoPlayerPlaybackStalled();
                    }
                }
                break;
            case Player.STATE_READY:
                // This means that the player is ready to play and position is known.
                for (AceVideoEventListener listener : aceVideoEventListeners) {
                    // Fires on every transition to READY, including after stalls, with the same
                    // load start time.
                    listener.onVideoPlayerReadyToPlay(loadStartTime);
                }
                if (playWhenReady) {
                    //start listening for progress events
                    setKeepScreenOn(true);
                    // Each READY with playWhenReady sends a tick, which starts the loop.
                    startProgressHandler();
                    hasPlaybackStartedBefore = true;
                    sendVideoPlayerStartedEvent();
                }
                break;
            case Player.STATE_ENDED:
                for (AceVideoEventListener listener : aceVideoEventListeners) {
                    listener.onVideoPlayerPlaybackEnded();
                }
                setKeepScreenOn(false);
                break;
        }
        // Updated after the switch so the BUFFERING case compares against the prior state.
        previousPlayerState = playbackState;
    }

    @Override
    public void onPositionDiscontinuity() {
        // A discontinuity counts as end of content when the last progress position was within 500
        // ms of the duration. For example, duration 10000 and last 9600 give 10100 >= 10000. With
        // no progress yet (-1), only a duration up to 499 ms qualifies.
        if (player != null) {
            // Check if we're close enough to consider playback to have been complete.
            long dur = player.getDuration();
            if (lastPlaybackPosition + 500 >= dur) {
                for (AceVideoEventListener listener : aceVideoEventListeners) {
                    listener.onPlaybackReachedEnd();
                }
            }
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Built with grade 3, distinct from the 0 to 2 used for start failures.
        PlaybackError playbackError = MetricsUtil.createPlaybackErrorFromExoPlaybackException(error, 3);
        // Errors before playback first started are not logged or sent to listeners here.
        if (hasPlaybackStartedBefore) {
            metricsEmitter.recordPlaybackSessionEnd();
            logPlaybackFailure(playbackError);
            for (AceVideoEventListener listener : aceVideoEventListeners) {
                listener.onPlaybackStartedButFailedToReachEnd(playbackError);
            }
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        //No-Op
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        //No-Op
    }

    // Video listener

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
            float pixelWidthHeightRatio) {
        // Display aspect is width x pixel ratio / height: 1920 x 1.0 / 1080 is about 1.78. A
        // height of 0 falls back to 1 to avoid dividing by zero.
        final float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
        // Posted to the constructing thread's handler, so the layout is changed on that thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                layout.setAspectRatio(aspectRatio);
            }
        });
    }

    @Override
    public void onRenderedFirstFrame() {
        //No-Op
    }
}

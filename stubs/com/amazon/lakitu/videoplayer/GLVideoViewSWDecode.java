package com.amazon.lakitu.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.amazon.fog.api.EncodedAudioFrame;
import com.amazon.fog.api.EncodedVideoFrame;
import com.amazon.fog.api.IRTMPMediaConsumer;
import com.amazon.fog.api.IStreamControler;

import java.util.concurrent.BlockingQueue;

/**
 * Stand-in for the game stream's OpenGL video view and its audio and video renderers (a renderer
 * is not rebuilt). No game-streaming server can be reached, so no frame or sample ever arrives in
 * the queues that the stream client hands it: the view is a plain black surface that keeps its
 * queues, size, rotation and pause state, and reports that neither video nor audio has started.
 */
public class GLVideoViewSWDecode extends View implements IRTMPMediaConsumer {

    private int videoWidth;
    private int videoHeight;
    private int streamRotation;
    private boolean paused;
    private boolean renderersConnected = true;
    private BlockingQueue<EncodedVideoFrame> videoQueue;
    private BlockingQueue<EncodedAudioFrame> audioQueue;
    private IStreamControler controler;

    public GLVideoViewSWDecode(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public void setQueues(BlockingQueue<EncodedVideoFrame> outgoingVideoQueue,
            BlockingQueue<EncodedAudioFrame> outgoingAudioQueue) {
        videoQueue = outgoingVideoQueue;
        audioQueue = outgoingAudioQueue;
    }

    @Override
    public void setControler(IStreamControler controler) {
        this.controler = controler;
    }

    public void setSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    /** Sets the stream's rotation index (0 to 3); immediate asks for a redraw at once. */
    public void setRotation(int rotation, boolean immediate) {
        streamRotation = rotation;
        if (immediate) {
            invalidate();
        }
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public void disconnectRenderers() {
        renderersConnected = false;
    }

    /** @return whether a video frame has been drawn: never, as no stream arrives */
    public boolean videoStarted() {
        return false;
    }

    /** @return whether audio has been played: never, as no stream arrives */
    public boolean audioStarted() {
        return false;
    }
}

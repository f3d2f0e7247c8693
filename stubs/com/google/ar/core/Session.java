// Stand-in for ARCore's Session (README: Stand-ins): ARCore sessions are not rebuilt here; this device does
// not support ARCore, so no session, frame or trackable is ever made.
package com.google.ar.core;

import android.content.Context;

import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.PlaybackFailedException;
import com.google.ar.core.exceptions.RecordingFailedException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/** An ARCore session; this device does not support ARCore, so making one fails. */
public class Session {
    /** A feature that a session may need. */
    public enum Feature {
        FRONT_CAMERA, SHARED_CAMERA
    }

    /**
     * Throws on every device, unlike ARCore's Session, which throws this only where the device
     * cannot run ARCore; so no Session is ever made here, and the methods below can never be
     * reached.
     */
    public Session(Context context) throws UnavailableDeviceNotCompatibleException {
        throw new UnavailableDeviceNotCompatibleException("This device does not support ARCore");
    }

    /**
     * Throws for any set of features, even an empty one. ARCore's Session throws this exception
     * only on a device that cannot run ARCore.
     */
    public Session(Context context, Set<Feature> features) throws UnavailableDeviceNotCompatibleException {
        throw new UnavailableDeviceNotCompatibleException("This device does not support ARCore");
    }

    public void resume() throws CameraNotAvailableException {
        throw new CameraNotAvailableException("This device does not support ARCore");
    }

    public Frame update() throws CameraNotAvailableException {
        throw new CameraNotAvailableException("This device does not support ARCore");
    }

    public void startRecording(RecordingConfig recordingConfig) throws RecordingFailedException {
        throw new RecordingFailedException("This device does not support ARCore");
    }

    public void stopRecording() throws RecordingFailedException {
        throw new RecordingFailedException("This device does not support ARCore");
    }

    public void setPlaybackDataset(String mp4DatasetFilePath) throws PlaybackFailedException {
        throw new PlaybackFailedException("This device does not support ARCore");
    }

    public void configure(Config config) {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public boolean isSupported(Config config) {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public void pause() {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public void close() {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public Collection<Anchor> getAllAnchors() {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public <T extends Trackable> Collection<T> getAllTrackables(Class<T> filterType) {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public void setCameraTextureName(int textureId) {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public List<CameraConfig> getSupportedCameraConfigs(CameraConfigFilter cameraConfigFilter) {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public void setCameraConfig(CameraConfig cameraConfig) {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public void setDisplayGeometry(int displayRotation, int widthPx, int heightPx) {
        throw new IllegalStateException("This device does not support ARCore");
    }
}

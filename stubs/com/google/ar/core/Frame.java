// Stand-in for ARCore's Frame (README: Stand-ins): ARCore sessions are not rebuilt here; this device does
// not support ARCore, so no session, frame or trackable is ever made.
package com.google.ar.core;

import android.media.Image;

import com.google.ar.core.exceptions.NotYetAvailableException;

import java.util.Collection;
import java.util.List;

/** The state of a session at one camera image. None is ever made here. */
public class Frame {
    private Frame() {
    }

    public Image acquireCameraImage() throws NotYetAvailableException {
        throw new NotYetAvailableException("This device does not support ARCore");
    }

    public long getTimestamp() {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public Camera getCamera() {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public LightEstimate getLightEstimate() {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public List<HitResult> hitTest(float xPx, float yPx) {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public void transformCoordinates2d(Coordinates2d inputCoordinates, float[] inputVertices2d, Coordinates2d outputCoordinates, float[] outputVertices2d) {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public boolean hasDisplayGeometryChanged() {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public <T extends Trackable> Collection<T> getUpdatedTrackables(Class<T> filterType) {
        throw new IllegalStateException("This device does not support ARCore");
    }
}

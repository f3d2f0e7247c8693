package com.a9.fez.engine.animation;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.a9.vs.mobile.library.impl.jni.A9VSNodeGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ARTVAnimationHandlerTest {

    /**
     * A TV's drag end and rotate end play the drag's and the rotation's animation back at the speed
     * at which it played in.
     */
    @Test
    public void aTVsDragEndAndRotateEndPlayTheirAnimationBackAtItsOwnSpeed() throws Exception {
        assertPlaysBackAtItsOwnSpeed(TVAction.ANCHOR_DRAG_START, TVAction.ANCHOR_DRAG_END);
        assertPlaysBackAtItsOwnSpeed(TVAction.ROTATE_START, TVAction.ROTATE_END);
    }

    /**
     * Plays the start action in over a few frames and then the end action over two frames: each
     * frame of the end sets the time reached less the time since the end, and no less.
     */
    private static void assertPlaysBackAtItsOwnSpeed(TVAction start, TVAction end) throws InterruptedException {
        final List<Float> times = new ArrayList<>();
        final ARTVAnimationHandler handler = new ARTVAnimationHandler(null);
        handler.start(new A9VSNodeGroup() {
            @Override
            public void setAnimationTime(float seconds) {
                times.add(seconds);
            }
        }, new A9VSNodeGroup() {
            @Override
            public void setAnimationTime(float seconds) {
            }
        }, null);
        handler.onEvent(start);
        for (int frame = 0; frame < 3; frame++) {
            Thread.sleep(100);
            handler.onNextFrame();
        }
        final float reached = times.get(times.size() - 1);
        final long ended = System.currentTimeMillis();
        handler.onEvent(end);
        for (int frame = 0; frame < 2; frame++) {
            Thread.sleep(50);
            handler.onNextFrame();
        }
        final float least = reached - (System.currentTimeMillis() - ended) / 1000f - 0.001f;
        assertTrue(times + " reached " + reached, times.get(times.size() - 1) >= least);
    }
}

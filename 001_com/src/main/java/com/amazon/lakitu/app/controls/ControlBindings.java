package com.amazon.lakitu.app.controls;

import android.view.KeyEvent;

import com.amazon.fow.events.encoded.out.EncKeyEventOut;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Turns the local user's key events into the encoded events that go to the stream's server.
 */
public final class ControlBindings {

    /**
     * Input type of key events; the other events use 20 (motion) to 23 (joystick).
     */
    static final int KEY_INPUT_TYPE = 24;

    private ControlBindings() {
    }

    /**
     * @return the encoded events of a key press or release, in sending order, or null if the
     *         event is neither or names no scan code
     */
    public static Queue<EncKeyEventOut> getKeyBinds(FogKeyEvent event) {
        if ((event.actionCode != KeyEvent.ACTION_DOWN && event.actionCode != KeyEvent.ACTION_UP)
                || event.scanCode == null) {
            return null;
        }
        Queue<EncKeyEventOut> binds = new LinkedList<EncKeyEventOut>();
        binds.add(new EncKeyEventOut(KEY_INPUT_TYPE, event.actionCode, event.charCode, event.scanCode));
        return binds;
    }
}

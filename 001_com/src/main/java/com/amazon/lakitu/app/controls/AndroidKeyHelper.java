/*
 * Builds, once when the class loads, a read-only lookup from Android key codes to set-1 scan codes
 * for keys such as Escape, the arrows, the F-keys and the modifiers. Callers read the public map
 * and get null for any key that is not listed.
 */
package com.amazon.lakitu.app.controls;

import android.view.KeyEvent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * PC scan codes (set 1) of the Android keys that give no character, by Android key code.
 */
public final class AndroidKeyHelper {

    public static final Map<Integer, Integer> codes;

    static {
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        map.put(KeyEvent.KEYCODE_ESCAPE, 0x01);
        map.put(KeyEvent.KEYCODE_DEL, 0x0E);
        map.put(KeyEvent.KEYCODE_ENTER, 0x1C);
        // DPAD_CENTER shares Enter's code, so both keys send the same scan code and values in this
        // map are not unique.
        map.put(KeyEvent.KEYCODE_DPAD_CENTER, 0x1C);
        map.put(KeyEvent.KEYCODE_CTRL_LEFT, 0x1D);
        map.put(KeyEvent.KEYCODE_SHIFT_LEFT, 0x2A);
        map.put(KeyEvent.KEYCODE_SHIFT_RIGHT, 0x36);
        map.put(KeyEvent.KEYCODE_ALT_LEFT, 0x38);
        map.put(KeyEvent.KEYCODE_CAPS_LOCK, 0x3A);
        // Relies on KEYCODE_F1 to KEYCODE_F10 being consecutive, as scan codes 0x3B to 0x44 are.
        // For example, i = 3 maps KEYCODE_F4 to 0x3E.
        for (int i = 0; i < 10; i++) {
            map.put(KeyEvent.KEYCODE_F1 + i, 0x3B + i);
        }
        // F11 and F12 lie outside the loop's ten-key run, so they are put one by one.
        map.put(KeyEvent.KEYCODE_F11, 0x57);
        map.put(KeyEvent.KEYCODE_F12, 0x58);
        map.put(KeyEvent.KEYCODE_MOVE_HOME, 0x47);
        map.put(KeyEvent.KEYCODE_DPAD_UP, 0x48);
        map.put(KeyEvent.KEYCODE_PAGE_UP, 0x49);
        map.put(KeyEvent.KEYCODE_DPAD_LEFT, 0x4B);
        map.put(KeyEvent.KEYCODE_DPAD_RIGHT, 0x4D);
        map.put(KeyEvent.KEYCODE_MOVE_END, 0x4F);
        map.put(KeyEvent.KEYCODE_DPAD_DOWN, 0x50);
        map.put(KeyEvent.KEYCODE_PAGE_DOWN, 0x51);
        map.put(KeyEvent.KEYCODE_INSERT, 0x52);
        map.put(KeyEvent.KEYCODE_FORWARD_DEL, 0x53);
        // A put through codes throws UnsupportedOperationException, so no caller can change the
        // shared table.
        codes = Collections.unmodifiableMap(map);
    }

    private AndroidKeyHelper() {
    }
}

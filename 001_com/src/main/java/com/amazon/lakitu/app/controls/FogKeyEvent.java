package com.amazon.lakitu.app.controls;

/**
 * A key press or release of the local user, as the streaming client hands it to the key handler.
 */
public class FogKeyEvent {

    /** KeyEvent.ACTION_DOWN or KeyEvent.ACTION_UP. */
    public int actionCode;

    /** The key's PC scan code (set 1), or null when the key has none. */
    public Integer scanCode;

    /** The Unicode character that the key gives, or 0 for none. */
    public int charCode;

    /** True when the key gives no character and was mapped by its Android key code. */
    public boolean isSpecialAndroidKey;
}

package com.amazon.vsearch.modes.cameraflash;

/**
 * The prompt, in the screen's header, to turn the flash on in low light.
 */
public interface LowLightNotification {
    /**
     * Shows the prompt; false when it is showing already or may not show now.
     */
    boolean show();

    void cancel();

    boolean isShowing();

    void reset();
}

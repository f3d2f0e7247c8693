package com.amazon.mShop.rendering.api;

import android.os.Bundle;

/**
 * A navigable that builds a UI and tells the chrome how to show it.
 */
public interface UiGenerator {

    /**
     * @return the UI parameters ("ui.content.style", "ui.transition", "ui.topnav.hidden", ...), or
     * null when there are none.
     */
    Bundle getParameters();
}

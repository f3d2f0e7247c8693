package com.amazon.mShop.rendering.api;

/**
 * An activity whose {@code finish} goes through navigation; {@link #superFinish()} ends it directly.
 */
public interface FinishableActivity {

    void superFinish();
}

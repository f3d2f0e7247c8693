package com.a9.fez.engine.animation;

/**
 * An event that an animation handler plays; each experience names its own.
 */
public interface ACTION {
}

package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): the collision shape of a node, held in Java.
 */
public class PhysicsInfo {
}

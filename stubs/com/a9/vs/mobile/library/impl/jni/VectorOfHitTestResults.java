package com.a9.vs.mobile.library.impl.jni;

import java.util.ArrayList;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): a list of hit nodes, held in Java.
 */
public class VectorOfHitTestResults extends ArrayList<HitTestResult> {
}

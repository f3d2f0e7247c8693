// Stand-in for Red5's ObjectMap (README: Stand-ins): the game-streaming server and its RTMP client are not
// rebuilt here; no connection is ever made.
package org.red5.io.utils;

import java.util.HashMap;

/** A map of an AMF object's properties. */
public class ObjectMap<K, V> extends HashMap<K, V> {
}

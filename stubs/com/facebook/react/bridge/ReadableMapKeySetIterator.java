// Stand-in for React Native's ReadableMapKeySetIterator: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.bridge;

public interface ReadableMapKeySetIterator {
    boolean hasNextKey();

    String nextKey();
}

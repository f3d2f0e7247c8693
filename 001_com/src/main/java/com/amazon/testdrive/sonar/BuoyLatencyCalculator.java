/*
 * Loads the native library named latency when the class is initialised and exposes two static
 * native methods that return int.
 */
package com.amazon.testdrive.sonar;

public class BuoyLatencyCalculator {
    
    static {
        System.loadLibrary("latency");
    }
    
    public static native int calculateLatency(int numAddresses, String[] addresses, int[] ttlValues, int[] rttResults, int[]timeouts);
    public static native int calculateBandwidth(int numAddresses, String payloads, int bytesPayload, int timeout);
}

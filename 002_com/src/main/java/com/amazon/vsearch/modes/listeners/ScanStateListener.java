/*
 * Told when scanning starts and when it stops.
 */
package com.amazon.vsearch.modes.listeners;

public interface ScanStateListener {
    void onStartScanning();
    void onStopScanning();
}

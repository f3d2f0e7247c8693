package com.amazon.mShop.net;

import java.io.IOException;

/**
 * Special implementation of an {@link java.io.IOException} that indicates that
 * an operation failed because the device was disconnected from the network.
 */
public class NetworkDisconnectedException extends IOException {

  /**
   * Creates a new exception
   */
  public NetworkDisconnectedException() {
    // Supplies the default message when no specific one is given.
    this("Device is not connected to network");
  }

  /**
   * Creates a new exception
   *
   * @param msg message
   */
  public NetworkDisconnectedException(String msg) {
    super(msg);
  }
}

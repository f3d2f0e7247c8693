/*
 * Tracks a deadline set to now plus a delay in milliseconds; isExpired turns true once the clock
 * passes it.
 */
package com.a9.pisa.util;

import java.util.Date;

public class Expirable {
  private long m_expires;

  public Expirable(int timeMs) {
    setExpires(timeMs);
  }

  public void setExpires(int timeMs) {
    m_expires = new Date().getTime() + timeMs;
  }

  public boolean isExpired() {
    return new Date().getTime() > m_expires;
  }
}

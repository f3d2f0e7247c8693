package com.amazon.vsearch.giftcard.metrics;

/**
 * Maps each gift-card scanner outcome to the metric name it is reported under, from level 1 (no
 * character blobs) to level 4 (claim code decoded), plus separate claim-code and QR-code
 * successes; getMetricName returns the stored name.
 */
public enum MetricsEvent {
  //Code level 1
  NO_RESULT_NO_CHARACTER_BLOBS_DETECTED ("AMIGiftCardScanner:Level1"),
  //Code level 2
  NO_RESULT_CHARACTER_BLOBS_DETECTED_NO_CLASSIFIED_GROUPS ("AMIGiftCardScanner:Level2"),
  //Code level 3
  NO_RESULT_CHARACTER_GROUPS_DETECTED_AND_CLASSIFIED ("AMIGiftCardScanner:Level3"),
  //Code level 4
  SUCCESSFUL_RESULT_CLAIM_CODE_DECODED("AMIGiftCardScanner:Level4"),

  // ClaimCode Success
  SUCCESS_CLAIMCODE("AMIGiftCardScanner:ClaimCodeSuccess"),

  // QrCode Success
  SUCCESS_QRCODE("AMIGiftCardScanner:QRCodeSuccess"),;
  private String mEvent;
  
  private MetricsEvent(String event) {
    this.mEvent = event;
  }

  public String getMetricName() {
    return mEvent;
  }
}

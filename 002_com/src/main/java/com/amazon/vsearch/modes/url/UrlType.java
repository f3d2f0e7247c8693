package com.amazon.vsearch.modes.url;

/**
 * Where a result's address came from: a scanned QR code, or a link the search server sent.
 */
public enum UrlType {
    QR_CODE,
    LARISSA
}

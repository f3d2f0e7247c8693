package com.amazon.mas.client.pdiservice;

import com.amazon.mas.client.pdiservice.exception.CannotGenerateApkLocationException;

/**
 * Generates the location string for temporary apks.
 */
public interface TemporaryApkLocationGenerator {
    /**
     * Returns the location string for storing temporary apks.
     *
     * @param downloadPath   the path where the ASIN got downloaded.
     * @param asin           The asin for the apk file.
     * @throws CannotGenerateApkLocationException if this location cannot be generated.
     *
     * @return the location where apks will be written.
     */
    String getApkLocation(String downloadPath, String asin) throws CannotGenerateApkLocationException;
}

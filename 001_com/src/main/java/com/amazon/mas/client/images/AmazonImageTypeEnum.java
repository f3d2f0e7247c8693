package com.amazon.mas.client.images;

/**
 * Enum to indicate what kind of image is being returned
 *
 */
public enum AmazonImageTypeEnum
{
    /** Preview version of the image. */
    PREVIEW,

    /** Thumbnail version of the image. */
    THUMBNAIL,

    /** Similarity version of the image. */
    SIMILARITY,

    // for notifications
    NOTIFICATION,

    // for screenshots
    SCREENSHOT
}

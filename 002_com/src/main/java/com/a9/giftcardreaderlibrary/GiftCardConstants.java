/*
 * Shared upload content types for the gift card library: JPEG for image uploads and JSON for
 * structured data uploads.
 */
package com.a9.giftcardreaderlibrary;

import org.apache.http.entity.ContentType;

/**
 * Constants shared within GiftCardReader Library components
 */
class GiftCardConstants {

    public static final ContentType DATA_UPLOAD_IMAGE_CONTENT_TYPE = ContentType.create("image/jpeg");
    public static final ContentType DATA_UPLOAD_JSON_CONTENT_TYPE = ContentType.create("application/json");
}

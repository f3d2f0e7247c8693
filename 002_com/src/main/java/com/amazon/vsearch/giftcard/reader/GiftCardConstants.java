package com.amazon.vsearch.giftcard.reader;

import org.apache.http.entity.ContentType;

/**
 * Constants of the gift card mode: its preference file and keys, its dialogs' placement and the
 * content types of its uploads.
 */
public class GiftCardConstants {
    public static String SHARED_PREFERENCES_FILE = "a9vs_modes_gift_card.pref";
    /**
     * Boolean key that is set to true once the onboarding dialog has been shown.
     */
    public static String FIRST_TIME_FEATURE_ACESSS = "first_time_feature_access";

    public static int DIALOG_POS_Y = 300;
    public static int DIALOG_MIN_HEIGHT = 80;

    public static final ContentType DATA_UPLOAD_IMAGE_CONTENT_TYPE = ContentType.create("image/jpeg");
    public static final ContentType DATA_UPLOAD_JSON_CONTENT_TYPE = ContentType.create("application/json");
}

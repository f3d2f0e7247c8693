/*
 * Names the count metrics that are logged, one constant per event. Each constant carries a fixed
 * string, and getMetricName returns that string, not the constant's Java name. Callers therefore
 * work with the constant, while whatever reads the metrics sees the string. The constants are
 * grouped by feature area, and many groups repeat a prompted-search, no-thanks and history-search
 * pattern, each with its own literal names.
 */
package com.amazon.mShop.search.viewit.metrics;

/**
 * Count Metric events that are logged for FlashLight.
 * When adding a new event, ensure that the name corresponds to the event stored in Missourianna
 */
public enum CountMetricEvent {

    // Reuse Metrics
    LANDING_PAGE_SESSION_START("SessionStartWithLandingPage"),
    /**
     * The strings differ in form from the constant before it ("Started" against "Start"), so names
     * cannot be derived from one another and must be copied exactly.
     */
    NO_LANDING_PAGE_SESSION_START("SessionStartedWithoutLandingPage"),
    PRODUCT_FOUND("ProductFound"),

    // supplemental catalog search with barcode metrics
    SUPPLEMENTAL_CATALOG_BARCODE_SEARCH_PROMPT("SupplementalCatalogBarcodePromptedSearch"),
    /**
     * The barcode, image and fresh supplemental catalog groups each have the same three counts:
     * prompted search, no thanks and history search. Each string is written out in full.
     */
    SUPPLEMENTAL_CATALOG_BARCODE_NO_THANKS("SupplementalCatalogBarcodeNoThanks"),
    SUPPLEMENTAL_CATALOG_BARCODE_HISTORY_SEARCH("SupplementalCatalogBarcodeHistorySearch"),

    // supplemental catalog search with image metrics
    SUPPLEMENTAL_CATALOG_IMAGE_SEARCH_PROMPT("SupplementalCatalogImagePromptedSearch"),
    SUPPLEMENTAL_CATALOG_IMAGE_NO_THANKS("SupplementalCatalogImageNoThanks"),
    SUPPLEMENTAL_CATALOG_IMAGE_HISTORY_SEARCH("SupplementalCatalogImageHistorySearch"),

    // Fresh barcode metrics
    SUPPLEMENTAL_CATALOG_FRESH_BARCODE_SEARCH_PROMPT("SupplementalCatalogFreshBarcodePromptedSearch"),
    SUPPLEMENTAL_CATALOG_FRESH_BARCODE_NO_THANKS("SupplementalCatalogFreshBarcodeNoThanks"),
    SUPPLEMENTAL_CATALOG_FRESH_BARCODE_HISTORY_SEARCH("SupplementalCatalogFreshBarcodeHistorySearch"),

    /**
     * The logo and text brand groups repeat the three-count pattern without the
     * SupplementalCatalog prefix in their strings.
     */
    LOGO_BRAND_SEARCH_PROMPT("LogoBrandPromptedSearch"),
    LOGO_NO_THANKS("LogoBrandNoThanks"),
    LOGO_HISTORY_SEARCH("LogoBrandHistorySearch"),

    TEXT_BRAND_SEARCH_PROMPT("TextBrandPromptedSearch"),
    TEXT_BRAND_NO_THANKS("TextBrandNoThanks"),
    TEXT_BRAND_HISTORY_SEARCH("TextBrandHistorySearch"),

    // Category Metrics
    CATEGORY_SEARCH_PROMPT_1("CategoryPromptedSearchP1"),
    /**
     * Each prompt position is its own constant with a fixed suffix, P1 through P5. Nothing
     * computes the suffix, so a sixth would need a new constant.
     */
    CATEGORY_SEARCH_PROMPT_2("CategoryPromptedSearchP2"),
    CATEGORY_SEARCH_PROMPT_3("CategoryPromptedSearchP3"),
    CATEGORY_SEARCH_PROMPT_4("CategoryPromptedSearchP4"),
    CATEGORY_SEARCH_PROMPT_5("CategoryPromptedSearchP5"),
    CATEGORY_NO_THANKS("CategoryNoThanks"),
    /**
     * This is the only category count outside the prompt, no-thanks and history pattern.
     */
    CATEGORY_DIALOG_TRUNCATED("CategoryDialogTruncated"),
    CATEGORY_HISTORY_SEARCH("CategoryHistorySearch"),

    // Image Match Landing Page Metrics
    IMAGE_MATCH_LANDING_PAGE_DISPLAYED("ASINImageMatchLandingPageDisplayed"),
    IMAGE_MATCH_LANDING_PAGE_DISPLAYED_FROM_HISTORY("ASINImatchMatchLandingPageDisplayedHistory"),
    IMAGE_MATCH_DETAILS_FROM_HISTORY("ASINImageMatchDetailsFromHistory"),
    IMAGE_MATCH_DETAILS_PAGE_DISPLAYED("ASINImageMatchDetailsPageDisplayed"),

    // Barcode Landing Page Metrics
    BARCODE_LANDING_PAGE_DISPLAYED("ASINBarcodeLandingPageDisplayed"),
    BARCODE_DETAILS_FROM_HISTORY("ASINBarcodeDetailsFromHistory"),
    BARCODE_LANDING_PAGE_DISPLAYED_FROM_HISTORY("ASINBarcodeLandingPageDisplayedHistory"),
    BARCODE_DETAILS_PAGE_DISPLAYED("ASINBarcodeDetailsPageDisplayed"),

    // Text Search Landing Page Metrics
    TEXT_SEARCH_KEYWORDS_SEARCH_PROMPT("TextSearchKeywordsPromptedSearch"),
    TEXT_SEARCH_KEYWORDS_HISTORY_SEARCH("TextSearchKeywordsHistorySearch"),
    TEXT_SEARCH_KEYWORDS_NO_THANKS("TextSearchKeywordsNoThanks"),

    // Promotion Metrics
    PROMOTION_WEB_PAGE_SHOWN("PromotionWebPageShown"),

    // Items recognized by FBA barcode
    SUPPLEMENTAL_CATALOG_ITEMS_RECOGNIZED_BY_FBA_BARCODE("SupplementalCatalogItemsRecognizedByFBABarcode"),
    /**
     * These two strings end in "ByBarcodeFBA", while the supplemental catalog one ends in
     * "ByFBABarcode". Keep each string exactly as written rather than normalising the wording.
     */
    AMAZON_FRESH_ITEMS_RECOGNIZED_BY_FBA_BARCODE("AmazonFreshItemsRecognizedByBarcodeFBA"),
    AMAZON_CATALOG_ITEMS_RECOGNIZED_BY_FBA_BARCODE("AmazonCatalogItemsRecognizedByBarcodeFBA"),

    //QRCode Metrics
    QRCODE_RECOGNIZED("QRCode:Recognized"),
    /**
     * The QR code strings use a colon-separated form, unlike the camel-case names elsewhere.
     * getMetricName returns them with the colon unchanged.
     */
    QRCODE_VALIDATED("QRCode:Validated"),
    /**
     * The constant name and the string differ here: QRCODE_INVALID_SCHEME is logged as
     * "QRCode:InvalidContent".
     */
    QRCODE_INVALID_SCHEME("QRCode:InvalidContent"),
    QRCODE_INVALID_HTTP_URL("QRCode:InvalidHttpUrl"),
    QRCODE_NON_AMAZON_HOST("QRCode:NonAmazonHost"),
    QRCODE_AMAZON_HOST_ACROSS_LOCALE("QRCode:AmazonHostAcrossLocale"),
    QRCODE_VALIDATION_FAILED("QRCode:ValidationFailed"),
    QRCODE_FAILED("QRCode:Failed"),

    // Ask Amazon Metrics
    ASK_AMAZON_DISPLAYED("AskAmazonDisplayed"),
    /**
     * Prompted search in this group is split into separate New and Returning counts, each with its
     * own string.
     */
    ASK_AMAZON_PROMPTED_SEARCH_NEW("AskAmazonPromptedSearchNew"),
    ASK_AMAZON_PROMPTED_SEARCH_RETURNING("AskAmazonPromptedSearchReturning"),
    ASK_AMAZON_TUTORIAL_DISMISS("AskAmazonTutorialDismiss"),
    ASK_AMAZON_RETAKE_PHOTO("AskAmazonRetakePhoto"),
    ASK_AMAZON_SUBMITTED("AskAmazonSubmitted"),
    ASK_AMAZON_CLIENT_TIMEOUT("AskAmazonClientTimeout"),
    ASK_AMAZON_NO_THANKS("AskAmazonNoThanks"),
    ASK_AMAZON_TYPE_INSTEAD("AskAmazonTypeInstead"),
    ASIN_ASK_AMAZON_DETAILS_FROM_HISTORY("ASINAskAmazonDetailsFromHistory"),
    ASIN_ASK_AMAZON_LANDING_PAGE_DISPLAYED_HISTORY("ASINAskAmazonLandingPageDisplayedHistory"),
    ASK_AMAZON_SEARCH_KEYWORDS_HISTORY_SEARCH("AskAmazonSearchKeywordsHistorySearch"),
    ASK_AMAZON_NOTIFICATION_NO_RESULTS("AskAmazonNotificationNoResults"),
    ASK_AMAZON_DETAILS_SEE_RESULTS("AskAmazonDetailsSeeResults"),
    ASK_AMAZON_LANDING_PAGE_SEE_RESULTS("AskAmazonLandingPageSeeResults"),
    ASK_AMAZON_SEARCH_KEYWORDS_SEE_RESULTS("AskAmazonSearchKeywordsSeeResults"),
    ASK_AMAZON_RESPONSE_NO_RESULTS("AskAmazonResponseNoResults"),
    ASK_AMAZON_RESPONSE_HISTORY_SELECTED("AskAmazonResponseHistorySelected"),
    ASK_AMAZON_RESPONSE_NO_THANKS("AskAmazonResponseNoThanks"),
    ASK_AMAZON_NUM_QUEUE_STATUS_REQUESTS("AskAmazonNumQueueStatusRequests"),
    ASK_AMAZON_SUCCESS_PROMPT_DISPLAYED("AskAmazonSuccessPromptDisplayed"),
    ASK_AMAZON_TUTORIAL_CANCELED("AskAmazonTutorialCanceled"),
    ASK_AMAZON_QUERY_SENT("AskAmazonQuerySent"),
    ASK_AMAZON_SENT_SUCCESS("AskAmazonSentSuccess"),
    ASK_AMAZON_CUSTOMER_NOT_LOGGED_IN("AskAmazonCustomerNotLoggedIn"),

    // Upload Photo Metrics
    UPLOAD_PHOTO_SUCCESS("UploadPhotoSuccess"),
    /**
     * The constant names in this group often do not match their strings. For example,
     * UPLOAD_PHOTO_CANCELED is logged as "ScanItFromUploadPhotoSearch", so search by the string
     * when tracing a logged name.
     */
    UPLOAD_PHOTO_CANCELED("ScanItFromUploadPhotoSearch"),
    UPLOAD_PHOTO_FAILURE_NO_MATCH("UploadPhotoFailureMatch"),
    /**
     * The no-match failure and the general failure each have a scan-it and a try-again follow-up
     * count.
     */
    UPLOAD_PHOTO_FAILURE_NO_MATCH_SCAN_IT("ScanItFromFailedPhotoMatch"),
    UPLOAD_PHOTO_FAILURE_NO_MATCH_TRY_AGAIN("UploadPhotoFromFailedPhotoMatch"),
    UPLOAD_PHOTO_FAILURE("UploadPhotoFailedPhotoError"),
    UPLOAD_PHOTO_FAILURE_SCAN_IT("ScanItFromFailedPhotoError"),
    UPLOAD_PHOTO_FAILURE_TRY_AGAIN("UploadPhotoFromFailedPhotoError"),

    // Flash Landing Page Metrics
    MENU_OPEN("MenuOpen"),
    MENU_UPLOAD_PHOTO_SELECTED("MenuUploadPhotoSelected"),
    MENU_HISTORY_SELECTED("MenuHistorySelected"),
    MENU_HELP_SELECTED("MenuHelpSelected"),

    // Permission Screen Metrics
    STORAGE_PERMISSION_GRANTED("PhotoRollAccessAllowPermissionScreen"),
    /**
     * The denied case is logged with "Cancel" in its string, not "Denied".
     */
    STORAGE_PERMISSION_DENIED("PhotoRollAccessCancelPermissionScreen"),

    // Differentiate Usage Metrics
    COUNT_STUCK_PER_SESSION("CountStuckPerSession"),
    /**
     * Both strings end in "PerSession".
     */
    TUTORIAL_SHOWN_PER_SESSION("TutorialShownPerSession"),

    // Firefly flight related Metrics
    FIREFLIES_CHANGE("SessionStartWithFireflyChange"),

    // Gift card landing page metrics
    GC_IM_DISPLAYED("GiftCardImageMatchDisplayed"),
    /**
     * The GC_IM_ constants log strings spelled out as "GiftCardImageMatch...".
     */
    GC_IM_DETAIL_PAGE_CLICKED("GiftCardImageMatchDetailPage"),
    GC_IM_ADD_TO_CART_CLICKED("GiftCardImageMatchAddToCart"),

    // Purchase Recommendation Metrics
    ASIN_PURCHASE_REC_DISPLAYED("PurchaseRecPerSession"),
    ASIN_PURCHASE_REC_SELECTED("ASINPurchaseRecSelectedP"),
    /**
     * This last constant ends the list with a semicolon. A new constant must go before it, or the
     * semicolon must move to the new last entry.
     */
    ASIN_PURCHASE_REC_DISMISSED("PurchaseRecDismissedPerSession");


    /**
     * Set once per constant when the enum class initialises and never changed afterwards.
     */
    private final String countMetricName;

    /**
     * Enum constructors are implicitly private, so only the constants listed above call this, each
     * with a string literal.
     */
    CountMetricEvent(String metricName) {
        this.countMetricName = metricName;
    }

    /**
     * Return the Missouri interpretable metric name.
     * @return the metric name string
     */
    public String getMetricName() {
        // Returns the stored string as is. Because every constant passes a literal, the result is
        // never null.
        return countMetricName;
    }
}

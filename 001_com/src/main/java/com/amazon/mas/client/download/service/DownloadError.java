/*
 * Kinds of download error, each holding a fixed string name that getValue returns.
 */
package com.amazon.mas.client.download.service;

public enum DownloadError {

    NO_ERROR("NoError"),
    BAD_DESTINATION("BadDestination"),
    BAD_DIRECTORY("BadDirectory"),
    COULDNT_MKDIR("CouldNotCreateDirectory"),
    BAD_URI("BadUri"),
    NO_NETWORK("NetworkUnavailable"),
    POLICY_ERROR("DownloadPolicyError"),
    HTTP_ERROR("HttpError"),
    JSON_EXCEPTION("JsonException"),
    IO_EXCEPTION("IOException"),
    WEB_HTTP_EXCEPTION("WebHttpException"),
    DOWNLOAD_GENERAL_FAILURE("DownloadGeneralFailure");
    /**
     * Set once per constant; it can differ from the constant's name, as COULDNT_MKDIR gives
     * "CouldNotCreateDirectory".
     */
    private final String value;

    DownloadError(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

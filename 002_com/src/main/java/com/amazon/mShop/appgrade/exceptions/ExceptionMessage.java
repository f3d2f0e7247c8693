/*
 * Fixed set of appgrade error codes, each holding the text that toString returns so exceptions can
 * build their messages from it.
 */
package com.amazon.mShop.appgrade.exceptions;

public enum ExceptionMessage {
    COMMAND_JSON_PARSE_ERROR("CommandJsonParseError"),
    CAMPAIGN_JSON_PARSE_ERROR("CampaignJsonParseError"),

    EMPTY_COMMAND_TYPE("EmptyCommandType"),
    INVALID_COMMAND_TYPE("InvalidCommandType"),

    INVALID_CAMPAIGN("InvalidCampaign"),

    NETWORK_ERROR("NetworkError"),
    ENGINE_ERROR("EngineError"),
    WEB_VIEW_ERROR("WebViewError"),

    UNKNOWN_ERROR("UnknownError");

    private final String message;

    ExceptionMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Returns the stored text, not the constant name, so ENGINE_ERROR reads as "EngineError"
        // in messages.
        return this.message;
    }
}

/*
 * IOException for JSON parse failures, built from an ExceptionMessage code alone, with detail text
 * or with a cause.
 */
package com.amazon.mShop.appgrade.exceptions;

import java.io.IOException;

public class JsonParseException extends IOException {
    public JsonParseException(ExceptionMessage message) {
        super(message.toString());
    }

    public JsonParseException(ExceptionMessage message, String extraInformation) {
        // Detail follows the code after a colon, as in "CampaignJsonParseError:" plus the text.
        super(String.format("%s:%s", message.toString(), extraInformation));
    }

    public JsonParseException(ExceptionMessage message, Throwable throwable) {
        super(message.toString(), throwable);
    }
}

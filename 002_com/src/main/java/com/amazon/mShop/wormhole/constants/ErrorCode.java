package com.amazon.mShop.wormhole.constants;

/**
 * Why a Wormhole call failed; carried by the Wormhole exceptions and handed to JS by its name.
 */
public enum ErrorCode {
    /** The call failed for a reason that the Wormhole package did not name. */
    UNKNOWN_ERROR
}

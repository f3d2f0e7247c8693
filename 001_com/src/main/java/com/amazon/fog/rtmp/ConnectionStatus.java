package com.amazon.fog.rtmp;

import com.amazon.gamestreaming.api.StreamingError;
import com.amazon.gamestreaming.api.StreamingState;

/**
 * Convenience class for passing around connect/disconnect status (Which is
 * whether a StreamingError is null or not).
 */
public class ConnectionStatus {
    /**
     * Starts at FATAL_ERROR, so a status sent with only an error set reports that state.
     */
    public StreamingState opState = StreamingState.FATAL_ERROR;
    public StreamingError error = null;
    public int videoWidth;
    public int videoHeight;
}

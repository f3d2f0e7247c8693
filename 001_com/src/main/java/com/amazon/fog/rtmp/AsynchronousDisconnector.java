/*
 * Thread that calls stopStreaming on the FogRTMPClient and posts one ConnectionStatus to the
 * parent Handler. The status holds the caught StreamingError on failure, or opState DISCONNECTED
 * on success.
 */
package com.amazon.fog.rtmp;

import android.os.Handler;
import android.os.Message;

import com.amazon.gamestreaming.api.StreamingError;
import com.amazon.gamestreaming.api.StreamingState;

/**
 * Helper class to manage disconnecting from FishNet on a seperate thread.
 *
 */
public class AsynchronousDisconnector extends Thread {
    private FogRTMPClient fogClient = null;
    private Handler parent = null;

    public AsynchronousDisconnector(Handler parent, FogRTMPClient fogClient) {
        this.parent = parent;
        this.fogClient = fogClient;
    }

    @Override
    public void run() {
        // opState starts as FATAL_ERROR, so the error message also carries that state.
        ConnectionStatus returnObj = new ConnectionStatus();
        try {
            fogClient.stopStreaming();
        }
        catch (StreamingError e) {
            returnObj.error = e;
            sendMessage(returnObj);
            // Returning here keeps a failed stop from also reporting DISCONNECTED.
            return;
        }

        // Inform the UI that we're all disconnected.
        returnObj.opState = StreamingState.DISCONNECTED;
        sendMessage(returnObj);
    }

    /**
     * parent is used without a null check, so it must be non-null.
     */
    private void sendMessage(Object obj) {
        Message msg = parent.obtainMessage();
        msg.obj = obj;
        parent.sendMessage(msg);
    }
}

package com.amazon.fog.rtmp;

import android.os.Handler;
import android.os.Message;

import com.amazon.gamestreaming.api.StreamingError;
import com.amazon.gamestreaming.api.StreamingState;

/**
 * Helper class to manage connecting and room creation on a seperate thread.
 */
public class AsynchronousConnector extends Thread {
    private FogRTMPClient fogClient = null;
    private ConnectionInfo connectionInfo = null;
    private Handler parent = null;

    public AsynchronousConnector(Handler parent, FogRTMPClient fogClient, ConnectionInfo ci) {
        this.fogClient = fogClient;
        this.connectionInfo = ci;
        this.parent = parent;
    }

    @Override
    public void run() {
        // Inform the UI that we are connecting.
        ConnectionStatus threadStartedMsg = new ConnectionStatus();
        threadStartedMsg.opState = StreamingState.CONNECTING;
        sendMessage(threadStartedMsg);

        try {
            // This call blocks until all the RTMP communication is done or has
            // errored out.
            fogClient.synchronouslyConnect(connectionInfo);
            // Streaming starts only if the connect returned without throwing.
            fogClient.startStreaming();
        } catch (StreamingError e) {
            // opState keeps its FATAL_ERROR default, so this message reports both the state and
            // the error.
            ConnectionStatus threadErrorMsg = new ConnectionStatus();
            threadErrorMsg.error = e;
            sendMessage(threadErrorMsg);
            return;
        }

        // Inform the UI that we've connected.
        ConnectionStatus threadEndedMsg = new ConnectionStatus();
        threadEndedMsg.opState = StreamingState.CONNECTED;
        sendMessage(threadEndedMsg);
    }

    /**
     * The message is posted from this thread and handled on the Handler's own looper thread.
     */
    private void sendMessage(Object obj) {
        Message msg = parent.obtainMessage();
        msg.obj = obj;
        parent.sendMessage(msg);
    }
}

package com.amazon.lakitu.videoplayer;

/**
 * Callbacks invoked from a decoder thread.
 */
public interface IRenderCallback {
	
	/**
	 * Request a render of the decoded frame.
	 */
    void doRender();

	/**
	 * Report that a non-header video frame failed to decode.
	 */
    void notifyVideoDecodeError();
}

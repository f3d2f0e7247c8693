package com.amazon.fog.api;

import java.util.concurrent.BlockingQueue;

/**
 * User Friendly access to buffers produced by Fog. This container will work for
 * general video/audio encoding device that produce audio buffers but are only
 * friendly for advanced users
 */
public interface IRTMPMediaConsumer {
	/**
	 * Hands over the queues for encoded video and audio frames, and the controller used to reset
	 * video.
	 */
	public void setQueues(BlockingQueue<EncodedVideoFrame> outgoingVideoQueue, BlockingQueue<EncodedAudioFrame> outgoingAudioQueue);
	public void setControler(IStreamControler controler);
}

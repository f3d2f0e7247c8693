/*
 * Consumer thread that takes encoded video frames from a blocking queue and hands each one to the
 * native decoder. On success it asks the render callback to draw and counts a decoder frame for
 * FPS metrics. It stops when interrupted while waiting for a frame.
 */
package com.amazon.lakitu.videoplayer;

import com.amazon.fog.api.EncodedVideoFrame;
import com.amazon.gamestreaming.android.metrics.StreamingPerformance;
import com.amazon.streaming.metrics.FlowMetricType;

import java.util.concurrent.BlockingQueue;

public class DecodeDrawStreamThread extends Thread 
{
	// queue with video data
	private final BlockingQueue<EncodedVideoFrame> m_VideoQueue;
	IRenderCallback m_RenderCallback;

	public DecodeDrawStreamThread(final BlockingQueue<EncodedVideoFrame> videoQueue, final IRenderCallback renderCallback) 
	{
		if(null == videoQueue)
		{
			throw new IllegalArgumentException("Video queue can not be null to create DecodeDrawStreamThread obj");
		}
		this.m_VideoQueue = videoQueue;
		this.m_RenderCallback = renderCallback;
	}

	public void run() 
	{
		EncodedVideoFrame tempBuffer;
		while (true) 
		{

			try {
				// Take a buffer from the queue.
				tempBuffer = m_VideoQueue.take();
			} catch (InterruptedException e) {
				// Allow thread to exit
				break;
			}

			// Process data normally
			this.consume(tempBuffer);
		}
	}

	protected void consume(EncodedVideoFrame buffer) 
	{
		int result = DecoderJni.decodeH264FrameAsBmp565FromByteArray(buffer.getData());   
		if(0 != result){
			m_RenderCallback.doRender();
			StreamingPerformance.incrementFps(FlowMetricType.FPS_DECODER);
		} else if (!buffer.isHeader()) {
			m_RenderCallback.notifyVideoDecodeError();
		}
	}
}

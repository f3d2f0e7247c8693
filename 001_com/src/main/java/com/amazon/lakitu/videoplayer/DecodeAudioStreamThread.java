/*
 * Drains encoded audio frames from a shared blocking queue on its own thread, decodes each one
 * natively into a reused short buffer and writes the samples to an AudioTrack. Playback starts
 * only once the running total of written data reaches the minimum buffer size. Interrupting the
 * thread while it waits on the queue drops the track and ends the loop. When latency testing is
 * on, decode time is sampled for the first audible frame of a round trip.
 */
package com.amazon.lakitu.videoplayer;

import android.media.AudioTrack;
import android.util.Log;

import com.amazon.fog.api.EncodedAudioFrame;
import com.amazon.fow.ClientLatencyHelper;
import com.amazon.lakitu.app.controls.widgets.LatencyCounter;
import com.amazon.streaming.latency.LatencyLogger;

import java.util.concurrent.BlockingQueue;

public class DecodeAudioStreamThread extends Thread 
{
	
	private AudioTrack m_AudioTrack;
	private final BlockingQueue<EncodedAudioFrame> m_AudioQueue;	
	/**
	 * Byte threshold the written total must reach before play() is called; the constructor
	 * requires it to be positive.
	 */
	private final int m_MinBufferSize;
	private boolean m_AudioTrackStarted = false;
	private long m_OverallBytes = 0;

	/**
	 * Reused for every frame, so decoded samples stay valid only until the next consume call.
	 */
	private final short[] outBuffer; 

	public DecodeAudioStreamThread(final AudioTrack audioTrack, final BlockingQueue<EncodedAudioFrame> audioQueue, final int minBufferSize) 
	{
		if(null == audioTrack || null == audioQueue || 0 >= minBufferSize)
		{
			throw new IllegalArgumentException("audioTrack,audioQueue or minBufferSize objects cannot be null to create DecodeAudioStreamThread obj");
		}
		this.m_AudioTrack = audioTrack;
		this.m_AudioQueue = audioQueue;
		this.m_MinBufferSize = minBufferSize;
		this.outBuffer = new short[2048];
	}

	public void run() 
	{
		EncodedAudioFrame tempBuffer;
		while (true) 
		{
			try {
				// Take a buffer from the queue.
				tempBuffer = m_AudioQueue.take();
			} catch (InterruptedException e) {
				// Allow thread to exit
				this.cleanup();
				// An interrupt raised while consume is running is seen at the next take(), which
				// then throws at once, so this is the loop's only exit.
				break;
			}

			// Process data normally
			this.consume(tempBuffer);
		}
	}

	protected void consume(EncodedAudioFrame buffer) 
	{
		long timeBefore = 0;
		long timeAfter = 0;
		
		if (ClientLatencyHelper.isTesting())
		{
			timeBefore = System.nanoTime();
		}
		
        // The return value is used below both as the count of shorts passed to write() and as the
        // loop bound over outBuffer.
        int bytesTransfered = DecoderJni.decodeAudioFrame(buffer.getData(), outBuffer);
        
        if (ClientLatencyHelper.isTesting())
        {
        	timeAfter = System.nanoTime();
        }
        
        if (bytesTransfered > 0 && null != m_AudioTrack)
        {
        	LatencyCounter.processSoundEvent(outBuffer, bytesTransfered);
        	
        	// write to audio track.
        	int shortsTransfered = m_AudioTrack.write(outBuffer, 0, bytesTransfered);
        	if (shortsTransfered < 0 ) 
        	{
        		Log.w("DecodeAudioStreamThread", String.format("Audio Track ran into an error: %d", shortsTransfered));  
        	}
        	else 
        	{

        		if (ClientLatencyHelper.isTesting())
        		{
        			for(int ix = 0; ix < bytesTransfered; ix++)
        			{
        				if (outBuffer[ix] < -100 || outBuffer[ix] > 100)
        				{
        					//record the duration - this is an estimation of how long it took to force an audible sample 
        					LatencyLogger.addSample(LatencyLogger.Metric.AUDIO_DECODE, (timeAfter - timeBefore));
        					//to ensure we don't add multiple samples per round trip - end the round trip measurement
        					ClientLatencyHelper.signalRoundTripEnd();
        					break;
        				}
        			}
        		}        	
	        	// Each short is two bytes, so 1024 shorts written add 2048 to the total that is
	        	// compared with m_MinBufferSize.
	        	this.m_OverallBytes += (shortsTransfered * 2);
	        	
	        	if (!this.m_AudioTrackStarted && this.m_OverallBytes >= this.m_MinBufferSize) 
	        	{
					m_AudioTrack.play();
					this.m_AudioTrackStarted = true;
				}
			}
        }        	
	}
	
	private void cleanup()
	{
		this.m_AudioTrackStarted = false;
		this.m_AudioTrack = null;
	}
}

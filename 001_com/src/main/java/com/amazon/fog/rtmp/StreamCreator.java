/*
 * Creates RTMP streams synchronously. It sends one createStream request per stream with itself as
 * the callback, then blocks on a latch until that many Integer ids arrive or the timeout passes.
 * Ids are appended in arrival order, so the first becomes the audio stream and the second the
 * video stream.
 */
package com.amazon.fog.rtmp;

import com.amazon.fog.api.ICallback;
import com.amazon.fog.api.IRTMPClient;
import com.amazon.fog.api.IServiceCall;
import com.amazon.gamestreaming.api.StreamingError;
import com.amazon.gamestreaming.api.errors.LibraryError;
import com.amazon.gamestreaming.api.errors.NetworkTimeOutError;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class StreamCreator implements ICallback {

	private IRTMPClient red5Client;
	private int audioStreamId, videoStreamId;
	/**
	 * This default wait in seconds is replaced by setTimeOut.
	 */
	private int streamTimeOut = 2; //two seconds
	List<Integer> streamList;
	private CountDownLatch latch;

	public StreamCreator(IRTMPClient client) {
		red5Client = client;
	}

	public int getVideoStreamID() {
		return videoStreamId;
	}

	public int getAudioStreamID() {
		return audioStreamId;
	}
	
	public void setTimeOut(int timeOutInSeconds){
		this.streamTimeOut = timeOutInSeconds;
	}

	public void createAudioAndVideoStreams() throws StreamingError {
		// Resetting to -1 first means a failed creation leaves -1 rather than ids from an earlier
		// connection.
		videoStreamId = -1;
		audioStreamId = -1;
		createStreams(2);
		audioStreamId = streamList.get(0);
		videoStreamId = streamList.get(1);
	}

	private void createStreams(int nbOfStreams) throws StreamingError {		
		streamList = new Vector<Integer>(nbOfStreams);
		// A new list and latch are made on each call, and the latch counts one per requested
		// stream.
		latch = new CountDownLatch(nbOfStreams);
		for (int i = 0; i < nbOfStreams; i++) {
			red5Client.rtmp_createStream(this);
		}
		
		try {
			// A timeout throws NetworkTimeOutError; an interruption becomes a LibraryError.
			boolean streamCreationSucceeded= latch.await(this.streamTimeOut, TimeUnit.SECONDS);
			if (!streamCreationSucceeded) {
				throw new NetworkTimeOutError("Timed-out attempting to create stream");
			}
		} catch (InterruptedException e) {
			throw new LibraryError("Stream Creator encountered an error!",e);
		}
		
	}

	@Override
	public synchronized void resultReceived(IServiceCall call) {
		Object result = call.getResult();
		if ("createStream".equals(call.getServiceMethodName())) {
			// Only Integer results count toward the latch, so too few Integer replies end in a
			// timeout.
			if (result instanceof Integer) {
				streamList.add((Integer) result);
				latch.countDown();
			}

		}
	}
}

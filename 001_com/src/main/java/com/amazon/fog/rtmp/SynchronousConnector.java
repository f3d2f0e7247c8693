package com.amazon.fog.rtmp;

import com.amazon.fog.api.ICallback;
import com.amazon.fog.api.IRTMPClient;
import com.amazon.fog.api.IServiceCall;
import com.amazon.gamestreaming.api.StreamingError;
import com.amazon.gamestreaming.api.errors.LibraryError;
import com.amazon.gamestreaming.api.errors.NetworkTimeOutError;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A helper class to attempt a rtmp connection and wait in a blocking call for it to succeed or fail.
 */
public class SynchronousConnector implements ICallback
{
	private IRTMPClient red5Client;
	private long connectionTimeMillis;
	private CountDownLatch connectionLatch;
	private boolean connected;

	/**
	 * @param client A red5 client object to use to create our connection.
	 */
	public SynchronousConnector(final IRTMPClient client){
		red5Client = client;
	}

	/**
	 * Attempt a red5 connection.
	 * Blocks until we get a callback indicating success or failure or we time-out.
	 * Populates {@link #connectionTimeMillis} with the amount of time, if any, it took to attempt connection.
	 * @param connectionInfo All information necessary to attempt a connection.
	 * @throws StreamingError if a problem occurred.
	 */
	public void attemptConnection(final ConnectionInfo connectionInfo) throws StreamingError {
		// A fresh latch per attempt, so a count-down left over from an earlier attempt cannot
		// release this wait.
		connectionLatch = new CountDownLatch(1);
		long startTime = System.currentTimeMillis();
		Map<String, Object> connectionParams = red5Client.rtmp_makeDefaultConnectionParams(
				connectionInfo.host, connectionInfo.port, connectionInfo.applicationName);//Build the red5 connection parameters
		// This object is the callback, so resultReceived is what releases the wait below.
		red5Client.rtmp_connect(connectionInfo.host, connectionInfo.port, connectionParams, this, new Object[]{connectionInfo.fogSessionId, "1", "3"});
		connected = true;

		try
		{
			// The timeout is in seconds. connected is set once the connect is issued, so
			// closeConnection disconnects even after a timed-out or interrupted wait.
			if(!connectionLatch.await(connectionInfo.timeout, TimeUnit.SECONDS)) //Wait to connect
			{
				//Throw an error
				throw new NetworkTimeOutError(connectionInfo, "Timed-out attempting to establish rtmp connection");
			}
		}
		catch(InterruptedException e)
		{
			//Throw an error
			throw new LibraryError("SynchronousConnector encountered an error!",
					e);
		}
		// Reached only on success; a timeout or interrupt leaves the value from the previous
		// attempt.
		connectionTimeMillis = System.currentTimeMillis() - startTime;
	}

	/**
	 * Closes the connection if {@link #connected} is <code>true</code>
	 */
	public void closeConnection()
	{
		if (connected)
		{
			red5Client.rtmp_disconnect();
		}
	}

	@Override
	synchronized public void resultReceived(IServiceCall call)
	{
		// Only the reply to the "connect" call releases the waiting thread; other service results
		// are ignored.
		if ("connect".equals( call.getServiceMethodName() ))
		{
			connectionLatch.countDown();
		}
	}
}

/*
 * A thread that sends one UDP datagram to a fixed server each time signal() is called. The
 * datagram holds a four-byte big-endian counter that goes up by one with each send. run opens and
 * connects a DatagramChannel, then waits on this object's monitor until it is signalled or shut
 * down. After a failed or short write it closes the channel, sleeps two seconds and reconnects.
 * The counter carries over. run reads m_serverAddress, m_serverPort, m_args and m_log, so these
 * must be set before start().
 */
package com.amazon.streaming.latency;

import com.amazon.streaming.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.DatagramChannel;

public class UDPEventClient extends Thread
{
	boolean m_shutdown;
	boolean m_signalled;
	String m_args;
	InetAddress m_serverAddress;
	int m_serverPort;
	Log m_log;

	/**
	 * The flag is set under the same lock as the wait, so a signal that arrives before run waits
	 * is kept and not lost. Several signals sent before run wakes cause only one send.
	 */
	public synchronized void signal()
	{
		m_log.d("UDPEventClient", m_args + ": signalled");
		m_signalled = true;
		this.notify();
	}

	public void run()
	{
		int counter = 0;
		// For example, counter 3 is sent as the bytes 00 00 00 03.
		ByteBuffer buffer = ByteBuffer.allocate(4);
		buffer.order(ByteOrder.BIG_ENDIAN);

		while (!m_shutdown) { DatagramChannel channel = null; try {
			channel = DatagramChannel.open();
			channel.socket().setSoTimeout(2000);
			SocketAddress server = new InetSocketAddress(m_serverAddress, m_serverPort);
			channel.connect(server);

			while (!m_shutdown) {
				while (!m_signalled && !m_shutdown) {
					try {
						synchronized (this) {
							m_log.d("UDPEventClient", m_args + ": waiting...");
							// The check is repeated while holding the lock, so a notify between
							// the outer check and wait() cannot be missed.
							if (!m_signalled && !m_shutdown)
								this.wait();
							m_log.d("UDPEventClient", m_args + ": ...done waiting");
						}
					} catch (InterruptedException ix) {
						m_log.d("UDPEventClient", m_args + ": interrupted");
						// An interrupt ends the thread instead of retrying.
						return;
					}
				}

				// The flag is cleared before the write, so a signal that arrives during the send
				// triggers another send.
				m_signalled = false;

				try {
					buffer.clear();
					++counter;
					buffer.putInt(counter);
					buffer.flip();
					m_log.d("UDPEventClient", m_args + ": writing " + buffer.getInt(0));
					channel.write(buffer);
					// A position short of the limit means not all four bytes went out. Breaking
					// leaves the inner loop so that a new channel is opened.
					if (buffer.position() != buffer.limit()) {
						m_log.d("UDPEventClient", m_args + ": sent wrong size " + buffer.position() + " != " + buffer.limit());
						channel.close();
						break;
					} else
						m_log.d("UDPEventClient", m_args + ": event sent");
				} catch (IOException ioex) {
					channel.close();
					m_log.d("UDPEventClient", m_args + ": " + ioex.toString());
					break;
				}
			}
		} catch (SocketException skx) {
			m_log.d("UDPEventClient", m_args + ": " + skx.toString());
			return;
		} catch (IOException ioex) {
			m_log.d("UDPEventClient", m_args + ": " + ioex.toString());
			return;
		} finally {
			if (channel != null) try { channel.close(); } catch (IOException cx) { }
		}

		try {
			// This pause is reached only after the inner loop breaks, and it spaces out reconnect
			// attempts.
			sleep(2000);
		} catch (InterruptedException ix) {
			m_log.d("UDPEventClient", m_args + ": interrupted");
			return;
		}
		}
	}
}

package com.amazon.mShop.util;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Utility class for common java concurrent helper fuctions.
 */
public class ConcurrentUtils
{
	/**
	 * Waits for a latch to count down, the count could be decremented by itself or someone other than the caller, if the await times out before
	 * the countdown completes returning the call.
	 *
	 * Function will also re-interrupt the current thread if the wait is interrupted and will return the latch state
	 * @param i_latchToWaitOn The latch to wait on.
	 * @param i_timeoutValue The amount of time to wait on the latch.
	 * @param i_timeoutUnit The uint for the timeout value
	 * @return True if the latch was decremented to zero by time the await finished, false if it timed out or was interrupted otherwise.
	 */
	public static boolean waitLatchWithTimeOut(CountDownLatch i_latchToWaitOn, long i_timeoutValue, TimeUnit i_timeoutUnit)
	{
		boolean latchState = false;
		try
		{
			// A zero or negative timeout checks the current count without waiting.
			latchState = i_latchToWaitOn.await(i_timeoutValue, i_timeoutUnit);
		}
		catch (InterruptedException ex)
		{
			// Restores the interrupt flag so callers still see it. The result stays false.
			Thread.currentThread().interrupt();
		}
		return latchState;
	}
}

/*
 * Forwards per-image start and complete calls and a cancel call to a PageMetricsObserver, and each
 * method first checks isFinished so calls that arrive after the observer has finished are dropped.
 */
package com.amazon.mShop.goldbox;

import com.amazon.mShop.net.PageMetricsObserver;

/**
 * Wrapper around {@link PageMetricsObserver} that ignores start, complete and cancel calls once the observer has
 * finished.
 */
public class DealImageLatencyObserver {

	/**
	 * Count of leading list positions whose deal images are timed; the deal results adapter passes
	 * this observer only for positions 0 through 3.
	 */
	public static final int PAGE_OOB_LATENCY_MEASUREMENT = 4;

	private PageMetricsObserver mPageMetricsObserver;

	public DealImageLatencyObserver(PageMetricsObserver pageMetricsObserver) {
		mPageMetricsObserver = pageMetricsObserver;
	}

	public void start(String imageName) {
		if (!mPageMetricsObserver.isFinished()) {
			mPageMetricsObserver.startForObject(imageName);
		}
	}

	public void complete(String imageName) {
		if (!mPageMetricsObserver.isFinished()) {
			mPageMetricsObserver.completeForObject(imageName);
		}
	}

	public void cancel() {
		if (!mPageMetricsObserver.isFinished()) {
			mPageMetricsObserver.onCancelled();
		}
	}
}

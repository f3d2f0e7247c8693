/*
 * Carries the data for one metric report: the page action and sub-page type that name it, a flag
 * that limits it to PMET, clickstream metadata, PMET data points, a session id and an optional
 * deep-link refmarker. getA9VSMetricEvent builds a sibling event with a new name and flag. That
 * sibling shares this event's maps and session id by reference but not its refmarker.
 */
package com.a9.metrics;

import java.util.Map;

public class A9VSMetricEvent {
    private String mPageAction;
    private String mSubPageType;
    private boolean mIsPMETOnly;
    private Map<String, String> mClickStreamMetaData;
    private Map<String, String> mPMETDataPoints;
    private String mAmazonSessionId;
    private String mDeeplinkRefmarker;

	/**
	 * Leaves page action and sub-page type null and the PMET-only flag false; the naming fields
	 * come in through getA9VSMetricEvent.
	 */
	public A9VSMetricEvent(Map<String, String> clickStreamMetaData, Map<String, String> PMETDataPoints,
						   String amazonSessionId) {
		mClickStreamMetaData = clickStreamMetaData;
		mPMETDataPoints = PMETDataPoints;
		mAmazonSessionId = amazonSessionId;
	}

	public A9VSMetricEvent(String pageAction, String subPageType, boolean isPMETOnly,
						   Map<String, String> clickStreamMetaData, Map<String, String> PMETDataPoints,
						   String amazonSessionId) {
		mPageAction = pageAction;
		mSubPageType = subPageType;
		mIsPMETOnly = isPMETOnly;
		mClickStreamMetaData = clickStreamMetaData;
		mPMETDataPoints = PMETDataPoints;
		mAmazonSessionId = amazonSessionId;
	}

	/**
	 * The maps are passed through, not copied, so later changes to them show in both events.
	 */
	public A9VSMetricEvent getA9VSMetricEvent(String pageAction, String subPageType, boolean isPMETOnly) {
        return new A9VSMetricEvent(pageAction, subPageType, isPMETOnly, getClickStreamMetaData(), getPMETDataPoints(),
                getAmazonSessionId());
    }

    public String getPageAction() {
        return mPageAction;
    }

    public String getSubPageType() {
        return mSubPageType;
    }

    public Map<String, String> getClickStreamMetaData() {
        return mClickStreamMetaData;
    }

    public Map<String, String> getPMETDataPoints() {
        return mPMETDataPoints;
    }

    public void setPMETDataPoints(Map<String, String> PMETDataPoints) {
        this.mPMETDataPoints = PMETDataPoints;
    }

    public boolean isPMETOnly() {
        return mIsPMETOnly;
    }

    public String getAmazonSessionId() {
        return mAmazonSessionId;
    }

    /**
     * When set and non-empty, the logger uses this refmarker as is instead of building one from
     * the page action and sub-page type.
     */
    public void setDeeplinkRefmarker(String mDeeplinkRefmarker) {
        this.mDeeplinkRefmarker = mDeeplinkRefmarker;
    }

    public String getDeeplinkRefmarker() {
        return mDeeplinkRefmarker;
    }
}

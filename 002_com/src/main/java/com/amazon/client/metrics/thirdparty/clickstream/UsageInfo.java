/*
 * Holds the page fields of a clickstream record. The four set in the constructor never change,
 * while page action, sub page type and the prime flag can be set later. toString joins all seven
 * into one semicolon separated line.
 */
package com.amazon.client.metrics.thirdparty.clickstream;

/**
 * The page of a clickstream event: its type, hit type, owning team and site variant, with the action taken.
 */
public class UsageInfo {

    private final String mPageType;
    private final String mHitType;
    private final String mTeamName;
    private final String mSiteVariant;
    /**
     * Stays null until setPageAction is called, so toString then prints "pageAction=null".
     */
    private String mPageAction;
    private String mSubPageType;
    /**
     * Defaults to false, so toString prints "prime=false" if setIsPrimeCustomer was never called.
     */
    private boolean mIsPrimeCustomer;

    public UsageInfo(String pageType, String hitType, String teamName, String siteVariant) {
        mPageType = pageType;
        mHitType = hitType;
        mTeamName = teamName;
        mSiteVariant = siteVariant;
    }

    public void setPageAction(String pageAction) {
        mPageAction = pageAction;
    }

    public void setSubPageType(String subPageType) {
        mSubPageType = subPageType;
    }

    public void setIsPrimeCustomer(boolean isPrimeCustomer) {
        mIsPrimeCustomer = isPrimeCustomer;
    }

    @Override
    public String toString() {
        return "pageType=" + mPageType + ";hitType=" + mHitType + ";team=" + mTeamName + ";siteVariant=" + mSiteVariant
                + ";pageAction=" + mPageAction + ";subPageType=" + mSubPageType + ";prime=" + mIsPrimeCustomer;
    }
}

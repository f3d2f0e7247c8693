package com.amazon.mShop.gno;

import com.amazon.mShop.weblab.Weblab;

/**
 * a simple weblab wrapper to make caching of your launch weblab easier
 *
 * The treatment is queried from the weblab client the first time it is requested
 */
public class MenuWeblab {
    private String mTreatment;
    private Weblab mWeblab;

    public MenuWeblab(Weblab weblab) {
        mWeblab = weblab;
    }

    /**
     * The first call reads the assignment and caches it. Later calls return the cached value until
     * refreshWeblab replaces it.
     */
    public String getTreatment() {
	if (mTreatment == null) {
            mTreatment = mWeblab.getWeblab().getTreatmentAssignment();
	}
	return mTreatment;
    }

    /**
     * updates weblab cache and returns if the treatment has changed
     *
     * @return true if treatment has changed
     */
    public boolean refreshWeblab() {
        final String oldWeblab = mTreatment;
        // Records a trigger and replaces the cache. It returns true when no treatment was cached
        // before, because equals(null) is false.
        mTreatment = mWeblab.getWeblab().getTreatmentAndRecordTrigger().getTreatment();
		
	return !mTreatment.equals(oldWeblab);
    }
	
}

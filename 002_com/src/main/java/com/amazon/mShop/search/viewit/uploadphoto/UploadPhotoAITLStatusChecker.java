/*
 * Decides whether the AITL request option may be offered and keeps the answer in a flag that
 * isAITLAvailable reads. check runs three local gates in order: weblab, login, then no pending
 * request. Each failing gate sets the flag false and returns. Only when all three pass does it ask
 * the service for queue status, and the listener then sets the flag. That answer arrives through a
 * callback, so a read right after check on a new instance still sees the field's default false
 * until the reply lands.
 */
package com.amazon.mShop.search.viewit.uploadphoto;

import android.content.Context;
import android.util.Log;

import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.search.viewit.ViewItWeblabHelper;
import com.amazon.mShop.search.viewit.aitl.interactor.AskAmazonServiceInteractor;
import com.amazon.mShop.search.viewit.aitl.interactor.OnAITLServiceStatusListener;
import com.amazon.mShop.search.viewit.history.ViewItDBResultWrapper;
import com.amazon.mShop.util.Util;

import java.util.List;

/**
 * Checks whether pre-requirements to display "Ask Amazon" are met for current user.
 */
public class UploadPhotoAITLStatusChecker {
    private static final String TAG = UploadPhotoAITLStatusChecker.class.getSimpleName();
    private final Context mContext;
    private final UploadPhotoScanItView mScanItCommonViewImpl;
    /**
     * Written both by check and by the status listener; it starts false, so a fresh checker
     * reports the option unavailable until a ready reply arrives.
     */
    private boolean mIsAITLAvailable;

    public UploadPhotoAITLStatusChecker(final Context context, final UploadPhotoScanItView scanItCommonViewImpl) {
        mContext = context;
        mScanItCommonViewImpl = scanItCommonViewImpl;
    }

    public void check() {
        // check whether "Ask Amazon" is blocked by weblab
        if (!ViewItWeblabHelper.isAskAmazonEnabled(mContext)) {
            Log.d(TAG, "Ask Amazon is blocked by weblab.");
            mIsAITLAvailable = false;
            return;
        }

        // non-logged in users cannot post request
        if (!User.isLoggedIn()) {
            Log.d(TAG, "Non-logged in users cannot use Ask Amazon.");
            mIsAITLAvailable = false;
            return;
        }

        // skip any users with pending requests since only one transaction is allowed at a time
        final List<ViewItDBResultWrapper> results = mScanItCommonViewImpl.getPendingAskAmazonRequests();
        // One pending request is enough to block a new one, so the service is never queried in
        // that case.
        if (!Util.isEmpty(results)) {
            Log.d(TAG, "User already has a pending Ask Amazon request.");
            mIsAITLAvailable = false;
            return;
        }

        final AskAmazonServiceInteractor serviceInteractor = new AskAmazonServiceInteractor();
        serviceInteractor.sendQueueStatusRequest(mContext, new OnAITLServiceStatusListener() {
            @Override
            public void onServiceReady() {
                // The only place the flag becomes true.
                mIsAITLAvailable = true;
            }

            @Override
            public void onServiceNotReady() {
                Log.d(TAG, "AITL service is not ready.");
                mIsAITLAvailable = false;
            }
        });
    }

    public boolean isAITLAvailable() {
        return mIsAITLAvailable;
    }
}

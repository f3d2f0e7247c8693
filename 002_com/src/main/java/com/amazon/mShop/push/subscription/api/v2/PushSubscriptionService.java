/*
 * Declares asynchronous push-subscription calls keyed by an application install ID: reading
 * subscriptions, and adding or removing them for a list of source app IDs, each reporting through
 * a ResultHandler.
 */
package com.amazon.mShop.push.subscription.api.v2;

import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;

import java.util.List;

public interface PushSubscriptionService {
	void getSubscriptions(String applicationInstallId, ResultHandler resultHandler)
			throws PushSubscriptionException;

	void subscribe(String applicationInstallId, List<String> sourceAppIds, ResultHandler resultHandler)
			throws PushSubscriptionException;

	void unsubscribe(String applicationInstallId, List<String> sourceAppIds, ResultHandler resultHandler)
			throws PushSubscriptionException;
}

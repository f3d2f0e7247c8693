/*
 * Maps weblab names received through the message-handler interface onto constants of the app's
 * native weblab enum. Each public method resolves the name through findWeblab before recording a
 * trigger or reading a treatment, so an unknown name fails before anything is recorded.
 */
package com.amazon.mShop.mash.weblab;

import com.amazon.mobile.mash.jungo.MessageHandlerException;
import com.amazon.mobile.mash.jungo.Weblab;

/**
 * Implementation of {@link Weblab} that binds to weblabs defined in
 * {@link com.amazon.mShop.weblab.Weblab}.
 */
public class WeblabImpl implements Weblab {

	@Override
	public void recordTrigger(String weblabName) {
		com.amazon.mShop.weblab.Weblab weblab = findWeblab(weblabName);
		weblab.getWeblab().recordTrigger();
	}

	@Override
	public String getTreatmentAssignment(String weblabName) {
		com.amazon.mShop.weblab.Weblab weblab = findWeblab(weblabName);
		return weblab.getWeblab().getTreatmentAssignment();
	}

	@Override
	public String getTreatmentAndRecordTrigger(String weblabName) {
		com.amazon.mShop.weblab.Weblab weblab = findWeblab(weblabName);
		return weblab.getWeblab().getTreatmentAndRecordTrigger().getTreatment();
	}

	private com.amazon.mShop.weblab.Weblab findWeblab(String weblabName) {
		com.amazon.mShop.weblab.Weblab webLab = null;
		try {
			// valueOf needs an exact, case-sensitive match to a constant name, and its
			// IllegalArgumentException is rethrown as MessageHandlerException with the cause kept.
			webLab = com.amazon.mShop.weblab.Weblab.valueOf(weblabName);
		} catch (IllegalArgumentException e) {
			throw new MessageHandlerException("The weblab " + weblabName + " was not found. "
					+ "Check that the name is registered in the app and matches the native enum name", e);
		}
		return webLab;
	}
}

/*
 * Enum singleton factory whose get() builds a new ApplicationInformationImpl on each call;
 * create() always returns the one INSTANCE.
 */
package com.amazon.shopkit.service.applicationinformation.impl;

import dagger.internal.Factory;

public enum ApplicationInformationImpl_Factory implements Factory<ApplicationInformationImpl> {
	INSTANCE;

	@Override
	public ApplicationInformationImpl get() {
		return new ApplicationInformationImpl();
	}

	public static Factory<ApplicationInformationImpl> create() {
		return INSTANCE;
	}
}

package com.amazon.shopkit.service.applicationinformation.impl;

import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;

import javax.inject.Inject;

/**
 * Holds no state; instances are exposed through ApplicationInformationSubcomponent.
 */
public class ApplicationInformationImpl implements ApplicationInformation {

    @Inject ApplicationInformationImpl() {
    }
}

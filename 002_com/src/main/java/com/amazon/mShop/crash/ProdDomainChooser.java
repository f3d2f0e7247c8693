package com.amazon.mShop.crash;

import com.amazon.device.crashmanager.DomainChooser;

/**
 * The address that the crash manager sends the app's crash reports to. Like the program's other
 * service addresses it points at this machine.
 */
class ProdDomainChooser implements DomainChooser {

    static final String PROD_DOMAIN = "http://localhost:8080/crashes";

    @Override
    public String chooseDomain() {
        return PROD_DOMAIN;
    }
}

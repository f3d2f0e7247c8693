package com.amazon.internationalization.service.localizationconfiguration.impl;

import com.amazon.mShop.sso.SSOUtil;

/**
 * The sign-in facts the marketplace configuration depends on.
 */
public interface SSOUtility {

    /**
     * @return the identifier of the account pool
     */
    String authPoolIdentifier(SSOUtil.AuthPool authPool);

    /**
     * @return the account pool of the signed-in account, or null
     */
    String peekAuthPoolFromAccount();
}

/*
 * Takes its links straight from the update file fields: field 1 becomes the html link and field 2
 * the deep link.
 */
package com.amazon.mShop.sunsetting.control.upgrade;

public class CustomUpgradePath extends AppUpgradePath {

    CustomUpgradePath() {
    }

    @Override
    protected String doGetHtmlLink() {
        return getUpgradeTextContent()[1];
    }

    @Override
    protected String doGetDeepLink() {
        return getUpgradeTextContent()[2];
    }

}

package com.amazon.mShop.routingService;

import com.amazon.mShop.android.lib.R;

/**
 * Array resource ids of the routing service: the rule order list of each rule type, as the app's
 * resources number them.
 */
public final class R$array {

    private R$array() {
    }

    public static final int url_interception_rule_order_list = R.array.url_interception_rule_order_list;

    public static final int deeplink_rule_order_list = R.array.deeplink_rule_order_list;
}

/*
 * Builds a "name=token" cookie string from customer info. The cookie name is chosen from the
 * customer's preferred marketplace and the value is the identity token. Instances are immutable
 * and made only through create.
 */
package com.amazon.mas.client.iap.web;

import com.amazon.mas.client.common.devicestate.PreferredMarketPlace;
import com.amazon.mas.client.iap.util.CustomerInfo;
import com.amazon.mas.client.iap.util.CustomerInfoException;

public class XMainCookie {
    private final String name;
    private final String token;
    
    private XMainCookie(String name, String token) {
        this.name = name;
        this.token = token;
    }
    
    @Override
    public String toString() {
        return name + "=" + token;
    }
    
    /**
     * Arguments evaluate left to right: the marketplace is looked up and mapped first, then the
     * token is fetched, and either lookup may throw CustomerInfoException.
     */
    public static XMainCookie create(CustomerInfo customerInfo) throws CustomerInfoException {
        return new XMainCookie(getName(customerInfo.getPreferredMarketplace()), customerInfo.getIdentityTokenXMain());
    }
    
    /**
     * Example: UK yields "x-acbuk", so toString gives "x-acbuk=<token>". US and any unlisted
     * marketplace fall to "x-main". A null marketplace throws NullPointerException at the switch.
     */
    private static String getName(PreferredMarketPlace pfm) {
        final String name;
        switch (pfm) {
        case US:    name = "x-main";    break;
        case UK:    name = "x-acbuk";   break;
        case DE:    name = "x-acbde";   break;
        case FR:    name = "x-acbfr";   break;
        case ES:    name = "x-acbes";   break;
        case IT:    name = "x-acbit";   break;
        case JP:    name = "x-acbjp";   break;
        case CN:    name = "x-acbcn";   break;
        case CA:    name = "x-acbca";   break;
        case AU:    name = "x-acbjp";   break;

        //Any other marketplace uses x-main
        default:    name = "x-main";    break;
        }
        
        return name;
    }

}

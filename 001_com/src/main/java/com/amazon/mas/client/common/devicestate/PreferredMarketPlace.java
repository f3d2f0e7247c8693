package com.amazon.mas.client.common.devicestate;

import java.util.Locale;

/**
 * The marketplaces a customer's account can prefer, by their marketplace id (EMID), with the
 * locale of each and the name of the session cookie that carries the customer's identity token
 * there.
 */
public enum PreferredMarketPlace {
    US("ATVPDKIKX0DER", new Locale("en", "US"), "x-main"),
    UK("A1F83G8C2ARO7P", new Locale("en", "GB"), "x-acbuk"),
    DE("A1PA6795UKMFR9", new Locale("de", "DE"), "x-acbde"),
    FR("A13V1IB3VIYZZH", new Locale("fr", "FR"), "x-acbfr"),
    ES("A1RKKUPIHCS9HS", new Locale("es", "ES"), "x-acbes"),
    IT("APJ6JRA9NG5V4", new Locale("it", "IT"), "x-acbit"),
    JP("A1VC38T7YXB528", new Locale("ja", "JP"), "x-acbjp"),
    CN("AAHKV2X7AFYLW", new Locale("zh", "CN"), "x-acbcn"),
    CA("A2EUQ1WTGCTBG2", new Locale("en", "CA"), "x-acbca"),
    AU("A39IBJ37TRP1C6", new Locale("en", "AU"), "x-acbjp"),
    MX("A1AM78C64UM0Y8", new Locale("es", "MX"), "x-main"),
    BR("A2Q3Y263D00KWC", new Locale("pt", "BR"), "x-main"),
    IN("A21TJRUUN4KGV", new Locale("en", "IN"), "x-main");

    private final String mEmid;
    private final Locale mLocale;
    private final String mXMainKey;

    PreferredMarketPlace(final String emid, final Locale locale, final String xMainKey) {
        mEmid = emid;
        mLocale = locale;
        mXMainKey = xMainKey;
    }

    /**
     * @return the marketplace of the id, or null when no marketplace has it
     */
    public static PreferredMarketPlace fromEMID(final String emid) {
        for (final PreferredMarketPlace marketPlace : values()) {
            if (marketPlace.mEmid.equals(emid)) {
                return marketPlace;
            }
        }
        return null;
    }

    public Locale getLocale() {
        return mLocale;
    }

    /**
     * @return the name of the cookie that carries the identity token in this marketplace
     */
    public String getXMainKey() {
        return mXMainKey;
    }
}

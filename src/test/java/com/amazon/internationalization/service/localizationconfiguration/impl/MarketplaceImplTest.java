package com.amazon.internationalization.service.localizationconfiguration.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.internationalization.service.localizationconfiguration.impl.locale.SupportedLocaleOnlyFilter;
import com.amazon.internationalization.service.localizationconfiguration.impl.marketplace.DefaultMarketplacesProvider;
import com.amazon.internationalization.service.localizationconfiguration.locale.BetaLocale;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import org.junit.Test;

public class MarketplaceImplTest {

    @Test
    public void theBuiltInTableKeepsBothStoresOfAnIdAndReadsItsFlags() {
        // Every factory call returns SupportedLocaleOnlyFilter, which keeps beta locales out of
        // the supported set, as the France asserts below show.
        final Set<Marketplace> marketplaces = new DefaultMarketplacesProvider(betaLocales -> new SupportedLocaleOnlyFilter())
                .getSupportedMarketplaces();
        assertEquals(28, marketplaces.size());
        Marketplace retail = null;
        Marketplace international = null;
        for (Marketplace marketplace : marketplaces) {
            // If the id is absent, retail or international stays null and the asserts below fail
            // with a NullPointerException.
            if ("ATVPDKIKX0DER".equals(marketplace.getObfuscatedId())) {
                if (marketplace.isInternationalStore()) {
                    international = marketplace;
                } else {
                    retail = marketplace;
                }
            }
        }
        assertEquals(Locale.US, retail.getPrimaryLocale());
        assertFalse(retail.notSupported());
        assertEquals("exports", international.getConfigDomain());
        // The two entries share an id yet are not equal.
        assertFalse(retail.equals(international));
        assertTrue(international.getBetaLocales().contains(Locale.FRANCE));
        assertFalse(international.getSupportedLocales().contains(Locale.FRANCE));
        // The retail store lists France among its Ais beta locales, a list kept apart from the
        // beta locales checked above.
        assertTrue(retail.getAisBetaLocales().contains(Locale.FRANCE));
    }

    @Test
    public void betaLocalesPassOnlyThroughTheFilterTheFactoryGives() {
        final MarketplaceImpl marketplace = MarketplaceImpl.builder().setObfuscatedId("M1").setDesignator("DE")
                .setPrimaryLocale("de_DE").setSupportedLocales(new String[] {"de_DE"}).setBetaLocales(new String[] {"da_DK"})
                .setBetaMarketplaceWeblab("W1")
                .setLocaleFilterFactory(betaLocales -> (supported, beta, id) -> {
                    final Set<Locale> all = new LinkedHashSet<>(supported);
                    for (BetaLocale betaLocale : beta) {
                        if ("W1".equals(betaLocale.getWeblabName()) && "M1".equals(id)) {
                            all.add(betaLocale.getLocale());
                        }
                    }
                    return all;
                })
                .build();
        // Both conditions hold, so da_DK joins de_DE: 2 supported, 1 non-beta (de_DE), and no Ais
        // locales, since none were set.
        assertEquals(2, marketplace.getSupportedLocales().size());
        assertEquals(1, marketplace.getNonBetaLocales().size());
        assertTrue(marketplace.getAisSupportedLocales().isEmpty());
    }
}

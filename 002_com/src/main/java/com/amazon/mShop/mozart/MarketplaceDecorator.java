/*
 * Wraps another Marketplace and forwards every interface method to it unchanged, so subclasses
 * override only the calls they need to change. Equality and hashing are delegated to the wrapped
 * instance, which lets a decorator compare equal to the marketplace it wraps.
 */
package com.amazon.mShop.mozart;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;

import java.util.Locale;
import java.util.Set;

public class MarketplaceDecorator implements Marketplace {
	/**
	 * Protected so subclasses can read properties of the wrapped marketplace directly, as
	 * DebugMarketplace does for the designator.
	 */
	protected Marketplace mMarketplace;

	public MarketplaceDecorator(Marketplace marketplace) {
		mMarketplace = marketplace;
	}

	@Override
	public Locale getPrimaryLocale() {
		return mMarketplace.getPrimaryLocale();
	}
	
	@Override
	public Set<Locale> getSupportedLocales() {
		return mMarketplace.getSupportedLocales();
	}

	@Override
	public String getObfuscatedId() {
		return mMarketplace.getObfuscatedId();
	}

	@Override
	public String getLanguageCodeCookieName() {
		return mMarketplace.getLanguageCodeCookieName();
	}

	@Override
	public String getMarketplaceName() {
		return mMarketplace.getMarketplaceName();
	}

	@Override
	public String getDesignator() {
		return mMarketplace.getDesignator();
	}

	@Override
	public String getCountryName() {
		return mMarketplace.getCountryName();
	}

	@Override
	public String getSecureWebViewHost() {
		return mMarketplace.getSecureWebViewHost();
	}

	@Override
	public String getDomain() {
		return mMarketplace.getDomain();
	}

	@Override
	public String getBetaMarketplaceWeblab() {
		return mMarketplace.getBetaMarketplaceWeblab();
	}

	@Override
	public Boolean isInternationalStore() {
	    return mMarketplace.isInternationalStore();
	}

	@Override
	public String getConfigDomain() {
	    return mMarketplace.getConfigDomain();
	}

	@Override
	public boolean notSupported() {
		return mMarketplace.notSupported();
	}

	@Override
	public Set<Locale> getNonBetaLocales() {
		return mMarketplace.getNonBetaLocales();
	}

	@Override
	public Set<Locale> getBetaLocales() {
		return mMarketplace.getBetaLocales();
	}

	@Override
	public Set<Locale> getAisSupportedLocales() {
		return mMarketplace.getAisSupportedLocales();
	}

	@Override
	public Set<Locale> getAisNonBetaLocales() {
		return mMarketplace.getAisNonBetaLocales();
	}

	@Override
	public Set<Locale> getAisBetaLocales() {
		return mMarketplace.getAisBetaLocales();
	}

	@Override
	public boolean isBypassDeviceLanguageCheckOnFirstStartUp() {
		return mMarketplace.isBypassDeviceLanguageCheckOnFirstStartUp();
	}

	@Override
	public boolean equals(Object object) {
		Object otherMarketplace = object;
		// Unwrapping the argument means a decorator compares equal to the plain marketplace it
		// wraps in this direction; whether the plain marketplace's own equals returns true for a
		// decorator depends on its implementation.
		if (object instanceof MarketplaceDecorator) {
			otherMarketplace = ((MarketplaceDecorator) object).mMarketplace;
		}
		return mMarketplace.equals(otherMarketplace);
	}

	@Override
	public int hashCode() {
		// Hashing the wrapped instance keeps hashCode consistent with equals, so a decorator and
		// its wrapped marketplace produce the same hash.
		return mMarketplace.hashCode();
	}
}

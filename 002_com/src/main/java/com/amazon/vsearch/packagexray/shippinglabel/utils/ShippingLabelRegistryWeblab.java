/*
 * Decides whether a scanned package belongs to a wedding or a baby registry whose feature flag is
 * on. Either constructor reads the registry type namespace once from a Registry or a
 * RegistryDetails. The public checks combine three things: whether a namespace is present, an
 * exact match on that namespace, and a live query of the mode's features provider.
 */
package com.amazon.vsearch.packagexray.shippinglabel.utils;

import com.a9.pisa.product.extras.Registry;
import com.amazon.vsearch.modes.listeners.FeaturesProvider;
import com.amazon.vsearch.packagexray.PackageXRayMode;
import com.amazon.vsearch.packagexray.shippinglabel.parceleable.RegistryDetails;

public class ShippingLabelRegistryWeblab {

	private Registry mRegistry;
    private RegistryDetails mRegistryDetails;
	private FeaturesProvider mFeaturerProvider;
	private static final String WEDDING_REGISTRY = "wedding";
	private static final String BABY_REGISTRY = "baby";
	private String registryNamespace;
	/**
	 * True only when the registry object and its type namespace are both non-null.
	 * registryNamespace is null whenever this is false.
	 */
	private boolean isRegistryNotNull;

	public ShippingLabelRegistryWeblab(final Registry registry, final PackageXRayMode packageXRayMode) {
		mRegistry = registry;
		// packageXRayMode is dereferenced straight away, so it must not be null, although the
		// registry may be.
		mFeaturerProvider = packageXRayMode.getFeaturesProvider();
		isRegistryNotNull = (mRegistry != null && mRegistry.getRegistryTypeNameSpace() != null);
		registryNamespace = isRegistryNotNull ? mRegistry.getRegistryTypeNameSpace() : null;
	}

	public ShippingLabelRegistryWeblab(final RegistryDetails registry, final PackageXRayMode packageXRayMode){
        mRegistryDetails = registry;
        mFeaturerProvider = packageXRayMode.getFeaturesProvider();
        isRegistryNotNull = (mRegistryDetails != null && mRegistryDetails.getRegistryTypeNameSpace() != null);
        registryNamespace = isRegistryNotNull ? mRegistryDetails.getRegistryTypeNameSpace() : null;
    }

	/**
	 * Returns true only if a wedding registry is detected and its weblab is
	 * enabled
	 */
	public boolean isWeddingRegistryAndWeblabEnabled() {
		// hasRegistry is tested first, so the equals call in isWeddingRegistry never runs on a
		// null namespace.
		return hasRegistry() && isWeddingRegistry() && isWeddingRegistryWeblabEnabled();
	}

	/**
	 * Returns true only if a baby registry is detected and its weblab is
	 * enabled
	 */
	public boolean isBabyRegistryAndWeblabEnabled() {
		return hasRegistry() && isBabyRegistry() && isBabyRegistryWeblabEnabled();
	}

	/**
	 * Returns true if a registry with a type namespace is present
	 */
	public boolean hasRegistry() {
		return isRegistryNotNull;
	}

	private boolean isWeddingRegistry() {
		// The match is exact and case-sensitive, so "Wedding" does not count as a wedding
		// registry.
		return registryNamespace.equals(WEDDING_REGISTRY);
	}

	private boolean isWeddingRegistryWeblabEnabled() {
		// The provider is queried on every call rather than stored here, so the answer follows its
		// current state.
		return mFeaturerProvider.isWeddingRegistryEnabled();
	}

	private boolean isBabyRegistry() {
		return registryNamespace.equals(BABY_REGISTRY);
	}

	private boolean isBabyRegistryWeblabEnabled() {
		return mFeaturerProvider.isBabyRegistryEnabled();
	}

}

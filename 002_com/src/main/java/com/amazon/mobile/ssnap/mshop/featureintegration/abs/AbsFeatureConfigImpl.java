package com.amazon.mobile.ssnap.mshop.featureintegration.abs;

import com.amazon.mobile.ssnap.clientstore.abs.AbsFeatureConfig;

/**
 * The app's {@link AbsFeatureConfig}, filled by the SSNAP subcomponent.
 */
public class AbsFeatureConfigImpl implements AbsFeatureConfig {
}

package com.amazon.mShop.permission;

import com.amazon.mShop.permission.service.InterstitialConfiguration;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * A class that has a static method to provide the proper layout based on a {@link InterstitialConfiguration.Template}.
 */
public final class TemplateLayoutProvider {

    /**
     * Immutable and built once when the class loads. A new Template value needs an entry here
     * before it can be looked up.
     */
    private static final Map<InterstitialConfiguration.Template, Integer> TEMPLATE_LAYOUT_MAP =
            new ImmutableMap.Builder<InterstitialConfiguration.Template, Integer>()
                    .put(InterstitialConfiguration.Template.FULLSCREEN, R.layout.interstitial_fullscreen)
                    .put(InterstitialConfiguration.Template.BOTTOM_SHEET, R.layout.interstitial_bottom_sheet)
                    .build();

    /**
     * Private constructor for utility class.
     */
    private TemplateLayoutProvider() {}

    /**
     * Provides the layout Id associated with the provided {@link InterstitialConfiguration.Template}
     *
     * @param template template to look up
     *
     * @return layout Id associated with provided Template
     */
    public static int getInterstitialLayoutId(InterstitialConfiguration.Template template) {
        // A template missing from the map, or null, yields null. Unboxing that to int throws
        // NullPointerException.
        return TEMPLATE_LAYOUT_MAP.get(template);
    }
}

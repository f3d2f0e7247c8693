package com.a9.fez.helpers;

/**
 * What the AR view's render and sheet metrics carry: where the rendered product came from (details
 * page, deep link, variants, equivalents, collections, lipstick modes) and how the complementary
 * products sheet was closed.
 */
public class ARFezMetricsHelper {

    private static ARFezMetricsHelper sInstance;

    private String renderAttribution = "";
    private String complementarySheetCloseMode = "";

    public static synchronized ARFezMetricsHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ARFezMetricsHelper();
        }
        return sInstance;
    }

    public String getRenderAttribution() {
        return renderAttribution;
    }

    public void setRenderAttribution(String renderAttribution) {
        this.renderAttribution = renderAttribution;
    }

    public String getComplementarySheetCloseMode() {
        return complementarySheetCloseMode;
    }

    public void setComplementarySheetCloseMode(String complementarySheetCloseMode) {
        this.complementarySheetCloseMode = complementarySheetCloseMode;
    }
}

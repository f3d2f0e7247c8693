package com.amazon.mShop.navigationlinks.api;

import java.util.Map;

/**
 * Told of taps on the links of a navigation links widget.
 */
public interface NavigationLinksHandler {

    /**
     * A link was tapped.
     *
     * @param linkId the link's id
     * @param theLink the link's data
     * @param linkPosition the link's position in the widget
     * @param requestId the request the widget was shown for
     */
    void linkClicked(String linkId, Map<String, Object> theLink, int linkPosition, String requestId);

    /**
     * The builder action of a link was tapped; the arguments are those of {@link #linkClicked}.
     */
    void linkBuilderClicked(String linkId, Map<String, Object> theLink, int linkPosition, String requestId);
}

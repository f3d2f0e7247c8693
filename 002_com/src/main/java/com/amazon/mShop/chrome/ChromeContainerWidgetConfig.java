/*
 * Turns one container item from the remote chrome configuration into widget attributes, choosing
 * the handling by container type. A top-nav container fills a map from widget type to attributes,
 * holding the container itself plus each child not typed "bars". Search-bar and sub-nav containers
 * instead build a single specialised attributes object with their children folded in. Callers read
 * the resulting container attributes and the map through the getters.
 */
package com.amazon.mShop.chrome;

import com.amazon.mShop.chrome.actionbar.WidgetAttributes;
import com.amazon.mShop.chrome.extensions.chromeRDC.ChromeRDCItem;
import com.amazon.mShop.chrome.searchbar.SearchBarAttrs;
import com.amazon.mShop.chrome.subnav.SubNavAttrs;
import com.amazon.mShop.chrome.subnav.SubNavTabButtonAttrs;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nonnull;

public class ChromeContainerWidgetConfig {
  private EnumMap<ChromeWidgetType, WidgetAttributes> widgetAttributes;
  private WidgetAttributes containerAttrs;

  /**
   * Unlisted container types, and a null item, leave the map empty and the container attributes
   * null.
   */
  ChromeContainerWidgetConfig(
      @Nonnull final ChromeWidgetType containerType, final ChromeRDCItem containerRDC) {
    super();
    widgetAttributes = new EnumMap<ChromeWidgetType, WidgetAttributes>(ChromeWidgetType.class);
    switch (containerType) {
      case TOP_NAV:
        generateTopNavContainerConfig(containerRDC);
        break;

      case SEARCH_BAR:
        generateSearchBarContainerConfig(containerRDC);
        break;

      case SUBNAV_BAR:
        generateSubNavBarContainerConfig(containerRDC);
        break;

      default:
        // No op
        break;
    }
  }

  /**
   * Adopts the given map as is and leaves the container attributes null.
   */
  ChromeContainerWidgetConfig(
      final EnumMap<ChromeWidgetType, WidgetAttributes> containerWidgetMap) {
    super();
    widgetAttributes = containerWidgetMap;
  }

  public Map<ChromeWidgetType, WidgetAttributes> getWidgetAttributes() {
    return widgetAttributes;
  }

  public WidgetAttributes getWidgetAttributes(ChromeWidgetType widgetType) {
    return widgetAttributes.get(widgetType);
  }

  public WidgetAttributes getContainerAttrs() {
    return containerAttrs;
  }

  private void generateTopNavContainerConfig(final ChromeRDCItem topNavContainer) {
    if (topNavContainer != null) {
      final WidgetAttributes topNavBars = new WidgetAttributes(topNavContainer);
      widgetAttributes.put(ChromeWidgetType.TOP_NAV, topNavBars);
      for (ChromeRDCItem childItem : topNavContainer.getChildren()) {
        // Children typed "bars" are skipped. Every other child is keyed by the widget type parsed
        // from its own item type, so if two children share a type, only the later one is kept.
        if (!childItem.getItemType().equals("bars")) {
          WidgetAttributes attrs = new WidgetAttributes(childItem);
          ChromeWidgetType type = ChromeWidgetType.getWidgetTypeFromString(attrs.getItemType());
          widgetAttributes.put(type, attrs);
        }
      }

      containerAttrs = new WidgetAttributes(topNavContainer);
    }
  }

  private void generateSearchBarContainerConfig(final ChromeRDCItem searchContainer) {
    if (searchContainer != null) {
      final SearchBarAttrs searchBarAttrs = new SearchBarAttrs(searchContainer);
      for (ChromeRDCItem childItem : searchContainer.getChildren()) {
        // Only children typed "searchBox" count. If several match, the last one's attributes are
        // kept; if none match, no search box attributes are set.
        if (childItem.getItemType().equals("searchBox")) {
          WidgetAttributes searchBoxAttrs = new WidgetAttributes(childItem);
          searchBarAttrs.setSearchBoxAttrs(searchBoxAttrs);
        }
      }

      containerAttrs = searchBarAttrs;
    }
  }

  private void generateSubNavBarContainerConfig(final ChromeRDCItem subNavContainer) {

    if (subNavContainer != null) {
      final SubNavAttrs subNavAttrs = new SubNavAttrs(subNavContainer);
      for (ChromeRDCItem subNavTabButton : subNavContainer.getChildren()) {
        final SubNavTabButtonAttrs subNavTabButtonAttrs =
            new SubNavTabButtonAttrs(subNavTabButton);
        subNavAttrs.addTabButtonAttrs(subNavTabButtonAttrs);
      }
      containerAttrs = subNavAttrs;
    }
  }
}

/*
 * Decides whether font adjustment applies: true when the current marketplace id is in a fixed list
 * of three ids, or when the MSHOP_EMBER_V2 weblab treatment is "T1". A single instance is created
 * lazily by getInstance, and the id list is built on first use and then reused.
 */
package com.amazon.mShop.font.impl.condition;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.font.impl.R;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.util.ArrayList;
import java.util.List;

public class AEMarketplaceCondition implements AdjustCondition {

  private static AEMarketplaceCondition instance;
  private List<String> allow_listedMarketplaces;

  private AEMarketplaceCondition() {
    // private constructor
  }

  public static AEMarketplaceCondition getInstance() {
    if (instance == null) {
      instance = new AEMarketplaceCondition();
    }
    return instance;
  }

  @Override
  public boolean shouldAdjust() {
    // Short-circuits, so the weblab is only read when the marketplace is not in the list.
    return isMarketplaceAllow_Listed() || isEmberV2WeblabOn();
  }

  private boolean isEmberV2WeblabOn() {
    // Any other treatment, including null, returns false.
    return "T1".equals(Weblabs.getWeblab(R.id.MSHOP_EMBER_V2).getTreatment());
  }

  private boolean isMarketplaceAllow_Listed() {
    // Looks up the current marketplace through the Localization service on every call, so a
    // marketplace change is seen the next time this runs.
    Localization localizationService = ShopKitProvider.getService(Localization.class);
    Marketplace currentMarketplace = localizationService.getCurrentMarketplace();
    String currentMarketplaceId = currentMarketplace.getObfuscatedId();
    return getAllow_ListedMarketplaces().contains(currentMarketplaceId);
  }

  private List<String> getAllow_ListedMarketplaces() {
    // Built on the first call and reused afterwards.
    if (allow_listedMarketplaces == null) {
      allow_listedMarketplaces = new ArrayList<>();
      allow_listedMarketplaces.add("A2VIGQ35RCS4UG");
      allow_listedMarketplaces.add("A17E79C6D8DWNP");
      allow_listedMarketplaces.add("ARBP9OOSHTCHU");
    }

    return allow_listedMarketplaces;
  }

  @Override
  protected Object clone() throws CloneNotSupportedException {
    // Throwing here keeps clone from making a second instance beside the one from getInstance.
    throw new CloneNotSupportedException("clone not supported");
  }
}

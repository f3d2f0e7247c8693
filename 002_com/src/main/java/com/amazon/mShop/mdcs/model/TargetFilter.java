/*
 * Matches a marketplace and locale; a null or empty set leaves its dimension unrestricted.
 */
package com.amazon.mShop.mdcs.model;

import java.util.Set;

import javax.annotation.Nullable;

public class TargetFilter {
   @Nullable
   private Set<String> targetMarketplaces;

   @Nullable
   private Set<String> targetLocales;

   public boolean isTargeted(
         String marketplace, String locale) {
      // Both checks must pass: marketplaces {A} with no locales accepts (A, any) but rejects (B,
      // any).
      if (targetMarketplaces != null
            && !targetMarketplaces.isEmpty()
            && !targetMarketplaces.contains(marketplace)) {
         return false;
      }
      return targetLocales == null
            || targetLocales.isEmpty()
            || targetLocales.contains(locale);
   }
}

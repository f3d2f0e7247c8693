/*
 * Turns strings starting with "@" into Android resource ids, looked up by name in the app's own
 * package, and returns other strings unchanged; resolveString instead returns the text of an
 * "@string" resource. The one-argument methods get the app context from the ContextService through
 * ShopKitProvider, and every lookup goes through getId, which throws when no resource matches.
 */
package com.amazon.platform.util;

import android.content.Context;

import com.amazon.core.services.context.ContextService;
import com.amazon.platform.service.ShopKitProvider;

public final class ResourceIdParser {

   //Never construct
   private ResourceIdParser() {
   }

   public static Object resolve(final String str) {
      return resolve(ShopKitProvider.getService(ContextService.class), str);
   }

   public static Object resolve(
         final ContextService contextService,
         final String str
   ) {
      // A value starting with "@" is a resource alias and is resolved to its resource id;
      // any other value is returned unchanged.
      return str != null && str.startsWith("@")
            ? getId(str, contextService.getAppContext()) : str;
   }

   public static String resolveString(final String str) {
      if (str != null && str.startsWith("@string")) {
         final Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
         return context.getString(getId(str, context));
      }
      return str;
   }

   private static int getId(final String str, final Context context) {
      // Drops the leading "@", so "@string/title" is looked up as "string/title"; with a null
      // type, the type must be part of the name.
      final int id = context.getResources().getIdentifier(
            str.substring(1),
            null,
            context.getPackageName()
      );
      if (id == 0) {
         throw new IllegalArgumentException("The resource named " + str + " is not defined");
      }
      return id;
   }
}

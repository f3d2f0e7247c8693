package com.amazon.appmanager.lib;

import android.content.Context;
import android.os.RemoteException;

/**
 * Resolves a preload associate tag per marketplace. An unknown id raises
 * UnrecognizedMarketplaceException.
 */
public interface PreloadManagerInterface {

    /**
     * Returns the preload associate tag for the given marketplace.
     *
     * @param context context used by the implementation
     * @param marketplaceId obfuscated marketplace id
     * @return the preload associate tag
     */
    public String getPreloadAssociateTag(final Context context, final String marketplaceId)
            throws RemoteException, UnrecognizedMarketplaceException,
            NullPointerException, SecurityException;
}

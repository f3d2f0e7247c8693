/*
 * Picks the handler for an incoming public URL by looking first at its scheme and then at its
 * first one or two path segments, returning a PublicURLProcessor subclass built around the same
 * Uri. Matching goes top to bottom and the first matching branch wins, so branch order decides
 * which handler gets ambiguous URLs. Some branches depend on runtime availability checks, and one
 * handler is loaded by reflection. The method can return null: an unmatched second segment under
 * the account, oft or paidreferrals branches, or a failed reflective load, leaves the result
 * unset.
 */
package com.amazon.mShop.publicurl;

import android.net.Uri;

import com.amazon.mShop.net.ErrorExceptionMetricsObserver;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.util.OftUtils;
import com.amazon.mShop.util.PaidReferralsUtil;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * This factory is used to create PublicURLProcessor objects from public URLs
 */
public class PublicURLProcessorFactory {

    /**
     * The private constructor blocks instantiation, so the class is used only through its static
     * methods.
     */
    private PublicURLProcessorFactory() {}

    /**
     * Get public URL processor instance
     *
     * @param uri the Uri of public URL
     * @return the public URL processor object
     * @throws PublicURLProcessException if the processor cannot be created
     */
    public static PublicURLProcessor getInstance(Uri uri) throws PublicURLProcessException {
        // Stays null unless a branch assigns it, and that null is what the caller receives on the
        // unmatched nested cases.
        PublicURLProcessor publicURLProcessor = null;

        // The first segment stays null when the path has no segments, and that is treated the same
        // as an empty segment by the Home branch below.
        List<String> pathSegments = uri.getPathSegments();
        String firstPathSegment = null;
        if (pathSegments.size() > 0) {
            firstPathSegment = pathSegments.get(0);
        }

        // The scheme check comes before every path check, so a URI with this scheme always gets
        // the generic handler whatever its path is.
        if ("com.amazon.mobile.shopping.web".equals(uri.getScheme())) {
            publicURLProcessor = new GenericURLProcessor(uri);
        } else if (firstPathSegment == null || "".equals(firstPathSegment)) {
            publicURLProcessor = new HomeURLProcessor(uri);
        } else if ("products".equals(firstPathSegment)) {
            publicURLProcessor = new ProductURLProcessor(uri);
        } else if ("cart".equals(firstPathSegment)) {
            publicURLProcessor = new CartURLProcessor(uri);
        } else if ("wishlists".equals(firstPathSegment)) {
            publicURLProcessor = new WishlistURLProcessor(uri);
        } else if ("orders".equals(firstPathSegment)) {
            publicURLProcessor = new OrderURLProcessor(uri);
        } else if ("account".equals(firstPathSegment)) {
            // Only the second segment matters here; for example /account/settings matches neither
            // name and leaves the processor null, while a bare /account opens the account handler.
            if (pathSegments.size() >= 2) {
                if ("notifications".equals(pathSegments.get(1))) {
                    publicURLProcessor = new PushNotificationsURLProcessor(uri);
                } else if ("oneclick".equals(pathSegments.get(1))) {
                    publicURLProcessor = new OneClickSettingsURLProcessor(uri);
                }
            } else if (pathSegments.size() == 1) {
                publicURLProcessor = new YourAccountURLProcssor(uri);
            }
        } else if ("recommendations".equals(firstPathSegment)) {
            publicURLProcessor = new RecommendationsURLProcessor(uri);
        } else if ("deals".equals(firstPathSegment)) {
            publicURLProcessor = new DealsURLProcessor(uri);
        } else if ("browse".equals(firstPathSegment)) {
            publicURLProcessor = new BrowseURLProcessor(uri);
        } else if (OftUtils.isAvailable() && "oft".equals(firstPathSegment)
                && pathSegments.size() > 1) {
            // This branch is entered only when OFT is available and a second segment exists, so
            // /oft alone or an unavailable feature falls through to the later checks and ends at
            // the Home fallback.
            String secPathSeg = pathSegments.get(1);
            if ("help".equals(secPathSeg)) {
                publicURLProcessor = new OftHelpURLProcessor(uri);
            } else if ("landing".equals(secPathSeg)) {
                publicURLProcessor = new OftLandingURLProcessor(uri);
            } else if ("setup".equals(secPathSeg)) {
                publicURLProcessor = new OftSetupURLProcessor(uri);
            } else if ("product-selection".equals(secPathSeg)) {
                publicURLProcessor = new OftProductSelectionURLProcessor(uri);
            } else if ("manage".equals(secPathSeg)) {
                publicURLProcessor = new OftManageURLProcessor(uri);
            }
        } else if ("treasuretruck".equals(firstPathSegment)) {
            // Delegates to reflection, so this branch can yield null without throwing.
            publicURLProcessor = getTreasureTruckURLProcessor(uri);
        } else if ("/account/create".equals(firstPathSegment)) {
            publicURLProcessor = new StartCreateAccountUrlProcessor(uri);
        } else if ("/ap/pv".equals(uri.getPath()) && uri.getScheme().equals(AndroidPlatform.getInstance().getApplicationContext().getPackageName())) {
            publicURLProcessor = new MOACreateAccountURLProcessor(uri);
        } else if ("itemorigin".equals(firstPathSegment)) {
            publicURLProcessor = new AuthenticityUrlProcessor(uri);
        } else if ("paidreferrals".equals(firstPathSegment) && PaidReferralsUtil.isReferralsAvailableInBuild()) {
            String secPathSeg = null;
            if (pathSegments.size() > 1) {
                secPathSeg = pathSegments.get(1);
            }

            // A missing second segment leaves the value null, and equals on null is false, so
            // neither handler is built.
            if ("apply-code".equals(secPathSeg)) {
                publicURLProcessor = new ReferralsGodChildUrlProcessor(uri);
            } else if ("invite-friends".equals(secPathSeg)) {
                publicURLProcessor = new ReferralsGodParentUrlProcessor(uri);
            }
        }  else if ("clouddrive".equals(firstPathSegment)) {
            publicURLProcessor = new CloudDriveURLProcessor(uri);
        } else {
            // Unknown first segments still open the home page, but an error-path metric is logged
            // so the unmatched URL is counted.
            publicURLProcessor = new HomeURLProcessor(uri);
            ErrorExceptionMetricsObserver.logMetric(new PublicURLProcessException(
                    PublicURLProcessException.PublicURLErrorCode.ERROR_CODE_ERROR_PATH));
        }

        return publicURLProcessor;
    }

    /**
     * Builds the treasure truck handler by class name through its Uri constructor, so this class
     * needs no compile-time reference to it.
     */
    private static PublicURLProcessor getTreasureTruckURLProcessor(Uri uri) {
        PublicURLProcessor processor = null;
        try {
            final String className = "com.amazon.mShop.treasuretruck.TreasureTruckURLProcessor";
            final Class<?> clazz = Class.forName(className);
            final Constructor<?> constructor = clazz.getConstructor(Uri.class);
            // A missing class, a missing Uri constructor, a failed construction or a failed cast
            // all throw an Exception, which is caught below.
            processor = (PublicURLProcessor) constructor.newInstance(uri);
        } catch (final Exception e) {
            // Leave the processor null if it cannot be loaded or created
        }
        // Returns null when loading or construction failed.
        return processor;
    }

}

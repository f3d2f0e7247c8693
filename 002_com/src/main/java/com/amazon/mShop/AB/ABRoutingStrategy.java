/*
 * Decides whether a deep link should be bounced to a companion app, and launches that app.
 * isABReRouteRequired chains the validator's URL check, a build or signed-install check, a
 * marketplace comparison and a domain check. Signature verification records
 * BOUNCEBACK_PACKAGE_NAME as a side effect, and reRouteToABApp and the domain check read it, so
 * isABReRouteRequired is expected to run before reRouteToABApp. The rewritten link carries
 * mshop_ab_bounceback, which ABDeepLinkUrlValidator.isReRoutedToAB detects on arrival. Failed
 * launches set switchToBrowser, which the validator reads through getSwitchToBrowser.
 */
package com.amazon.mShop.AB;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;

import com.amazon.core.services.metrics.dcm.DcmEvent;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.internationalization.service.localizationconfiguration.exception.MarketplaceNotFoundException;
import com.amazon.mShop.AB.metrics.ABDeeplinkingMetricsLogger;
import com.amazon.mShop.AB.utils.BusinessBuildUtility;
import com.amazon.mShop.business.metrics.enums.MinervaSchema;
import com.amazon.mShop.business.metrics.publisher.ABMMinervaMetricsPublisher;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

public class ABRoutingStrategy {

    private static final String TAG = ABRoutingStrategy.class.getSimpleName();
    private final ABDeepLinkUrlValidator abDeepLinkUrlValidator;
    private final Context context;
    /**
     * Set to true only by failed launches and never reset in this class.
     */
    private boolean switchToBrowser;
    /**
     * Checked in list order, and the first installed entry with a non-null signature array is
     * taken.
     */
    private static final List<String> BOUNCEBACK_SUPPORTED_PACKAGES = Arrays.asList("com.amazon.mShop.android.business.shopping", "in.amazon.mShop.android.business.shopping");
    /**
     * An instance field despite its name: null until signature verification or reRouteToABApp
     * assigns it, then kept for later calls.
     */
    private String BOUNCEBACK_PACKAGE_NAME;

    private static final List<String> BOUNCEBACK_SUPPORTED_MSHOP_PACKAGES = Arrays.asList("com.amazon.mShop.android.shopping", "in.amazon.mShop.android.shopping");
    private void setSwitchToBrowser(boolean status){
        this.switchToBrowser = status;
    }

    /**
     * Package-private so ABDeepLinkUrlValidator can read it.
     */
    boolean getSwitchToBrowser(){
        return switchToBrowser;
    }

    public ABRoutingStrategy(ABDeepLinkUrlValidator abDeepLinkUrlValidator, Context context) {
        this.abDeepLinkUrlValidator = abDeepLinkUrlValidator;
        this.context = context;
        this.switchToBrowser = false;
    }

    public boolean reRouteToABApp(Uri deeplinkUri) {
        boolean isRedirectionSuccessful;
        if(Objects.isNull(deeplinkUri)) {
            return false;
        }
        String authority = deeplinkUri.getAuthority();
        final String replacedAuthority = authority.replace("www.", "business.");

        Uri redirectUri;
        if (deeplinkUri.toString().contains("/bb/feature/sso/action/start")) {
            // The SSO start path additionally gets app_name; buildUpon keeps the existing query,
            // so new parameters are appended after it.
            redirectUri = deeplinkUri.buildUpon().appendQueryParameter("mshop_ab_bounceback", "true")
                    .appendQueryParameter("app_name", "amazonbusinessmobile")
                    .scheme("https")
                    .authority(replacedAuthority)
                    .path("/abredir".concat(deeplinkUri.getPath()))
                    .build();
        } else {
            redirectUri = deeplinkUri.buildUpon().appendQueryParameter("mshop_ab_bounceback", "true")
                    .scheme("https")
                    .authority(replacedAuthority)
                    .path("/abredir" + deeplinkUri.getPath())
                    .build();
        }

        // On a business build, isABReRouteRequired skips verification, so no package is recorded
        // and the intent targets this app's own package.
        if (StringUtils.isBlank(BOUNCEBACK_PACKAGE_NAME)) {
            BOUNCEBACK_PACKAGE_NAME = context.getPackageName();
            ABDeeplinkingMetricsLogger.logOnlyABAppIsPresent(BOUNCEBACK_PACKAGE_NAME);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, redirectUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setPackage(BOUNCEBACK_PACKAGE_NAME);
        // For the homepage app-store link, the app is opened at its launcher and redirectUri is
        // not used.
        if (isBHPAppStoreRedirectionUrl(deeplinkUri)) {
            isRedirectionSuccessful = launchABAppForBHPRedirectUrl(BOUNCEBACK_PACKAGE_NAME);
        } else {
            isRedirectionSuccessful = isActivityResolved(intent);
        }
        ABDeeplinkingMetricsLogger.logWillBouncebackToABApp(isRedirectionSuccessful);
        return isRedirectionSuccessful;
    }

    public boolean isABReRouteRequired(Uri deeplinkUri) {
        boolean isABReRouteRequired;

        // Order matters: the && chain short-circuits, and isVerifiedABAppInstalled must run before
        // checkDomainForBouncebackToRoyalStag to set the package name it reads.
        isABReRouteRequired = abDeepLinkUrlValidator.isABSupportedUrl(deeplinkUri)
                && ((BusinessBuildUtility.isBusinessBuild()) || isVerifiedABAppInstalled(context.getPackageManager()))
                && compareMarketplace(deeplinkUri)
                && checkDomainForBouncebackToRoyalStag(deeplinkUri);
        ABDeeplinkingMetricsLogger.logIsABReRouteRequired(isABReRouteRequired);
        return isABReRouteRequired;
    }

    private boolean checkDomainForBouncebackToRoyalStag(Uri deeplinkUri) {
        // Only the "in." business package restricts domains; any other package, or none, accepts
        // every authority.
        if (Objects.nonNull(BOUNCEBACK_PACKAGE_NAME) &&
            BOUNCEBACK_PACKAGE_NAME.equals("in.amazon.mShop.android.business.shopping")) {
            if (deeplinkUri.getAuthority().equals("www.amazon.in")) {
                return true;
            }
            return false;
        }
        return true;
    }

    private boolean isVerifiedABAppInstalled(PackageManager packageManager) {
        // If no listed package is installed, this stays empty and signature[0] throws
        // ArrayIndexOutOfBoundsException, which the generic handler logs and turns into false.
        Signature signature[] = new Signature[0];
        try {
            // API 28 and later read signingInfo with GET_SIGNING_CERTIFICATES; older versions use
            // the signatures field with GET_SIGNATURES.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                for (String bouncebackSupportedPackage : BOUNCEBACK_SUPPORTED_PACKAGES) {
                    if (isPackageInstalled(bouncebackSupportedPackage, packageManager)) {
                        PackageInfo packageInfo =
                                packageManager.getPackageInfo(bouncebackSupportedPackage,
                                        PackageManager.GET_SIGNING_CERTIFICATES);

                        signature = packageInfo.signingInfo.getSigningCertificateHistory();
                        if (Objects.nonNull(signature)) {
                            // The package is recorded before the fingerprint check, so the name
                            // stays set even when verification later returns false.
                            BOUNCEBACK_PACKAGE_NAME = bouncebackSupportedPackage;
                            break;
                        }
                    }
                }
            } else  {
                for (String bouncebackSupportedPackage : BOUNCEBACK_SUPPORTED_PACKAGES) {
                    if (isPackageInstalled(bouncebackSupportedPackage, packageManager)) {
                        PackageInfo packageInfo =
                                packageManager.getPackageInfo(bouncebackSupportedPackage, PackageManager.GET_SIGNATURES);
                        signature = packageInfo.signatures;
                        if (Objects.nonNull(signature)) {
                            BOUNCEBACK_PACKAGE_NAME = bouncebackSupportedPackage;
                            break;
                        }
                    }
                }
            }
            // Only a single signer is accepted
            if (Objects.isNull(signature) || signature.length > 1) {
                return false;
            }
            // Compared in the colon-separated uppercase hex format produced by
            // getSHA256FingerPrint.
            return "2F:19:AD:EB:28:4E:B3:6F:7F:07:78:61:52:B9:A1:D1:4B:21:65:32:03:AD:0B:04:EB:BF:9C:73:AB:6D:76:25"
                    .equals(getSHA256FingerPrint(signature[0]));
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            logMetric("BounceBackNotApplicable:ABAppNotFound");
        } catch (CertificateException certEx) {
            logMetric("ABSignatureCheckFailed:CertificateException");
        } catch (NoSuchAlgorithmException nse) {
            logMetric("ABSignatureCheckFailed:NoSuchAlgorithmException");
        } catch (Exception ex) {
            logMetric("ABSignatureCheckFailed: " + ex.getClass().getSimpleName());
        }
        return false;
    }

    /**
     * Hashes the DER encoding of the certificate: 32 digest bytes give 32 two-character pairs
     * joined by 31 colons, 95 characters in all.
     */
    private String getSHA256FingerPrint(Signature signature) throws CertificateException, NoSuchAlgorithmException {
        // Get InputStream from Signature object
        byte[] signatureBytes = signature.toByteArray();
        InputStream certificateStream = new ByteArrayInputStream(signatureBytes);

        // Get the required X509 certificate factory and generate the X509 certificate
        CertificateFactory certFactory = CertificateFactory.getInstance("X509");
        // generateCertificate throws CertificateException when the bytes are not a valid X.509
        // certificate.
        X509Certificate x509Cert = (X509Certificate) certFactory.generateCertificate(certificateStream);

        // Get the SHA-256 hash bytes
        MessageDigest messageDigest = MessageDigest.getInstance("SHA256");

        byte[] hash = messageDigest.digest(x509Cert.getEncoded());

        // Convert SHA-256 hash bytes to hex format
        StringBuilder sb = new StringBuilder(hash.length * 2);

        for(int i = 0; i < hash.length; i++) {

            String hexString = Integer.toHexString(hash[i]);

            // If the size < 2, prepend 0 and if the size > 2, pick last 2 characters
            // This is needed because if length of hexString is 1, it means the hex
            // value is between 0x0 to 0xF, which should be prefixed with 0.
            // For example, 0xC should be written as 0C.
            // Similarly, some hexString can have length > 2, for example, 0xffffffab
            // should be processed as ab
            if (hexString.length() == 1) {
                hexString = "0".concat(hexString);
            }

            if (hexString.length() > 2) {
                int length = hexString.length();
                hexString = hexString.substring(length - 2, length);
            }

            // Uppercase is needed to match the stored fingerprint, which uses uppercase hex.
            sb.append(hexString.toUpperCase());
            // Colons go only between pairs, never after the last one.
            if (i < hash.length - 1) {
                sb.append(':');
            }
        }
        return sb.toString();
    }

    /**
     * Records the same counter name in both the DCM event and the Minerva publisher.
     */
    private void logMetric(@NonNull String metricName) {
        Objects.requireNonNull(metricName, "metricName is marked non-null but is null");
        DcmMetricsProvider metricsProvider = ShopKitProvider.getService(DcmMetricsProvider.class);
        DcmEvent vashonEvent = metricsProvider.createEvent(TAG);
        vashonEvent.addCount(metricName);
        vashonEvent.record();
        ABMMinervaMetricsPublisher.logCounterMetricEvent(MinervaSchema.DEEPLINKING, metricName);
    }

    private boolean compareMarketplace(Uri deeplinkUri) {
        final boolean isSameMarketPlace;
        if(BusinessBuildUtility.isBusinessBuild()) {
            Localization localization = ShopKitProvider.getServiceOrNull(Localization.class);
            if(Objects.nonNull(localization)) {
                try {
                    String deepLinkURIMarketPlaceId = localization.getMarketplaceForUri(deeplinkUri).getObfuscatedId();
                    String currentMarketPlaceId = localization.getCurrentMarketplace().getObfuscatedId();
                    isSameMarketPlace = currentMarketPlaceId.equals(deepLinkURIMarketPlaceId);
                } catch (MarketplaceNotFoundException e){
                    logMetric("compareMarketplace:MarketplaceNotFoundException: " + e.getMessage());
                    return false;
                }

            }else {
                // Without a Localization service, the marketplace cannot be compared and the link
                // is not rerouted.
                return false;
            }
        }else {
            isSameMarketPlace = true;
        }
        return isSameMarketPlace;
    }

    private boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            // Flag 0 asks only whether the package exists; NameNotFoundException means it is not
            // installed.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Unlike the AB variant, the loop has no break, so when both shopping packages are installed
     * the last one's signatures are checked; it also records no package name.
     */
    private boolean isVerifiedMShopAppInstalled(PackageManager packageManager) {
        Signature signature[] = new Signature[0];
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                for (String bouncebackSupportedPackage : BOUNCEBACK_SUPPORTED_MSHOP_PACKAGES) {
                    if (isPackageInstalled(bouncebackSupportedPackage, packageManager)) {
                        PackageInfo packageInfo =
                                packageManager.getPackageInfo(bouncebackSupportedPackage,
                                        PackageManager.GET_SIGNING_CERTIFICATES);

                        signature = packageInfo.signingInfo.getSigningCertificateHistory();
                    }
                }
            } else  {
                for (String bouncebackSupportedPackage : BOUNCEBACK_SUPPORTED_MSHOP_PACKAGES) {
                    if (isPackageInstalled(bouncebackSupportedPackage, packageManager)) {
                        PackageInfo packageInfo =
                                packageManager.getPackageInfo(bouncebackSupportedPackage, PackageManager.GET_SIGNATURES);
                        signature = packageInfo.signatures;
                    }
                }
            }
            if (Objects.isNull(signature) || signature.length > 1) {
                return false;
            }
            return "2F:19:AD:EB:28:4E:B3:6F:7F:07:78:61:52:B9:A1:D1:4B:21:65:32:03:AD:0B:04:EB:BF:9C:73:AB:6D:76:25"
                    .equals(getSHA256FingerPrint(signature[0]));
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            logMetric("BounceBackNotApplicable:MShopAppNotFound");
        } catch (CertificateException certEx) {
            logMetric("MShopSignatureCheckFailed:CertificateException");
        } catch (NoSuchAlgorithmException nse) {
            logMetric("MShopSignatureCheckFailed:NoSuchAlgorithmException");
        } catch (Exception ex) {
            logMetric("MShopSignatureCheckFailed: " + ex.getClass().getSimpleName());
        }
        return false;
    }

    public boolean isNonBusinessLinkAndMShopAppPresent(@NonNull Uri uri) {
        Objects.requireNonNull(uri, "uri is marked non-null but is null");
        // The Uri is only null-checked; the result depends solely on the build type and the
        // verified install.
        return (BusinessBuildUtility.isBusinessBuild())
                && (isVerifiedMShopAppInstalled(context.getPackageManager()));
    }
    public boolean reRouteToMShopApp(@NonNull Uri uri) {
        Objects.requireNonNull(uri, "uri is marked non-null but is null");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The first listed package is preferred; if neither is installed, the intent stays
        // implicit and may resolve to any handler, with the package logged as null.
        if (isPackageInstalled("com.amazon.mShop.android.shopping", context.getPackageManager())) {
            intent.setPackage("com.amazon.mShop.android.shopping");
            logMetric("Set_App_To_MShop_Patron");
        } else if (isPackageInstalled("in.amazon.mShop.android.shopping", context.getPackageManager())){
            intent.setPackage("in.amazon.mShop.android.shopping");
            logMetric("Set_App_To_MShop_BlendersPride");
        }
        return isActivityResolved(intent);
    }

    private boolean isActivityResolved(@NonNull Intent intent) {
        Objects.requireNonNull(intent, "intent is marked non-null but is null");
        // The intent is started only when it resolves; both an unresolved intent and a launch
        // exception set switchToBrowser and return false.
        if (intent.resolveActivity(this.context.getPackageManager()) != null) {
            try {
                this.context.startActivity(intent);
                logMetric("S_Re_to_" + intent.getPackage());
                return true;
            } catch (Exception exception) {
                logMetric(" F_Re_to_" + intent.getPackage() +
                        ":" + exception.getClass().getSimpleName());
                setSwitchToBrowser(true);
            }
        } else {
            logMetric(" F_Re_to_" + intent.getPackage() + ":ActivityNotFound");
            setSwitchToBrowser(true);
        }
        return false;
    }

    private boolean isBHPAppStoreRedirectionUrl(@NonNull Uri deepLinkUri) {
        Objects.requireNonNull(deepLinkUri, "uri is marked non-null but is null");
        return deepLinkUri.toString().matches(".*www.amazon.(com|ca|co.uk|fr|de|es|it|co.jp|in)/b2b/homepage.html(/?)(($)|(\\?(?!.*/).*))")
                && Objects.nonNull(deepLinkUri.getQueryParameter("abmRedirectToAppStore"));
    }

    private boolean launchABAppForBHPRedirectUrl(@NonNull String packageName) {
        boolean response;
        Objects.requireNonNull(packageName, "packageName is marked non-null but is null");
        ABDeeplinkingMetricsLogger.logLaunchABAppMetrics("AppPromo_LaunchABApp:aDL_LaunchABAppInvoked");
        // The launcher intent carries no link data; only NEW_TASK is set, so the existing task is
        // not cleared here.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (Objects.nonNull(intent)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try{
                this.context.startActivity(intent);
                logMetric("S_Re_to_" + packageName);
                ABDeeplinkingMetricsLogger.logLaunchABAppMetrics("AppPromo_LaunchABApp:aDL_LaunchABAppSuccess");
                response = true;
            } catch (Exception exception) {
                logMetric(" F_Re_to_" + packageName +
                        ":" + exception.getClass().getSimpleName());
                ABDeeplinkingMetricsLogger.logLaunchABAppMetrics("AppPromo_LaunchABApp:aDL_LaunchABAppFailure");
                setSwitchToBrowser(true);
                response = false;
            }
        } else {
            logMetric(" F_Re_to_" + packageName + ":ActivityNotFound");
            ABDeeplinkingMetricsLogger.logLaunchABAppMetrics("AppPromo_LaunchABApp:aDL_NullLaunchIntent");
            setSwitchToBrowser(true);
            response = false;
        }
        return response;
    }
}

package com.amazon.client.metrics.nexus;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import java.security.SecureRandom;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.avro.specific.SpecificRecord;

/**
 * This class contains methods to create and return metadata objects as Avro records.
 */
@Singleton
class MetadataProvider {

    private final DeviceInfoProvider mDeviceInfoProvider;
    private final Context mContext;

    @Inject
    public MetadataProvider(final DeviceInfoProvider deviceInfoProvider, final Context context) {
        mDeviceInfoProvider = deviceInfoProvider;
        mContext = context;
    }

    /**
     * Populate the specified metadata event type using the device information
     *
     * @param messageIds   the list of event message ids to which this metadata event is linked
     * @param metadataType the type of metadata being requested
     * @return the SpecificRecord (metadata event) populated; or null if the metadata type is invalid
     */
    public SpecificRecord getMetadataEvent(final List<CharSequence> messageIds, final MetadataType metadataType) {

        // Stays null for any type that neither case handles, and that null is what the caller
        // receives.
        SpecificRecord metadata = null;

        // Create simplified metadata data construct for the selected customer metadata type
        switch (metadataType) {
            case ANONYMOUS:

                // Anonymous metadata carries the serial number and customer id only in encrypted
                // form. Device type, marketplace and country are sent as they are.
                metadata =
                        AndroidAnonymousMetadata.newBuilder().setLinkedMessageIds(messageIds)
                                .setProducerId("DCM_Android")
                                .setDeviceUUID(encrypt(mDeviceInfoProvider.getDSN()))
                                .setDeviceType(mDeviceInfoProvider.getDeviceType())
                                .setCustomerUUID(encrypt(mDeviceInfoProvider.getCustomerId()))
                                .setMarketplaceId(mDeviceInfoProvider.getMarketplaceId())
                                .setCountryOfResidence(mDeviceInfoProvider.getCountryOfResidence())
                                .setOsVersionName(mDeviceInfoProvider.getSoftwareVersion()).setSdkVersion(Build.VERSION.SDK_INT)
                                .build();
                break;
            case CUSTOMER_LINKABLE:

                // Customer-linkable metadata carries the serial number and customer id
                // unencrypted.
                metadata =
                        AndroidCustomerLinkableMetadata.newBuilder()
                                .setLinkedMessageIds(messageIds)
                                .setProducerId("DCM_Android")
                                .setDeviceSerialNumber(mDeviceInfoProvider.getDSN())
                                .setDeviceType(mDeviceInfoProvider.getDeviceType())
                                .setCustomerId(mDeviceInfoProvider.getCustomerId())
                                .setMarketplaceId(mDeviceInfoProvider.getMarketplaceId())
                                .setCountryOfResidence(mDeviceInfoProvider.getCountryOfResidence())
                                .setOsVersionName(mDeviceInfoProvider.getSoftwareVersion()).setSdkVersion(Build.VERSION.SDK_INT)
                                .build();
                break;
            default:
                // Reached only if MetadataType gains a value with no case here. The method then
                // returns null.
                Log.wtf(Constants.TAG, "Unsupported MetadataType: " + metadataType.toString());
        }

        return metadata;
    }

    /**
     * Encrypt the string value using a random encryption key.
     *
     * @param toEncrypt string value to encrypt for storage
     * @return encrypted string; empty on encryption errors
     */
    private String encrypt(final String toEncrypt) {

        // Null input gives null output, while a failure during encryption gives an empty string.
        // Callers can therefore tell a missing value from a failed one.
        if (toEncrypt == null) {
            return null;
        }

        // The key generation is seeded with the Android id
        final String seed = Settings.Secure.getString(mContext.getContentResolver(), "android_id");

        String encoded = "";

        try {
            // Create SecureRandom; the Android id only supplements its own random seed
            SecureRandom sr = new SecureRandom();
            // A null Android id throws here. The catch below then turns that into an empty result.
            sr.setSeed(seed.getBytes(Constants.UTF8));

            // Generate the encryption key from the seed
            KeyGenerator kg = KeyGenerator.getInstance("AES");
            // Draws a 128-bit AES key from the seeded generator.
            kg.init(128, sr);

            // Cast the encoded version of the key as a secret key
            SecretKeySpec sks = new SecretKeySpec((kg.generateKey()).getEncoded(), "AES");

            // Open the cipher, ready to encrypt
            Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aesCipher.init(Cipher.ENCRYPT_MODE, sks);

            // Encrypt the message
            byte[] cipherByte = aesCipher.doFinal(toEncrypt.getBytes(Constants.UTF8));

            // Now base64 encode the encrypted bytes
            final byte[] mEncodedBytes = Base64.encode(cipherByte, Base64.NO_WRAP);
            // NO_WRAP keeps the output on one line with no line breaks. For example, 32 cipher
            // bytes become 44 Base64 characters.
            encoded = new String(mEncodedBytes, Constants.UTF8);
        } catch (Exception e) {
            // Any failure, including the null seed, leaves encoded as the empty string set above.
            Log.e(Constants.TAG, "AES encryption error", e);
            // return an empty string
        }

        return encoded;
    }
}

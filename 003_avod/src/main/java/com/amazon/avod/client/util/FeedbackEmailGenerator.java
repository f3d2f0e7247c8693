package com.amazon.avod.client.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.amazon.avod.identity.AccountManager;
import com.amazon.avod.identity.DeviceProperties;
import com.amazon.avod.identity.Identity;
import com.amazon.avod.identity.Marketplace;
import com.amazon.avod.util.ShellUtils;
import com.google.common.base.Preconditions;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Helper class for creating an {@link Intent} that can be used
 * to populate a feedback email for a user. The main method of this class,
 * {@link #sendEmail(String, String, String, String, String)}, handles all the details
 * of collecting system info and creating the {@link Intent}.
 */
public class FeedbackEmailGenerator {
    private static final String[] DISK_USAGE_SHELL_COMMAND = { "df" };
    private static final String[] LOGCAT_COMMAND = {"logcat", "-d", "-v", "threadtime"};
    private static final String[] CAT_CPUINFO_COMMAND = {"cat", "/proc/cpuinfo"};
    private static final String[] CAT_MEMINFO_COMMAND = {"cat", "/proc/meminfo"};
    // null selects the root of the app's external files directory
    private static final String ROOT_DIRECTORY = null;
    
    private final Context mContext;
    private final DeviceProperties mDeviceProperties;
    private final Marketplace mMarketplace;
    private final AccountManager mAccountManager;
    
    /**
     * 
     * @param context - a Context to use for sending intents and gathering information
     * @param identity - an Identity whose information will be included in the email,
     *                   and which will ultimately be used to generate {@link DeviceProperties}. 
     */
    public FeedbackEmailGenerator(final Context context, final Identity identity) {
        mContext = context;
        mDeviceProperties = identity.getDeviceProperties();
        // The marketplace is read from the cache once, at construction. Later marketplace changes
        // are not reflected in emails from this instance.
        mMarketplace = identity.getMarketplaceManager().getMarketplaceFromCache();
        mAccountManager = identity.getAccountManager();
    }
    
    /**
     * Send the email out by building an email using the input parameters and device information,
     * and deferring control via an intent to a device email client.
     * @param toAddress - the To: address to use for the email
     * @param subject - the subject of the email
     * @param featureName - optional string to include in the "Feedback" section of the email
     * @param feedbackType - optional string to include in the "Feedback" section of the email
     * @param feedbackText - optional string to include in the "Feedback" section of the email
     */
    public void sendEmail(final String toAddress, final String subject,
            final String featureName, final String feedbackType, String feedbackText) {
        
        // The body is built before the attachment, so a failed attachment never prevents the email
        // from being sent.
        final String emailBody = buildEmailBody(featureName, feedbackType, feedbackText);
        final EmailIntentBuilder emailIntentBuilder = EmailIntentBuilder.newBuilder()
                .withToAddress(toAddress)
                .withSubject(subject)
                .withBody(emailBody);
        // This is null when external storage is not mounted, the old report cannot be removed or
        // created, or an I/O error occurs. The email then goes out without an attachment.
        final File zipFile = createZipFileAttachment();
        if (zipFile != null) {
            emailIntentBuilder.setAttachmentUri(Uri.fromFile(zipFile));
        }
        
        final Intent emailIntent = emailIntentBuilder.build();
        
        // If no installed app handles a message/rfc822 send, this throws
        // ActivityNotFoundException.
        mContext.startActivity(emailIntent);
    }
    
    /**
     * Build the "body" content of the email. This is the same context the user is prompted
     * to fill in via the feedback UI. It also includes some device-specific information.
     */
    private String buildEmailBody(final String featureName, final String feedbackType, String feedbackText) {
        final StringBuilder emailBody = new StringBuilder();
        
        // A null argument is appended as the literal text "null", so optional fields never throw
        // here.
        emailBody.append("Feedback: ").append("\n");
        emailBody.append("Feature        : ").append(featureName).append("\n");
        emailBody.append("Feedback Type  : ").append(feedbackType).append("\n");
        emailBody.append("Feedback       : ").append(feedbackText).append("\n");
        emailBody.append("\n");
        
        emailBody.append("Customer Info: ").append("\n");
        emailBody.append("Marketplace    : ").append(mMarketplace.name()).append("\n");
        emailBody.append("Account ID     : ").append(mAccountManager.getLoggedInAccountIDFromCache()).append("\n");
        emailBody.append("\n");
        
        emailBody.append("Connection Info: ").append("\n");
        final WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        final int signalStrength = getSignalStrength(wifiManager);
        final int signalLevel = getSignalLevel(signalStrength);
        emailBody.append("Signal Strength: ").append(signalStrength).append("\n");
        emailBody.append("Signal level   : ").append(signalLevel).append("\n");
        emailBody.append("\n");
        
        emailBody.append("Device info: ").append("\n");
        emailBody.append("App version    : ").append(mDeviceProperties.getATVClientVersion()).append("\n");
        emailBody.append("Version name   : ").append(getVersionName()).append("\n");
        emailBody.append("Manufacturer   : ").append(mDeviceProperties.getManufacturer()).append("\n");
        emailBody.append("Model          : ").append(mDeviceProperties.getModel()).append("\n");
        emailBody.append("Device ID      : ").append(mDeviceProperties.getDeviceId()).append("\n");
        emailBody.append("OS flavor      : ").append(mDeviceProperties.getOSFlavor()).append("\n");
        emailBody.append("OS version     : ").append(mDeviceProperties.getOSVersion()).append("\n");
        
        emailBody.append("Chipset        : ").append(mDeviceProperties.getChipSet()).append("\n");
        emailBody.append("Instruction set: ").append(mDeviceProperties.getInstructionSet()).append("\n");
        
        emailBody.append("\n");
        
        return emailBody.toString();
    }

    /**
     * 
     * @return a report of all system information useful for debugging
     */
    private File createZipFileAttachment() {
        File zipFile;
        final String state = Environment.getExternalStorageState();
        // Any state other than MEDIA_MOUNTED, including a read-only mount, skips the attachment.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            zipFile = null;
        } else {
            // The fixed name means each report replaces the previous one, so at most one report
            // file exists.
            zipFile = new File(mContext.getExternalFilesDir(ROOT_DIRECTORY), "system_info.zip");
            
            try {
                // A leftover report must be removed first. If it cannot be deleted, no attachment
                // is sent, so stale data is never mailed.
                if (zipFile.exists() && !zipFile.delete()) {
                    zipFile = null;
                } else if (!zipFile.createNewFile()) {
                    zipFile = null;
                } else {
                    // Passing false truncates rather than appends, although the file was just
                    // created empty.
                    final BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(zipFile, false));
                    try {
                        final ZipOutputStream zipOutputStream = new ZipOutputStream(outputStream);
                        // Each entry is written independently. A failing command drops only its own
                        // entry, and the later entries are still added.
                        addCommandOutputToZipFile(zipOutputStream, "cpu_info", CAT_CPUINFO_COMMAND);
                        addCommandOutputToZipFile(zipOutputStream, "meminfo", CAT_MEMINFO_COMMAND);
                        addCommandOutputToZipFile(zipOutputStream, "disk_usage", DISK_USAGE_SHELL_COMMAND);
                        addCommandOutputToZipFile(zipOutputStream, "logcat", LOGCAT_COMMAND);
                        
                        // Closing the zip stream writes the archive's central directory. Without it,
                        // the attachment cannot be opened as a zip.
                        zipOutputStream.close();
                    } finally {
                        outputStream.close();
                    }
                }
            } catch (final FileNotFoundException e) {
                zipFile = null;
            } catch (final IOException e) {
                zipFile = null;
            }
        }

        return zipFile;
    }
    
    /**
     * IOException is swallowed here so that one failing command does not abort the whole archive.
     */
    private void addCommandOutputToZipFile(final ZipOutputStream zipOutputStream, final String filename, final String[] command) {
        try {
            zipOutputStream.putNextEntry(new ZipEntry(filename));
            ShellUtils.captureCommandOutput(command, zipOutputStream);
            zipOutputStream.closeEntry();
        } catch (final IOException e) {
            // Don't do anything; we'll just not write this item to the file for some reason.
        }
    }

    private int getSignalLevel(final int signalStrength) {
        // Five levels make calculateSignalLevel return 0 to 4.
        final int signalRange = 5;
        return WifiManager.calculateSignalLevel(signalStrength, signalRange);
    }

    private int getSignalStrength(final WifiManager wifiManager) {
        // RSSI is in dBm and is normally negative, for example -60.
        return wifiManager.getConnectionInfo().getRssi();
    }
    
    private String getVersionName() {
        // The placeholder is kept only when the package lookup fails. A null versionName is
        // appended as "null".
        String versionName = "<empty>";
        try {
            final PackageManager packageManager = mContext.getPackageManager();
            final PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (final PackageManager.NameNotFoundException e) {}
        
        return versionName;
    }
    
    /**
     * Every builder call mutates one Intent, and build() returns that same instance.
     */
    private static class EmailIntentBuilder {
        private final Intent mIntent = new Intent(Intent.ACTION_SEND);
        
        private EmailIntentBuilder() {
            // The message/rfc822 type limits the chooser to apps that handle email.
            mIntent.setType("message/rfc822");
        }
        
        public static EmailIntentBuilder newBuilder() {
            return new EmailIntentBuilder();
        }
        
        public EmailIntentBuilder withToAddress(final String toAddress) {
            // Required fields fail fast with a NullPointerException instead of producing an
            // incomplete email.
            Preconditions.checkNotNull(toAddress);
            
            // EXTRA_EMAIL expects a String array, even for a single recipient.
            final String[] emailAddressList = new String[]{toAddress};
            mIntent.putExtra(Intent.EXTRA_EMAIL, emailAddressList);
            
            return this;
        }
        
        public EmailIntentBuilder withSubject(final String subject) {
            Preconditions.checkNotNull(subject);
            
            mIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            return this;
        }
        
        public EmailIntentBuilder withBody(final String body) {
            Preconditions.checkNotNull(body);
            
            mIntent.putExtra(Intent.EXTRA_TEXT, body);
            return this;
        }
        
        public EmailIntentBuilder setAttachmentUri(final Uri attachmentUri) {
            Preconditions.checkNotNull(attachmentUri);
            
            mIntent.putExtra(Intent.EXTRA_STREAM, attachmentUri);
            return this;
        }
        
        public Intent build() {
            return mIntent;
        }
    }
}

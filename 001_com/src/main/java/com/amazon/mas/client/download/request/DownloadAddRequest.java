/*
 * Carries the details of a download to enqueue and moves them between three forms: a Builder for
 * callers, an Intent sent to DownloadService, and ContentValues for a row in the download queue
 * table. fromIntent reads the MACS.downloadservice extras, requires a URL and a file location, and
 * rebuilds a request through the Builder. toIntent writes the same extra keys back.
 * toContentValues packs the three boolean options into one userFlags integer and stores extras and
 * categories as JSON text. Fields are final once built, though the Bundle and Set are held by
 * reference, not copied.
 */
package com.amazon.mas.client.download.request;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.mas.client.download.service.DownloadService;
import com.amazon.mas.client.download.service.ExtrasUtils;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Set;

import org.json.JSONArray;

/**
 * A request to add a download to the download queue.
 */
public class DownloadAddRequest implements Serializable {
    
    private final URI url;
    
    private final String description;
    
    private final String fileLocation;
    
    /**
     * toIntent treats -1 as absent, while the Builder starts at 0, so only an explicit -1 marks
     * the option as unset.
     */
    private final int allowedNetworkTypes;
    
    /**
     * For a request made by fromIntent, this holds every extra of the source Intent, including the
     * MACS.downloadservice keys, since the whole Bundle is passed to setOtherExtras.
     */
    private final Bundle extras;
    
    private final Set<String> categories;
    
    private final boolean isForeground;
    
    private final boolean isSilent;
    
    private final boolean wifiLock;
    
    private final String title;
    
    private DownloadAddRequest(final Builder builder) {
        final ProfilerScope methodScope = Profiler.methodScopeStart(DownloadAddRequest.class, "<init>");
        try {
            url = builder.url;
            description = builder.description;
            fileLocation = builder.fileLocation;
            allowedNetworkTypes = builder.allowedNetworkTypes;
            extras = builder.extras;
            categories = builder.categories;
            isForeground = builder.isForeground;
            isSilent = builder.isSilent;
            wifiLock = builder.wifiLock;
            title = builder.title;
        } finally {
            Profiler.scopeEnd(methodScope);
        }
        
    }
    
    /**
     * <p>
     * Convert this request to an Intent without a target class.
     * </p>
     * 
     * @return the request as an Intent
     */
    @Deprecated
    public Intent toIntent() {
        return toIntent(null);
    }
    
    /**
     * <p>
     * Convert this request to an Intent.
     * </p>
     * 
     * @param context
     *            the associated context
     * @return the request as an Intent
     */
    public Intent toIntent(final Context context) {
        final ProfilerScope methodScope = Profiler.methodScopeStart(DownloadAddRequest.class, "toIntent");
        try {
            final Intent intent = new Intent();
            // Without a Context the Intent has no component and relies on its action alone to
            // reach a receiver.
            if (context != null) {
                intent.setClass(context, DownloadService.class);
            }
            intent.setAction("com.amazon.mas.client.download.REQUEST_DOWNLOAD");
            intent.putExtra("MACS.downloadservice.downloadUrl", url.toString());
            intent.putExtra("MACS.downloadservice.location", fileLocation);
            // putExtras copies every key from the stored Bundle after the url and location are
            // set, so a Bundle holding those same keys, as one from fromIntent does, rewrites them
            // with its own values.
            intent.putExtras(extras);
            if (null != categories) {
                for (String currCat : categories) {
                    intent.addCategory(currCat);
                }
            }
            if (null != description) {
                intent.putExtra("MACS.downloadservice.description", description);
            }
            
            // Because the Builder default is 0, a request that never set network types still
            // writes 0 here.
            if (-1 != allowedNetworkTypes) {
                intent.putExtra("MACS.downloadservice.allowedNetworkTypes", allowedNetworkTypes);
            }
            intent.putExtra("MACS.downloadservice.foreground", isForeground);
            intent.putExtra("MACS.downloadservice.silent", isSilent);
            intent.putExtra("MACS.downloadservice.wifiLock", wifiLock);
            
            if (null != title) {
                intent.putExtra("title", title);
            }
            
            return intent;
        } finally {
            Profiler.scopeEnd(methodScope);
        }
    }
    
    /**
     * <p>
     * Build a DownloadAddRequest from the details specified in a {@link android.content.Intent}.
     * </p>
     * 
     * @param intent
     *            the intent containing the details
     * @return the corresponding DownloadAddRequest
     */
    public static DownloadAddRequest fromIntent(final Intent intent) {
        final ProfilerScope methodScope = Profiler.methodScopeStart(DownloadAddRequest.class, "fromIntent");
        try {
            
            // This Bundle is read before validation and later stored as the request's extras, so
            // the URL, location and flag keys travel inside it as well.
            final Bundle extras = intent.getExtras();
            final String urlString = intent.getStringExtra("MACS.downloadservice.downloadUrl");
            final String fileLocation = intent.getStringExtra("MACS.downloadservice.location");
            final String description = intent.getStringExtra("MACS.downloadservice.description");
            // Here -1 stands for a missing extra; an Intent without this key leaves the Builder at
            // 0, so calling toIntent on the result writes 0.
            final int allowedNetworkTypes = intent.getIntExtra("MACS.downloadservice.allowedNetworkTypes", -1);
            final boolean isForeground =
                    intent.getBooleanExtra("MACS.downloadservice.foreground", false);
            final boolean isSilent = intent.getBooleanExtra("MACS.downloadservice.silent", false);
            final boolean wifiLock = intent.getBooleanExtra("MACS.downloadservice.wifiLock", false);
            
            final String title = intent.getStringExtra("title");
            
            // Both checks throw IllegalArgumentException, so callers handle a missing field and an
            // unparseable URL the same way; the parse error is kept as the cause.
            if (null == urlString || null == fileLocation) {
                throw new IllegalArgumentException("Both URI and location are required.");
            }
            
            URI url;
            try {
                url = new URI(urlString);
            } catch (final URISyntaxException e) {
                throw new IllegalArgumentException("Both URI and location are required.", e);
            }
            
            final Builder builder = new Builder(url, fileLocation);
            if (null != description) {
                builder.setDescription(description);
            }
            if (-1 != allowedNetworkTypes) {
                builder.setAllowedNetworkTypes(allowedNetworkTypes);
            }
            builder.setForeground(isForeground);
            builder.setSilent(isSilent);
            builder.setWifiLock(wifiLock);
            builder.setOtherExtras(extras);
            // Intent.getCategories returns null when the Intent has no categories; toIntent skips
            // a null set, and toContentValues stores categories only when present.
            builder.setCategories(intent.getCategories());
            if (null != title) {
                builder.setTitle(title);
            }
            
            return new DownloadAddRequest(builder);
        } finally {
            Profiler.scopeEnd(methodScope);
        }
    }
    
    /**
     * Make the query content values related to a Download add request.
     * 
     * @return the query content values related to a downloadAddRequest
     */
    public ContentValues toContentValues() {
        final ProfilerScope methodScope = Profiler.methodScopeStart(DownloadAddRequest.class, "toContentValues");
        try {
            final ContentValues contentValues = new ContentValues();
            
            // A null _id lets the table's AUTOINCREMENT primary key assign the row id on insert.
            contentValues.put("_id", (String) null);
            contentValues.put("url", url.toString());
            contentValues.put("description", description);
            contentValues.put("fileLocation", fileLocation);
            // These keys match the DownloadQueueItem column names in DownloadQueueProvider, so the
            // map can be passed straight to its insert.
            contentValues.put("allowedNetworkTypes", allowedNetworkTypes);
            contentValues.put("title", title);
            
            // user flag bits: 2 = foreground, 4 = silent, 8 = wifi lock
            int userFlags = 0;
            if (isForeground) {
                userFlags |= 2;
            }
            if (isSilent) {
                userFlags |= 4;
            }
            if (wifiLock) {
                userFlags |= 8;
            }
            contentValues.put("userFlags", userFlags);
            // The extras are stored as JSON text because the extras column is TEXT; a request
            // built without setOtherExtras carries the Builder's empty Bundle.
            contentValues.put("extras", ExtrasUtils.toJSON(extras).toString());
            // Categories are only stored when present
            JSONArray catagoriesArray = ExtrasUtils.toJSON(categories);
            if (null != catagoriesArray) {
                contentValues.put("intentCategories", catagoriesArray.toString());
            }
            
            return contentValues;
        } finally {
            Profiler.scopeEnd(methodScope);
        }
        
    }
    
    public static class Builder {
        
        private final URI url;
        
        private final String fileLocation;
        
        /**
         * Description and title default to the empty string, so toIntent writes them unless a
         * caller sets null explicitly.
         */
        private String description = "";
        
        private int allowedNetworkTypes = 0;
        
        private boolean isForeground;
        
        private boolean isSilent;
        
        private boolean wifiLock;
        
        private Bundle extras = new Bundle();
        
        /**
         * Left null unless set, in which case toIntent adds no categories.
         */
        private Set<String> categories;
        
        private String title = "";
        
        /**
         * The URL and file location are the only values without defaults, and they stay fixed for
         * the Builder's life.
         */
        public Builder(final URI url, final String fileLocation) {
            this.url = url;
            this.fileLocation = fileLocation;
        }
        
        public Builder setDescription(final String description) {
            this.description = description;
            return this;
        }
        
        public Builder setAllowedNetworkTypes(final int allowedNetworkTypes) {
            this.allowedNetworkTypes = allowedNetworkTypes;
            return this;
        }
        
        public Builder setForeground(final boolean isForeground) {
            this.isForeground = isForeground;
            return this;
        }
        
        public Builder setSilent(final boolean isSilent) {
            this.isSilent = isSilent;
            return this;
        }
        
        public Builder setWifiLock(final boolean wifiLock) {
            this.wifiLock = wifiLock;
            return this;
        }
        
        /**
         * This replaces the default empty Bundle outright rather than merging into it.
         */
        public Builder setOtherExtras(final Bundle otherExtras) {
            this.extras = otherExtras;
            return this;
        }
        
        public Builder setCategories(final Set<String> categories) {
            this.categories = categories;
            return this;
        }
        
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
        
        /**
         * Each call creates a new request that shares this Builder's Bundle and category Set with
         * any request built earlier.
         */
        public DownloadAddRequest build() {
            DownloadAddRequest mas = new DownloadAddRequest(this);
            return mas;
        }
    }
    
}

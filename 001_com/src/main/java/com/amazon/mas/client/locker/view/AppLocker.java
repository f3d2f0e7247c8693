package com.amazon.mas.client.locker.view;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.amazon.mas.client.locker.LockerContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads apps and their content metadata from the locker's provider ({@link LockerContract}).
 */
public class AppLocker {

    private final Context context;

    AppLocker(final Context context) {
        this.context = context;
    }

    /**
     * The content metadata rows that match the selection, from the offset on and at most limit of
     * them, with the given attributes.
     */
    public AppResultSet getContentMetadata(final List<Attribute> attributes, final String selection,
            final String[] selectionArgs, final int offset, final int limit) {
        return query(LockerContract.ContentMetadata.getContentUri(context), attributes, selection, selectionArgs,
                offset, limit);
    }

    /** The content metadata of one content id. */
    public AppResultSet getContentMetadataForSingleIdBlocking(final List<Attribute> attributes,
            final String contentId) {
        return getContentMetadata(attributes, LockerContract.ContentMetadata.CONTENT_ID + " = ?",
                new String[] {contentId}, 0, Integer.MAX_VALUE);
    }

    /** The app with the identifier's ASIN, with every app attribute, or null if the locker has none. */
    public AppInfo getAppsByIdentifier(final Identifier identifier) {
        final List<Attribute> attributes = new ArrayList<Attribute>();
        Collections.addAll(attributes, Attribute.PACKAGE_NAME, Attribute.STATE, Attribute.LATEST_CONTENT_ID);
        final List<AppInfo> apps = query(LockerContract.Apps.getContentUri(context), attributes,
                LockerContract.Apps.ASIN + " = ?", new String[] {identifier.getAsin()}, 0, 1).getResults();
        return apps.isEmpty() ? null : apps.get(0);
    }

    private AppResultSet query(final Uri uri, final List<Attribute> attributes, final String selection,
            final String[] selectionArgs, final int offset, final int limit) {
        final String[] projection = new String[attributes.size()];
        for (int i = 0; i < projection.length; i++) {
            projection[i] = attributes.get(i).getColumn();
        }
        final List<AppInfo> results = new ArrayList<AppInfo>();
        final Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor == null) {
            return new AppResultSet(results);
        }
        try {
            if (cursor.moveToPosition(offset)) {
                do {
                    final AppInfo app = new AppInfo();
                    for (int i = 0; i < projection.length; i++) {
                        app.put(attributes.get(i), cursor.getString(i));
                    }
                    results.add(app);
                } while (results.size() < limit && cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return new AppResultSet(results);
    }
}

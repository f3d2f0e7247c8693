// Stand-in for the device's download manager service ("amazon_download", README: Stand-ins): a
// system service of the maker's own devices. Only its interface is here; this device has no such
// service, so the download factory uses the app's own downloader.
package com.amazon.android.app;

import android.net.Uri;

/** The device download manager's calls that the app store's downloader makes. */
public interface IAmazonDownloadManager {

    void requestProgressUpdates(IDownloadObserver observer, boolean includeHeaders);

    void stopProgressUpdates();

    IQuery createQuery();

    ARequest createRequest(Uri uri);

    long enqueue(ARequest request);

    int pauseByAppId(String[] appDownloadIds);

    int resumeByAppId(String[] appDownloadIds);

    int removeByAppId(String[] appDownloadIds);

    /** Receives the manager's download events. */
    interface IDownloadObserver {
    }

    /** A download's state as the manager reports it. */
    interface IDownloadStatus {
        int getTranslatedStatus();

        int getReason();
    }

    /** A query over the manager's downloads. */
    interface IQuery {
        void setFilterBySelf();

        void incompleteDownloads();

        ResultSet runQuery();
    }

    /** The rows of a query. */
    interface ResultSet extends IDownloadStatus {
        int getCount();

        boolean moveToFirst();

        boolean moveToNext();

        String getAppDownloadId();

        void close();
    }

    /** A download request. */
    interface ARequest {
        void setAppDownloadId(String appDownloadId);

        String getAid();

        Uri getUri();

        void setDestinationUri(Uri destination);

        void setVisibleInDownloadsUi(boolean visible);

        void setNotificationVisibility(int visibility);

        void setType(long type);

        void setRequestFlags(long flags);

        void setResponseHeadersToNotify(String[] headers);

        void setTitle(CharSequence title);

        void setCmsIdentity(String libraryUri, String cmsId);

        void setIconUri(Uri iconUri);
    }
}

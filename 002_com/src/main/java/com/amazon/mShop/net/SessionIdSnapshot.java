package com.amazon.mShop.net;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.mShop.StringSnapshot;

/**
 * The session id cookie at the time the snapshot was taken: it has changed when the site has
 * handed out another session since (a session flip).
 */
public class SessionIdSnapshot extends StringSnapshot {

    public static final Parcelable.Creator<SessionIdSnapshot> CREATOR = new Parcelable.Creator<SessionIdSnapshot>() {
        @Override
        public SessionIdSnapshot createFromParcel(final Parcel in) {
            return new SessionIdSnapshot(in);
        }

        @Override
        public SessionIdSnapshot[] newArray(final int size) {
            return new SessionIdSnapshot[size];
        }
    };

    public SessionIdSnapshot() {
        super();
    }

    protected SessionIdSnapshot(final Parcel in) {
        super(in);
    }

    @Override
    protected String getCurrentValue() {
        return CookieBridge.getCurrentSessionId();
    }
}

package com.amazon.vsearch.packagexray.shippinglabel.parceleable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <code>RegistryDetails </code> is a parcable class to manage encode and decode Registry details which
 * is taken from the Json response mapped to the corresponding object.
 * It allows access to the Registry details.
 *
 */
public class RegistryDetails implements Parcelable {
    /**
     * Corresponds to the whole Registry ListURL which is returned as part of the JSON response
     */
    private String mRegistryURL;

    /**
     * Corresponds to the registry type name space
     */
    private String mRegistryTypeNameSpace;

    /**
     * Corresponds to the displayed thanky Registry list URL which is returned as part of the JSON response
     */
    private String mRegistryThankYouListURL;

    /**
     *
     * @return Registry List URL String
     */
    public String getRegistryURL () {
        return mRegistryURL;
    }

    /**
     *
     * @param registryURL registry URL String
     */
    public void setRegistryURL (final String registryURL) {
        mRegistryURL = registryURL;
    }

    /**
     *
     * @return registry type name space
     */
    public String getRegistryTypeNameSpace () {
        return mRegistryTypeNameSpace;
    }

    /**
     *
     * @param registryTypeNameSpace registry type name space
     */
    public void setRegistryTypeNameSpace(final String registryTypeNameSpace) {
        mRegistryTypeNameSpace = registryTypeNameSpace;
    }

    /**
     *
     * @return registry thank you list url
     */
    public String getRegistryThankYouListURL () {
        return mRegistryThankYouListURL;
    }

    /**
     * @param registryThankYouListURL displayed thank you list url
     */
    public void setRegistryThankYouListURL (final String registryThankYouListURL) {
        mRegistryThankYouListURL = registryThankYouListURL;
    }

    @Override
    public int describeContents () {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor. Null strings are
     * allowed; writeString and readString carry null through.
     */
    @Override
    public void writeToParcel (Parcel dest, int flags) {
        dest.writeString (mRegistryURL);
        dest.writeString (mRegistryTypeNameSpace);
        dest.writeString (mRegistryThankYouListURL);
    }

    /**
     * Android looks up a public static field named CREATOR to rebuild this class from a Parcel;
     * renaming it breaks unparcelling.
     */
    public static final Parcelable.Creator<RegistryDetails> CREATOR
        = new Parcelable.Creator<RegistryDetails> () {
        public RegistryDetails createFromParcel (Parcel in) {
            return new RegistryDetails (in);
        }

        public RegistryDetails[] newArray (int size) {
            return new RegistryDetails[size];
        }
    };

    /**
     * Reads the fields back in the order writeToParcel wrote them. Reordering either side silently
     * swaps URL and namespace values.
     */
    private RegistryDetails (Parcel in) {
        mRegistryURL = in.readString ();
        mRegistryTypeNameSpace = in.readString ();
        mRegistryThankYouListURL = in.readString ();
    }

    /**
     * Used when mapping from JSON; every field stays null until its setter is called.
     */
    public RegistryDetails () {

    }
}

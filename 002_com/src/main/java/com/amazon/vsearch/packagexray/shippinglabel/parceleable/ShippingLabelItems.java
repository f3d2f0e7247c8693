package com.amazon.vsearch.packagexray.shippinglabel.parceleable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <code>ShippingLabel </code> is a parcable class to manage encode and decode ASIN details which
 * is taken from the Json response mapped to the corresponding object.
 * It allows access to the Isgift, Do supress and Image URL details.
 *
 */
public class ShippingLabelItems implements Parcelable{
    /**
     * Corresponds to ASIN String which is returned as part of the JSON response
     */
    private String mAsin;

    /**
     * Corresponds to if the item is part of the gift registry
     */
    private String mIsGift;

    /**
     * Corresponds to if the item is not intended for this particular registry
     */
    private String mDoSupress;

    /**
     * Corresponds to the image URL of the item which is returned as part of the JSON response
     */
    private String mImageUrl;

    /**
     * Corresponds to the ASIN number of the item
     * @return ASIN String
     */
    public String getAsin () {
        return mAsin;
    }

    /**
     * Corresponds to the set ASIN number of the item
     * @param mAsin set ASIN String
     */
    public void setAsin (String mAsin) {
        // The flags below are Strings, not booleans, so callers compare text such as "true" rather
        // than testing a boolean.
        this.mAsin = mAsin;
    }

    /**
     * Corresponds to if the item is part of gift registry shipping label
     * @return It will return either true or false
     */
    public String getIsGift () {
        return mIsGift;
    }

    /**
     * Corresponds to if the item is part of gift registry shipping label
     * @param mIsGift It will accept either true or false
     */
    public void setIsGift (String mIsGift) {
        this.mIsGift = mIsGift;
    }

    /**
     *  Corresponds to if the item is not intended for this particular registry user
     * @return It will return either true or false
     */
    public String getDosupress () {
        return mDoSupress;
    }

    /**
     * Corresponds to if the item is not intended for this particular registry user
     * @param mDoSupress It will accept either true or false
     */
    public void setDoSupress (String mDoSupress) {
        this.mDoSupress = mDoSupress;
    }

    /**
     * Corresponds to the URL of the item
     * @return image URL String
     */
    public String getImageUrl () {
        return mImageUrl;
    }

    /**
     * Corresponds to the URL of the item
     * @param mImageUrl  image URL String
     */
    public void setImageUrl (String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    @Override
    public int describeContents () {
        return 0;
    }

    /**
     * mIsGift, mDoSupress, mImageUrl and mAsin are written, in that order. The Parcel constructor
     * reads the same four fields in the same order, so both sides must change together.
     */
    @Override
    public void writeToParcel (Parcel dest, int flags) {
        dest.writeString (mIsGift);
        dest.writeString (mDoSupress);
        dest.writeString (mImageUrl);
        dest.writeString (mAsin);
    }

    /**
     * Android requires this exact public static field name to rebuild the class from a Parcel.
     */
    public static final Parcelable.Creator<ShippingLabelItems> CREATOR
        = new Parcelable.Creator<ShippingLabelItems> () {
        public ShippingLabelItems createFromParcel (Parcel in) {
            return new ShippingLabelItems (in);
        }

        public ShippingLabelItems[] newArray (int size) {
            return new ShippingLabelItems[size];
        }
    };

    /**
     * Reads in the order writeToParcel writes. Any field not listed here stays null on an
     * unparcelled copy.
     */
    private ShippingLabelItems (Parcel in) {
        mIsGift = in.readString ();
        mDoSupress = in.readString ();
        mImageUrl = in.readString ();
        mAsin = in.readString ();
    }

    /**
     * Used for JSON mapping; fields remain null until set.
     */
    public ShippingLabelItems () {

    }



}

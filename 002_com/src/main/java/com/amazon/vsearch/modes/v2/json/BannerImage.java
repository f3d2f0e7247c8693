package com.amazon.vsearch.modes.v2.json;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * One style snap banner: its image's name under the marketplace's folder, its mode ("light" or
 * "dark") and its label's colour. The address and the loaded bitmap are set once it is chosen.
 */
public class BannerImage {

    @SerializedName("image_name")
    String imageName;

    @SerializedName("mode")
    String mode;

    @SerializedName("label_color")
    String labelColor;

    private transient String imageUrl;
    private transient Bitmap bitmapImage;

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(String labelColor) {
        this.labelColor = labelColor;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setBitmapImage(Bitmap bitmapImage) {
        this.bitmapImage = bitmapImage;
    }

    /**
     * Two banners are the same when they show the same image the same way; the bitmap is left out.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BannerImage)) {
            return false;
        }
        final BannerImage other = (BannerImage) o;
        return Objects.equals(imageName, other.imageName) && Objects.equals(mode, other.mode)
                && Objects.equals(labelColor, other.labelColor) && Objects.equals(imageUrl, other.imageUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(imageName, mode, labelColor, imageUrl);
    }
}

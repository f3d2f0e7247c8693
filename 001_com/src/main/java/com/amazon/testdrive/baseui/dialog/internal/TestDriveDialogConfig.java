/*
 * Holds, in one mutable object, the settings a caller fills in for a dialog: three paragraph
 * texts, an image URL and a Drawable for each of the first two paragraphs, labels and click
 * listeners for a primary and a secondary button, and a cancel listener. Each getter returns
 * exactly what the matching setter last stored, and every field stays null until it is set.
 * Nothing here checks or copies a value, so a caller can set any subset and leave the rest null.
 */
package com.amazon.testdrive.baseui.dialog.internal;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.net.URL;

/**
 * Has no logic beyond field access, so whatever reads it must cope with a null in any field that
 * was never set.
 */
public class TestDriveDialogConfig {

    private String firstParagraphText;
    private String secondParagraphText;
    private String thirdParagraphText;
    /**
     * Each of the first two paragraphs has a URL slot and a Drawable slot, stored separately;
     * setting one leaves the other as it was, and nothing here chooses between them.
     */
    private URL firstParagraphImageURL;
    private URL secondParagraphImageURL;
    private Drawable firstParagraphImage;
    private Drawable secondParagraphImage;
    /**
     * Listeners are kept by reference, so the getter hands back the very instance the caller
     * passed in.
     */
    private View.OnClickListener primaryOnClickListener;
    private View.OnClickListener secondaryOnClickListener;
    private String primaryButtonText;
    private String secondaryButtonText;
    /**
     * Stays null unless setOnCancelListener is called.
     */
    private DialogInterface.OnCancelListener onCancelListener;

    public TestDriveDialogConfig() {
        super();
    }

    public String getFirstParagraphText() {
        return firstParagraphText;
    }

    public void setFirstParagraphText(String firstParagraphText) {
        this.firstParagraphText = firstParagraphText;
    }

    public String getSecondParagraphText() {
        return secondParagraphText;
    }

    /**
     * Writes the same field that getSecondParagraphText reads.
     */
    public void setSecondParagaphText(String secondParagraphText) {
        this.secondParagraphText = secondParagraphText;
    }

    public String getThirdParagraphText() {
        return thirdParagraphText;
    }

    public void setThirdParagraphText(String thirdParagraphText) {
        this.thirdParagraphText = thirdParagraphText;
    }

    public URL getFirstParagraphImageUrl() {
        return firstParagraphImageURL;
    }

    public void setFirstParagraphImageUrl(URL firstParagraphImageUrl) {
        this.firstParagraphImageURL = firstParagraphImageUrl;
    }

    public Drawable getFirstParagraphImage() {
        return firstParagraphImage;
    }

    public void setFirstParagraphImage(Drawable firstParagraphImage) {
        this.firstParagraphImage = firstParagraphImage;
    }

    public Drawable getSecondParagraphImage(){
        return secondParagraphImage;
    }

    public void setSecondParagraphImage(Drawable secondParagraphImage) {
        this.secondParagraphImage = secondParagraphImage;
    }


    public URL getSecondParagraphImageUrl() {
        return secondParagraphImageURL;
    }

    /**
     * Pairs with getSecondParagraphImageUrl; passing null clears a URL stored earlier.
     */
    public void setSecondParagraphImageUrl(URL secondParagaphImageUrl) {
        this.secondParagraphImageURL = secondParagaphImageUrl;
    }

    public View.OnClickListener getPrimaryOnClickListener() {
        return primaryOnClickListener;
    }

    public void setPrimaryOnClickListener(View.OnClickListener primaryOnClickListener) {
        this.primaryOnClickListener = primaryOnClickListener;
    }

    public View.OnClickListener getSecondaryOnClickListener() {
        return secondaryOnClickListener;
    }

    public void setSecondaryOnClickListener(View.OnClickListener secondaryOnClickListener) {
        this.secondaryOnClickListener = secondaryOnClickListener;
    }

    public String getPrimaryButtonText() {
        return primaryButtonText;
    }

    public void setPrimaryButtonText(String primaryButtonText) {
        this.primaryButtonText = primaryButtonText;
    }

    public String getSecondaryButtonText() {
        return secondaryButtonText;
    }

    public void setSecondaryButtonText(String secondaryButtonText) {
        this.secondaryButtonText = secondaryButtonText;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public DialogInterface.OnCancelListener getOnCancelListener() {
        return onCancelListener;
    }
}

package com.a9.fez.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the face picker's assets: one row of strings a face, its id first
 * ({@code FezConstants.FACE_ASSET_ID_KEY}). The picker reorders and extends the rows in place.
 */
public class FaceAssets {
    @SerializedName("files")
    @Expose
    private List<List<String>> files;

    public List<List<String>> getFiles() {
        return files;
    }
}

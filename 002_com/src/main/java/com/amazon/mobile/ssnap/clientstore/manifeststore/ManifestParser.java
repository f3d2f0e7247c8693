package com.amazon.mobile.ssnap.clientstore.manifeststore;

import com.amazon.mobile.ssnap.clientstore.filestore.AssetFile;
import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads feature manifests from their JSON, keeping the JSON with each.
 */
public class ManifestParser {

    /**
     * @throws JSONException when the text is not a JSON object.
     */
    public SsnapManifest parse(String manifestJson) throws JSONException {
        final JSONObject json = new JSONObject(manifestJson);
        final SsnapManifest manifest = SsnapManifest.getGson().fromJson(json.toString(), SsnapManifest.class);
        manifest.setManifestJSON(json);
        return manifest;
    }

    /**
     * Reads a manifest file on disk or in the app's assets.
     *
     * @throws IOException when the file cannot be read.
     * @throws JSONException when it is not a JSON object.
     */
    public SsnapManifest parse(File manifestFile) throws IOException, JSONException {
        try (InputStream stream = manifestFile instanceof AssetFile
                ? ((AssetFile) manifestFile).open() : new FileInputStream(manifestFile)) {
            return parse(CharStreams.toString(new InputStreamReader(stream, Charsets.UTF_8)));
        }
    }
}

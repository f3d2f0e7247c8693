package com.amazon.mobile.ssnap.clientstore.abs;

import com.amazon.mobile.ssnap.clientstore.manifeststore.Manifest;
import com.amazon.mobile.ssnap.clientstore.manifeststore.SsnapManifest;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AbsManifest implements Manifest {
  /**
   * The version of the ssnap-shell the manifest is linked against.
   */
  @SerializedName("ssnapShellCompatVersion")
  private int mSsnapShellCompatVersion;

  /**
   * The feature name.
   */
  @SerializedName("name")
  private String mFeatureName;

  /**
   * Signals whether the bundle uses a shared bridge.
   */
  @SerializedName("sharedBridge")
  private boolean mIsSharedBridge;

  /**
   * Signals whether the bundle is stripped.
   */
   @SerializedName("stripped")
   private boolean mIsBundleStripped;

   /**
    * Metadata of a given package.
    */
   @SerializedName("metadata")
   private Metadata mMetadata;

  /**
   * Upload metadata map the manifest was built from.
   */
  private Map<String, Object> mUploadMetadataMap;

  /**
   * Singleton instance of Gson
   */
  private static final Gson sGson = new Gson();

   /**
    * Get the ssnap-shell compatibility version.
    * @return The version of ssnap-shell compatibility version.
    */
   @Override
   public int getSsnapShellCompatVersion() {
     return mSsnapShellCompatVersion;
   }

  /**
   * Returns whether this compiled package uses a shared bridge configuration.
   * @return True if the package uses a shared bridge configuration.
   */
  @Override
  public boolean isSharedBridge() { return mIsSharedBridge; }

  /**
   * Returns the package as {@code stripped}
   * @return True if the package is stripped
   */
  @Override
  public boolean isBundleStripped() { return mIsBundleStripped; }

  /**
   * Returns the feature name associated with the manifest.
   * @return The feature (package) name.
   */
  @Override
  public String getFeatureName() {
    return mFeatureName;
  }

  /**
   * Returns the exact version of the package.
   * @return Exact version of the package, or an empty string if none is set.
   */
  @Override
  public String getPackageVersion() {
    // Empty when the "metadata" object or its "packageVersion" is absent.
    return mMetadata != null && mMetadata.mPackageVersion != null ? mMetadata.mPackageVersion : "";
  }

  /**
   * Returns the list of dependencies defined for this package, to be loaded alongside this package.
   * @return List of dependencies.
   */
  @Override
  public List<SsnapManifest.Dependency> getDependencies() {
    // ABS manifests never declare dependencies; this is always an immutable empty list.
    return Collections.emptyList();
  }

  /**
   * Returns the list of dependencies defined for this package, to be loaded eagerly before this
   * package.
   *
   * @return List of eager dependencies.
   */
  @Override
  public List<SsnapManifest.Dependency> getEagerDependencies() {
    // Likewise always empty.
    return Collections.emptyList();
  }

  /**
   * Returns the upload metadata map this manifest was built from.
   * @return The ABS upload metadata map
   */
  public Map<String, Object> getUploadMetadataMap() {
    return mUploadMetadataMap;
  }

  /**
   * Factory method used to initialize fields in an AbsManifest
   * using the provided {@code uploadMetadataMap}
   * @param uploadMetadataMap The upload metadata of the feature
   * @return An {@code AbsManifest} with its fields initialized
   * using the provided {@code uploadMetadataMap}
   */
   static AbsManifest fromUploadMetadataMap(final Map<String, Object> uploadMetadataMap) {
     // Round-trips through a JSON tree so the map's keys bind by their serialized names. For
     // example, {"name":"foo","sharedBridge":true,"metadata":{"packageVersion":"1.2"}} sets the
     // feature name, the shared-bridge flag and the package version.
     final JsonElement jsonElement = sGson.toJsonTree(uploadMetadataMap);
     final AbsManifest absManifest = sGson.fromJson(jsonElement, AbsManifest.class);
     // Kept as given, replacing whatever Gson bound to this field.
     absManifest.mUploadMetadataMap = uploadMetadataMap;

     // Check to make sure that we already found a feature name for this manifest
     Preconditions.checkArgument(!Strings.isNullOrEmpty(absManifest.mFeatureName),
             "AbsManifest feature name cannot be null or empty");

     // Reached only with a non-empty name. A missing or empty "name" throws
     // IllegalArgumentException, which faults the fetcher's task.
     return absManifest;
   }

   /**
    * Bound from the nested "metadata" object. Only packageVersion is read.
    */
   public static class Metadata {
     @SerializedName("packageVersion")
     private String mPackageVersion;
   }
}

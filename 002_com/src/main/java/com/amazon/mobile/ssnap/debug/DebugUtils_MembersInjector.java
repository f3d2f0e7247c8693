/*
 * Fills the eight injected fields of a DebugUtils from eight providers, one provider per field.
 * The providers are fixed when the injector is built, either directly or through create. Nothing
 * is resolved until injectMembers calls get on each provider in field order and writes the result
 * into the instance, so the values it sees depend on each provider's own scoping.
 */
package com.amazon.mobile.ssnap.debug;

import com.amazon.mobile.ssnap.clientstore.featureintegration.FeatureManager;
import com.amazon.mobile.ssnap.clientstore.featurestore.FeatureStore;
import com.amazon.mobile.ssnap.clientstore.filestore.FileStore;
import com.amazon.mobile.ssnap.internal.core.CoreManager;
import com.amazon.mobile.ssnap.internal.core.ReactInstanceManagerFactory;
import com.amazon.mobile.ssnap.mshop.featureintegration.FeatureIntegrationFileManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DebugUtils_MembersInjector implements MembersInjector<DebugUtils> {
  private final Provider<FeatureManager> mFeatureManagerProvider;
  private final Provider<ReactInstanceManagerFactory> mReactInstanceManagerFactoryProvider;
  /**
   * These three FileStore providers share one type, so swapping them still compiles but puts the
   * wrong store in a field; arguments must follow the certificate, signature, feature-integration
   * order.
   */
  private final Provider<FileStore> mCertificateStoreProvider;
  private final Provider<FileStore> mSignatureStoreProvider;
  private final Provider<FileStore> mFeatureIntegFileStoreProvider;
  private final Provider<FeatureStore> mFeatureStoreProvider;
  private final Provider<CoreManager> mCoreManagerProvider;
  private final Provider<FeatureIntegrationFileManager> mFeatureIntegrationFileManagerProvider;

  /**
   * Takes the providers in the same order as create and as the fields; no provider is called here,
   * so nothing is resolved until injectMembers runs.
   */
  public DebugUtils_MembersInjector(
      Provider<FeatureManager> mFeatureManagerProvider,
      Provider<ReactInstanceManagerFactory> mReactInstanceManagerFactoryProvider,
      Provider<FileStore> mCertificateStoreProvider,
      Provider<FileStore> mSignatureStoreProvider,
      Provider<FileStore> mFeatureIntegFileStoreProvider,
      Provider<FeatureStore> mFeatureStoreProvider,
      Provider<CoreManager> mCoreManagerProvider,
      Provider<FeatureIntegrationFileManager> mFeatureIntegrationFileManagerProvider) {  
    // Each assert rejects a null provider only when assertions are enabled; with them off, a null
    // is stored and fails as NullPointerException on the first injection.
    assert mFeatureManagerProvider != null;
    this.mFeatureManagerProvider = mFeatureManagerProvider;
    assert mReactInstanceManagerFactoryProvider != null;
    this.mReactInstanceManagerFactoryProvider = mReactInstanceManagerFactoryProvider;
    assert mCertificateStoreProvider != null;
    this.mCertificateStoreProvider = mCertificateStoreProvider;
    assert mSignatureStoreProvider != null;
    this.mSignatureStoreProvider = mSignatureStoreProvider;
    assert mFeatureIntegFileStoreProvider != null;
    this.mFeatureIntegFileStoreProvider = mFeatureIntegFileStoreProvider;
    assert mFeatureStoreProvider != null;
    this.mFeatureStoreProvider = mFeatureStoreProvider;
    assert mCoreManagerProvider != null;
    this.mCoreManagerProvider = mCoreManagerProvider;
    assert mFeatureIntegrationFileManagerProvider != null;
    this.mFeatureIntegrationFileManagerProvider = mFeatureIntegrationFileManagerProvider;
  }

  /**
   * Forwards its arguments unchanged, in the same order, to the constructor.
   */
  public static MembersInjector<DebugUtils> create(
      Provider<FeatureManager> mFeatureManagerProvider,
      Provider<ReactInstanceManagerFactory> mReactInstanceManagerFactoryProvider,
      Provider<FileStore> mCertificateStoreProvider,
      Provider<FileStore> mSignatureStoreProvider,
      Provider<FileStore> mFeatureIntegFileStoreProvider,
      Provider<FeatureStore> mFeatureStoreProvider,
      Provider<CoreManager> mCoreManagerProvider,
      Provider<FeatureIntegrationFileManager> mFeatureIntegrationFileManagerProvider) {  
    return new DebugUtils_MembersInjector(
        mFeatureManagerProvider,
        mReactInstanceManagerFactoryProvider,
        mCertificateStoreProvider,
        mSignatureStoreProvider,
        mFeatureIntegFileStoreProvider,
        mFeatureStoreProvider,
        mCoreManagerProvider,
        mFeatureIntegrationFileManagerProvider);
  }

  @Override
  public void injectMembers(DebugUtils instance) {  
    // Checked first so a null instance fails before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in declaration order; if a provider's get throws, the fields before it
    // are already set and the rest keep their previous values.
    instance.mFeatureManager = mFeatureManagerProvider.get();
    instance.mReactInstanceManagerFactory = mReactInstanceManagerFactoryProvider.get();
    instance.mCertificateStore = mCertificateStoreProvider.get();
    instance.mSignatureStore = mSignatureStoreProvider.get();
    instance.mFeatureIntegFileStore = mFeatureIntegFileStoreProvider.get();
    instance.mFeatureStore = mFeatureStoreProvider.get();
    instance.mCoreManager = mCoreManagerProvider.get();
    instance.mFeatureIntegrationFileManager = mFeatureIntegrationFileManagerProvider.get();
  }

  /**
   * Sets only this one field from a fresh get on the provider; unlike injectMembers it does not
   * check the instance for null, so a null instance raises NullPointerException on the assignment.
   */
  public static void injectMFeatureManager(DebugUtils instance, Provider<FeatureManager> mFeatureManagerProvider) {  
    instance.mFeatureManager = mFeatureManagerProvider.get();
  }

  public static void injectMReactInstanceManagerFactory(DebugUtils instance, Provider<ReactInstanceManagerFactory> mReactInstanceManagerFactoryProvider) {  
    instance.mReactInstanceManagerFactory = mReactInstanceManagerFactoryProvider.get();
  }

  /**
   * The caller must pass the certificate store provider here, since the FileStore type alone
   * cannot tell the three store providers apart.
   */
  public static void injectMCertificateStore(DebugUtils instance, Provider<FileStore> mCertificateStoreProvider) {  
    instance.mCertificateStore = mCertificateStoreProvider.get();
  }

  public static void injectMSignatureStore(DebugUtils instance, Provider<FileStore> mSignatureStoreProvider) {  
    instance.mSignatureStore = mSignatureStoreProvider.get();
  }

  public static void injectMFeatureIntegFileStore(DebugUtils instance, Provider<FileStore> mFeatureIntegFileStoreProvider) {  
    instance.mFeatureIntegFileStore = mFeatureIntegFileStoreProvider.get();
  }

  public static void injectMFeatureStore(DebugUtils instance, Provider<FeatureStore> mFeatureStoreProvider) {  
    instance.mFeatureStore = mFeatureStoreProvider.get();
  }

  public static void injectMCoreManager(DebugUtils instance, Provider<CoreManager> mCoreManagerProvider) {  
    instance.mCoreManager = mCoreManagerProvider.get();
  }

  public static void injectMFeatureIntegrationFileManager(DebugUtils instance, Provider<FeatureIntegrationFileManager> mFeatureIntegrationFileManagerProvider) {  
    // Like the other single-field setters, this resolves the provider at call time, so repeated
    // calls can store different objects when the provider is not scoped.
    instance.mFeatureIntegrationFileManager = mFeatureIntegrationFileManagerProvider.get();
  }
}

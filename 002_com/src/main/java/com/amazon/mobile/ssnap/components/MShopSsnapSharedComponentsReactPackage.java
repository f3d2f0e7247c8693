/*
 * Bundles the native modules and view managers shared by the app's React Native screens into one
 * package. It does this by passing an inline package and a PickerPackage to CompositeReactPackage,
 * which combines what each child package returns. Every call to the create methods builds fresh
 * instances bound to the React context it is given. Most of those modules take that context in
 * their constructors.
 */
package com.amazon.mobile.ssnap.components;

import com.RNFetchBlob.RNFetchBlob;
import com.amazon.glimpse.fileupload.module.FileUploadModule;
import com.amazon.mShop.bottomsheetframework.ssnap.AXFConsultAFriendModule;
import com.amazon.mShop.bottomsheetframework.ssnap.AXFPushNotificationModule;
import com.amazon.mShop.setting.ssnap.AndroidSettingsSSNAPModule;
import com.amazon.mobile.koko.ShareAndroidModule;
import com.amazon.mobile.ssnap.modules.LocalizationModule;
import com.amazon.pantry.RCTBridge.SearchScopeOverrider;
import com.amazon.potterar.PotterARWidgetNativeModule;
import com.amazon.potterar.PotterARWidgetNativeViewManager;
import com.amazon.softinputmode.AndroidSoftInputModeModule;
import com.brentvatne.react.ReactVideoViewManager;
import com.facebook.react.CompositeReactPackage;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.github.yamill.orientation.OrientationModule;
import com.imagepicker.ImagePickerModule;
import com.reactnative.ivpusic.imagepicker.PickerPackage;

import fr.greweb.reactnativeviewshot.RNViewShotModule;

import java.util.Arrays;
import java.util.List;

import org.pgsqlite.SQLitePlugin;

/**
 * ReactPackage for MShopSsnapSharedComponents.
 */
public class MShopSsnapSharedComponentsReactPackage extends CompositeReactPackage {
    public MShopSsnapSharedComponentsReactPackage() {
        // This anonymous package lists the modules and view managers created directly in this
        // file, and the composite combines its output with PickerPackage's.
        super(new ReactPackage() {
                  @Override
                  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                      // Arrays.asList returns a fixed-size list, so callers cannot add modules to
                      // it. The image picker module is the only one here that also receives a
                      // style resource alongside the context.
                      return Arrays.<NativeModule>asList(
                              new ShareAndroidModule(reactContext),
                              new ImagePickerModule(reactContext, R.style.DefaultExplainingPermissionsTheme),
                              new RNViewShotModule(reactContext),
                              new FileUploadModule(reactContext),
                              new AndroidSoftInputModeModule(reactContext),
                              new OrientationModule(reactContext),
                              new SQLitePlugin(reactContext),
                              new RNFetchBlob(reactContext),
                              new LocalizationModule(reactContext),
                              new SearchScopeOverrider(reactContext),
                              new AndroidSettingsSSNAPModule(reactContext),
                              new AXFPushNotificationModule(reactContext),
                              new AXFConsultAFriendModule(reactContext),
                              new PotterARWidgetNativeModule(reactContext)
                      );
                  }

                  // Builds two view managers: the video manager needs no context, while the AR
                  // widget manager is given the React context, pairing it with its native module
                  // above.
                  @Override
                  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                      // PickerPackage contributes its own.
                      return Arrays.<ViewManager>asList(
                              new ReactVideoViewManager(),
                              new PotterARWidgetNativeViewManager(reactContext)
                      );
                  }
              },
                new PickerPackage()
        );
    }
}

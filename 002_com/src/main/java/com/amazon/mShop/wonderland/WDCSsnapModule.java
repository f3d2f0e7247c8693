package com.amazon.mShop.wonderland;

import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.mShop.wonderland.model.WonderlandData;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.module.annotations.ReactModule;

import javax.inject.Inject;

/**
 * Hands the cards of the current Wonderland campaign to SSNAP pages, so they can show the
 * Wonderland dynamic content (WDC). The module name must stay equal to the one getName returns.
 */
@ReactModule(name = "WDCSsnapModule")
public class WDCSsnapModule extends ReactContextBaseJavaModule {
    static final String NAME = "WDCSsnapModule";

    @Inject
    WonderlandDataManager wonderlandDataManager;

    public WDCSsnapModule(ReactApplicationContext reactContext) {
        super(reactContext);
        ChromeShopkitModule.getSubcomponent().inject(this);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Resolves with one map of {@link WDCContent} for each card, in the campaign's order.
     */
    @ReactMethod
    public void getContent(Promise promise) {
        WritableArray contents = Arguments.createArray();
        for (WonderlandData card : wonderlandDataManager.getWonderlandCampaign().getCards()) {
            contents.pushMap(new WDCContent(card).toWritableMap());
        }
        promise.resolve(contents);
    }
}

/*
 * Creates the startup task that initializes or resets RedstoneWeblabController and completes the
 * "app_restone_weblab" tag. The controller gets a provider of app context, version, session ID,
 * account and mShop URL. If CookieBridge has no session ID yet, initialization is deferred to a
 * session-ID callback. Either way the task reports success at once, so tasks waiting on the tag
 * may run before the controller is initialized.
 */
package com.amazon.mShop.startup.task;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.android.startupTask.api.ContextHolder;
import com.amazon.mShop.android.startupTask.api.StartupTask;
import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.android.startupTask.api.TaskStateResolver;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.BuildUtils;
import com.amazon.mShop.weblab.RedstoneWeblabController;
import com.amazon.mShop.weblab.WeblabDataProvider;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Redstone-Weblab initialize
 *
 * @see com.amazon.mShop.weblab.RedstoneWeblabController
 */
public class RedstoneWeblabInitTaskDescriptor extends StartupTaskDescriptor {
    private static final String ID = "taskRedstoneWeblabInit";
    private static final String TAG = RedstoneWeblabInitTaskDescriptor.class.getSimpleName();

    /**
     * The caller supplies the dependencies: DefaultStartupSequenceSupplier passes
     * "app_cookie_account", plus "app_gateway_activity" on a fresh start.
     */
    public RedstoneWeblabInitTaskDescriptor(StartupTaskService.Priority priority, String[] dependencies) {
        super(ID, new StartupTask() {
            @Override
            public void apply(TaskStateResolver taskStateResolver, ContextHolder contextHolder) {
                if (TextUtils.isEmpty(CookieBridge.getCurrentSessionId())) {
                    // workaround when we first get sessionId from CookieBridge
                    // in case register weblab init task before cookie bridge get cookies
                    CookieBridge.addSessionIdCallback(new CookieBridge.SessionIdCallback() {
                        @Override
                        public void sessionIdIsReady(String sessionId) {
                            // A callback with an empty ID is ignored and stays registered; the
                            // first non-empty ID triggers init, after which the callback removes
                            // itself so later IDs do not reset the controller through it.
                            if (!TextUtils.isEmpty(sessionId)) {
                                RedstoneWeblabController.getInstance().initOrReset(getWeblabDataProvider());
                                CookieBridge.removeSessionIdCallback(this);
                            }
                        }
                    });
                } else {
                    RedstoneWeblabController.getInstance().initOrReset(getWeblabDataProvider());
                }
                taskStateResolver.success();
            }
        }, priority, dependencies, new String[]{"app_restone_weblab"});
    }

    /**
     * Only the app context is captured once; every other getter reads its value when called, so
     * the session ID, account and URL reflect CookieBridge and SSO state at the time the
     * controller asks.
     */
    private static WeblabDataProvider getWeblabDataProvider() {
        final Context appContext = ShopKitProvider.getService(ContextService.class).getAppContext();
        return new WeblabDataProvider() {
            @Override
            public Context getApplicationContext() {
                return appContext;
            }

            @Override
            public String getAppVersion() {
                return BuildUtils.getVersionName(appContext);
            }

            @Override
            public String getSessionId() {
                return CookieBridge.getCurrentSessionId();
            }

            @Override
            public String getDirectedId() {
                return SSOUtil.getCurrentAccount(appContext);
            }

            @Override
            public String getMShopUrl() {
                return CookieBridge.getMShopURL(appContext);
            }
        };
    }
}

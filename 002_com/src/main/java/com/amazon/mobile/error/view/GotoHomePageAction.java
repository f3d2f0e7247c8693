/*
 * Sends the user to the home screen on click by finding a static startHomeActivity(Context) method
 * through reflection each time. onClicked uses loadClass to get the class and looks up the method.
 * It then clears the stored WebView, invokes the method and removes the error view through the
 * handler. Every failure along the way becomes AppErrorViewException.
 */
package com.amazon.mobile.error.view;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.lang.reflect.Method;

/**
 * The action to go to the Home page.
 * This is implemented by reflection on the host app's
 * ActivityUtils.startHomeActivity.
 */
public class GotoHomePageAction implements AppErrorAction {

    private Context context;
    private WebView webView;

    private static final String ACTIVITY_UTILS_CLASS_NAME = "com.amazon.mShop.util.ActivityUtils";
    private static final String START_HOME_ACTIVITY_METHOD_NAME = "startHomeActivity";

    public GotoHomePageAction(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    @SuppressFBWarnings(
            value = "REC_CATCH_EXCEPTION",
            justification =
                    "Android API lower than level 19 doesn't support multi-catch exceptions. "
                            + "So here uses the general one. IllegalAccessException | InvocationTargetException"
    )
    @Override
    public void onClicked(AppErrorViewHandler errorHandler, ViewGroup errorView) throws AppErrorViewException {
        // If the handler, context or WebView is null, the click does nothing and throws nothing.
        if (errorHandler != null && context != null && webView != null) {
            try {
                Class<?> cls = this.loadClass(ACTIVITY_UTILS_CLASS_NAME);
                // The lookup comes before clearView, so a missing class or method leaves the
                // WebView untouched.
                Method homeMethod = cls.getMethod(START_HOME_ACTIVITY_METHOD_NAME, Context.class);
                webView.clearView();
                // The receiver is null because the target method is static.
                homeMethod.invoke(null, context);
                // Runs only if the invoke returned normally.
                errorHandler.removeErrorView(errorView);
            } catch (AppErrorViewException ex) {
                // Rethrown as is, so the class-not-found message from loadClass is not rewrapped
                // by the catch-all below.
                throw ex;
            } catch (NoSuchMethodException ex) {
                throw new AppErrorViewException(
                        String.format(
                                "%s: %s.",
                                METHOD_NOT_FOUND_EXCEPTION,
                                START_HOME_ACTIVITY_METHOD_NAME
                        ),
                        ex
                );
            } catch (Exception e) {
                // Covers IllegalAccessException, InvocationTargetException and runtime exceptions
                // from clearView, invoke or removeErrorView, all reported as a failure to invoke
                // startHomeActivity.
                throw new AppErrorViewException(
                        String.format(
                                "%s: %s.",
                                METHOD_INVOKE_EXCEPTION,
                                START_HOME_ACTIVITY_METHOD_NAME
                        ),
                        e
                );
            }
        }
    }

    /**
     * On failure, builds a message of the form "Cannot find class with name: <classFullName>."
     * with the ClassNotFoundException as its cause.
     */
    Class<?> loadClass(String classFullName) throws AppErrorViewException {
        try {
            return Class.forName(classFullName);
        } catch (ClassNotFoundException e) {
            throw new AppErrorViewException(
                    String.format(
                            "%s: %s.",
                            CLASS_NOT_FOUND_EXCEPTION,
                            classFullName
                    ),
                    e
            );
        }
    }

    private static final String CLASS_NOT_FOUND_EXCEPTION = "Cannot find class with name";
    private static final String METHOD_INVOKE_EXCEPTION = "Fail to invoke method";
    private static final String METHOD_NOT_FOUND_EXCEPTION = "Cannot find method with name";
}

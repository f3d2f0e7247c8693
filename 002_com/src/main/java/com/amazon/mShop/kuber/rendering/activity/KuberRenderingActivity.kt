/*
 * Hosts a web-rendered flow whose behavior comes from a RenderingDelegate chosen from the
 * launching intent; with no delegate the activity closes during onCreate. onCreate then takes the
 * delegate's fragment stack, initializes it and pushes an MShopWebMigrationFragment built from the
 * delegate's navigation parameters, and the MShopWebMigrationContext methods forward to whatever
 * fragment tops that stack. finish only asks the delegate to set the result, while superFinish
 * actually closes the activity. When the launch intent lacks FLAG_ACTIVITY_NEW_TASK,
 * MShopTaskHandlerActivity is started after creation and again when the finishing activity is
 * destroyed.
 */
package com.amazon.mShop.kuber.rendering.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent

import com.amazon.core.services.context.ContextService
import com.amazon.mShop.AmazonActivity
import com.amazon.mShop.kuber.metrics.MetricsHandler
import com.amazon.mShop.kuber.rendering.delegates.DelegateProvider
import com.amazon.mShop.kuber.rendering.delegates.RenderingDelegate
import com.amazon.mShop.rendering.api.FinishableActivity
import com.amazon.mShop.rendering.api.FragmentContainer
import com.amazon.mShop.util.ActivityUtils
import com.amazon.mShop.web.MShopWebMigrationContext
import com.amazon.mShop.web.MShopWebMigrationFragment
import com.amazon.mShop.web.MShopWebView
import com.amazon.mShop.web.MShopWebViewClient
import com.amazon.mobile.mash.MASHWebView
import com.amazon.mobile.mash.navigate.ActionBarMode
import com.amazon.mobile.mash.navigate.ActionBarProvider
import com.amazon.mobile.mash.navigate.FragmentStack
import com.amazon.mobile.mash.navigate.MASHNavigationDelegate
import com.amazon.mobile.mash.transition.TransitionType
import com.amazon.platform.navigation.api.state.NavigationOrigin
import com.amazon.platform.service.ShopKitProvider

import org.apache.cordova.CordovaInterface

open class KuberRenderingActivity : AmazonActivity(), FragmentContainer, ActionBarProvider, FinishableActivity,
    MShopWebMigrationContext {

    /**
     * Set once in onCreate and null only when no use case matched, in which case onCreate returns
     * before any layout; the methods using !! rely on it being set.
     */
    private var delegate: RenderingDelegate? = null
    /**
     * Supplied by the delegate in initLayout and holds the web fragment pushed in initWebview.
     */
    private var mFragmentStack: FragmentStack? = null

    /**
     * Activity Lifecycle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        KuberRenderingSplashScreen.startSplashScreen(this)
        // calling start Splash Screen with the current activity to add custom loader
        super.onCreate(savedInstanceState)
        emitCount("onCreateInvoked")

        // Initialize the delegate based on the use case derived from the intent.
        this.delegate = DelegateProvider.initDelegate(this, intent)
        if (this.delegate == null) {
            Log.w(LOGGING_TAG, "No delegate selected for this use case. Finishing the Activity")
            emitCount("invalidUseCase")
            // superFinish is used because finish here only forwards to the delegate, which is
            // null, so it would leave the activity open.
            superFinish()
            return
        }

        // Order matters: initWebview pushes onto the stack that initLayout obtains, and with no
        // stack yet the safe call would skip the push.
        initLayout()
        initWebview()

        if (isMShopTaskHandlerActivityRequired()) {
            invokeMShopTaskHandlerActivity()
        }

        emitCount("onCreateCompleted")
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // A back key-down is consumed and passed to the delegate. All other keys and actions
        // fall through to super.
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_BACK) {
            emitCount("backButtonPressed")
            Log.d(LOGGING_TAG, "Back button pressed")
            // Returning true consumes the key so the default back handling never runs; closing or
            // navigating is left to the delegate.
            this.delegate!!.handleBackButtonPress()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Handles the Activity#finish method.
     * It sets the intent result of the current KuberRenderingActivity instance.
     */
    override fun finish() {
        // Does not call super.finish, so finish alone leaves the activity open; closing goes
        // through superFinish.
        delegate?.setResult()
    }

    /**
     * Finishes the Activity.
     * If the current task root activity is terminating, then remove task and all activities in it,
     * else just finish the current activity.
     */
    override fun superFinish() {
        if (isTaskRoot) {
            // This will remove the task as well as killing all activities on it
            super.finishAndRemoveTask()
        } else {
            super.finish()
        }
        // Emitted after either branch requests the finish.
        emitCount("activityFinished")
    }

    override fun onUnhandledGoback() {
        popView()
    }

    override fun onDestroy() {
        emitCount("activityDestroyed")
        // isFinishing skips destruction that isn't an ending of the activity, and the delegate
        // check skips activities ended in onCreate for an invalid use case.
        if (isFinishing && delegate != null && isMShopTaskHandlerActivityRequired()) {
            invokeMShopTaskHandlerActivity()
        }
        super.onDestroy()
    }

    override fun getFragmentStack(): FragmentStack? {
        return mFragmentStack
    }

    /**
     * Creates the web view client provided by the delegate of the current use case.
     **/
    override fun createWebViewClient(ci: CordovaInterface?, mashWebview: MASHWebView?): MShopWebViewClient? {
        return this.delegate!!.getWebViewClient(ci, mashWebview)
    }

    override fun pendingForSignResultTriggeredByShowLoginDialogAPI() {
        getMShopWebMigrationContext()?.pendingForSignResultTriggeredByShowLoginDialogAPI()
    }

    override fun setReturnToUrl(returnTo: String?) {
        getMShopWebMigrationContext()?.setReturnToUrl(returnTo)
    }

    override fun isEmptyAwaitingReturnToUrl(): Boolean {
        // Defaults to false when no MShopWebMigrationFragment tops the stack.
        return getMShopWebMigrationContext()?.isEmptyAwaitingReturnToUrl() ?: false
    }

    override fun launchUrl(url: String?, navigationOrigin: NavigationOrigin?) {
        getMShopWebMigrationContext()?.launchUrl(url, navigationOrigin)
    }

    override fun getFragment(): MShopWebMigrationFragment<*>? {
        // Null when there is no stack or when the top fragment isn't an MShopWebMigrationFragment.
        return mFragmentStack?.peekFragment() as? MShopWebMigrationFragment<*>
    }

    override fun getCurrentActionBarMode(): ActionBarMode {
        // Always HIDDEN, and onActionBarModeChanged ignores mode changes.
        return ActionBarMode.HIDDEN
    }

    override fun onActionBarModeChanged(actionBarMode: ActionBarMode?) {
    }

    override fun getWebView(): MShopWebView? {
        return getFragment()?.webView as? MShopWebView
    }

    override fun getUrl(): String? {
        return getMShopWebMigrationContext()?.url
    }

    override fun getNavigationDelegate(): MASHNavigationDelegate? {
        return getMShopWebMigrationContext()?.getNavigationDelegate()
    }

    private fun initLayout() {
        mFragmentStack = delegate!!.getFragmentStack()
        // The delegate owns the choice of stack; this activity only initializes it.
        ActivityUtils.initFragmentStack(mFragmentStack, this)
    }

    private fun initWebview() {
        val mshopWebMigrationFragment =
            MShopWebMigrationFragment.newInstance(delegate!!.getNavigationParameters())
        // NONE pushes the first fragment without a transition animation.
        mFragmentStack?.pushFragment(mshopWebMigrationFragment, TransitionType.NONE)
    }

    private fun invokeMShopTaskHandlerActivity() {
        val intent = Intent()
        @Suppress("DEPRECATION")
        intent.setClass(
            ShopKitProvider.getService(ContextService::class.java).appContext.applicationContext,
            MShopTaskHandlerActivity::class.java
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // Keeps the handler activity out of the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        startActivity(intent)
    }

    private fun isMShopTaskHandlerActivityRequired(): Boolean {
        val intent = this.getIntent()
        // Kotlin's infix and binds tighter than !=, so this tests the masked bit: a launch with
        // NEW_TASK set gives false, while flags 0 or a null intent gives true.
        return if (intent != null && intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0) {
            Log.d(LOGGING_TAG, "MShopTaskHandlerActivity is not required")
            false
        } else {
            Log.d(LOGGING_TAG, "MShopTaskHandlerActivity is required")
            true
        }
    }

    private fun emitCount(metricName: String) {
        // Prefixes the tag, so "onCreateInvoked" is emitted as
        // "KuberRenderingActivity.onCreateInvoked" under the TorriFenKuberLib source.
        MetricsHandler.emitCount("$LOGGING_TAG.$metricName", "TorriFenKuberLib")
    }

    private fun getMShopWebMigrationContext(): MShopWebMigrationContext? {
        // The migration fragment also serves as the MShopWebMigrationContext, so forwarded calls
        // reach whatever fragment tops the stack.
        return getFragment()
    }

    companion object {
        private val LOGGING_TAG = KuberRenderingActivity::class.java.simpleName
    }
}

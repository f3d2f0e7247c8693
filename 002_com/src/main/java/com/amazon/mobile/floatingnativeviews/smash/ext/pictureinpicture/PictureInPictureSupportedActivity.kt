/*
 * Hosts an SSNAP feature, named by the "requestUri" extra, in a fragment and moves that screen
 * into and out of picture-in-picture. It registers itself with the manager on create and
 * unregisters on destroy, so manager events reach this instance. Lifecycle callbacks keep resumed
 * and stopped flags: the first gates entering PiP, and the second decides which events are sent
 * when PiP ends. One params builder accumulates the aspect ratio and the actions and is reset on
 * each launch. The receiver for the PiP buttons is replaced whenever the actions change and is
 * removed when PiP ends or the activity is destroyed.
 */
package com.amazon.mobile.floatingnativeviews.smash.ext.pictureinpicture

import android.app.PictureInPictureParams
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.util.Rational
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.amazon.mShop.AmazonActivity
import com.amazon.mShop.util.ActivityUtils
import com.amazon.mobile.floatingnativeviews.smash.ext.util.getAmazonErrorBox
import com.amazon.mobile.smash.ext.FloatingNativeViews.R
import com.amazon.mobile.ssnap.api.FeatureLaunchParameters
import com.amazon.mobile.ssnap.api.SsnapFragment
import com.amazon.mobile.ssnap.api.SsnapService
import com.amazon.mobile.ssnap.debug.Debuggability
import com.amazon.mobile.ssnap.mshop.delegate.MShopSsnapFeatureLifecycleListenerImpl
import com.amazon.platform.service.ShopKitProvider

class PictureInPictureSupportedActivity : AmazonActivity() {

    /**
     * Reused across calls, so a ratio or actions set earlier stay in every later build() until
     * launchSSNAPFragmentForRequest swaps in a fresh builder.
     */
    private var mPiPParamsBuilder = PictureInPictureParams.Builder()
    /**
     * Non-null only from setPictureInPictureActions until the next unregister.
     */
    private var mPiPActionsBroadcastReceiver: BroadcastReceiver? = null
    /**
     * True from onStop until onResume; if PiP ends while it is true, a closed event is sent in
     * addition to the restore event.
     */
    private var mIsActivityStopped: Boolean = false
    /**
     * True between onResume and onPause; PiP entry is attempted only while it is set.
     */
    private var mIsActivityResumed: Boolean = false
    /**
     * Set from the manager's event; makes leaving the app switch this screen into PiP.
     */
    private var mEnablePiPOnAppMinimized = false
    private var mSsnapFragment: SsnapFragment? = null

    private val TAG = PictureInPictureSupportedActivity::class.java.simpleName


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(View.inflate(this, R.layout.picture_in_picture_activity, null))

        // A missing extra or one that is not a Uri returns after setting the layout, so no feature
        // loads and the manager never gets this instance.
        val uri = intent.getParcelableExtra<Parcelable?>("requestUri")?.let {
            if (it is Uri) it else null
        } ?: return

        // After recreation the fragment manager may already have restored a fragment into the
        // container; capturing it lets the launch remove it before adding the new one.
        mSsnapFragment = supportFragmentManager.findFragmentById(R.id.pip_fragment_container) as? SsnapFragment
        launchSSNAPFragmentForRequest(uri)

        PictureInPictureManagerProvider.getInstance().updatePipActivity(this)
    }

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        // Entering sends PipReady. Leaving sends restore-fullscreen and drops the receiver, since
        // the buttons are gone. If the activity is already stopped, for example when PiP is
        // dismissed while in the background, PipClosed is also sent.
        if (isInPictureInPictureMode) {
            PictureInPictureManagerProvider.getInstance().dispatchPiPReadyEvent()
        } else {
            PictureInPictureManagerProvider.getInstance().dispatchRestoreFullscreenEvent()
            unregisterPiPActionsBroadcastReceiver()

            if (mIsActivityStopped) {
                PictureInPictureManagerProvider.getInstance().dispatchPiPClosedEvent()
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // A new request reuses this instance and replaces the hosted feature; an invalid extra is
        // ignored and the current feature stays.
        val uri = intent?.getParcelableExtra<Parcelable?>("requestUri")?.let {
            if (it is Uri) it else null
        } ?: return

        launchSSNAPFragmentForRequest(uri)
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // The platform calls this before onPause, so mIsActivityResumed is still true when PiP is
        // attempted.
        handleOnUserLeaveHint()
    }

    override fun onPause() {
        super.onPause()
        setIsActivityResumed(false)
    }

    override fun onResume() {
        super.onResume()
        handleOnResume()
    }

    override fun onStop() {
        setIsActivityStopped(true)
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterPiPActionsBroadcastReceiver()
        // Clearing the manager's reference stops further events from reaching this destroyed
        // instance.
        PictureInPictureManagerProvider.getInstance().updatePipActivity(null)
    }

    override fun finish() {
        super.finish()
        // Every finish, including those from the manager's close and the error screen, exits with
        // the slide-to-bottom animation.
        overridePendingTransition(R.anim.no_transition_stay, R.anim.slide_in_to_bottom)
    }

    /**
     * Passed to each launched fragment; on a load failure it adapts the default error screen.
     */
    private val mSsnapListener =
        object : MShopSsnapFeatureLifecycleListenerImpl(Debuggability()) {
            override fun onSorryScreen(
                context: Context,
                featureLaunchParameters: FeatureLaunchParameters,
                ssnapFragment: SsnapFragment,
                e: java.lang.Exception?
            ): View? {
                val activity = ssnapFragment.activity
                val sorryScreenView = super.onSorryScreen(
                    context,
                    featureLaunchParameters,
                    ssnapFragment,
                    e
                )
                // getAmazonErrorBox may find nothing, and then the button handler is skipped while
                // the view is still returned.
                val amazonErrorBox = sorryScreenView?.let { getAmazonErrorBox(it) }
                updateActivityBackgroundToWhite(activity)
                amazonErrorBox?.setButtonOnClick(1) {
                    // The error button leaves this screen and opens the home activity.
                    activity?.finish()
                    ActivityUtils.startHomeActivity(context)
                }
                return sorryScreenView
            }

            private fun updateActivityBackgroundToWhite(activity: FragmentActivity?) =
                activity?.findViewById<FrameLayout?>(R.id.pip_fragment_container)
                    ?.setBackgroundColor(this@PictureInPictureSupportedActivity.resources.getColor(R.color.white, null))
        }

    // functional methods
    fun enablePictureInPictureMode() {
        // Requests made while not resumed are dropped, not queued; the built params carry the
        // ratio and actions set so far.
        if (!mIsActivityResumed) {
            return
        }
        enterPictureInPictureMode(mPiPParamsBuilder.build())
    }

    fun setPictureInPictureActions(data: List<UserAction>) {
        // The old receiver is removed before the new one is registered, so only one is active. Its
        // filter is built from the same list as the buttons, so their broadcasts match it.
        val remoteActions = getRemoteActionsForUserActions(this, data)
        mPiPParamsBuilder = mPiPParamsBuilder.setActions(remoteActions)
        setPictureInPictureParams(mPiPParamsBuilder.build())
        unregisterPiPActionsBroadcastReceiver()
        mPiPActionsBroadcastReceiver = getBroadcastReceiverForPiPActions()
        registerReceiver(mPiPActionsBroadcastReceiver, getIntentFilterForUserActions(data))
    }

    fun updatePiPAspectRatio(rational: Rational?) {
        // A null ratio is ignored. Otherwise it is always stored but pushed to the system only
        // while already in PiP; if not, the next enterPictureInPictureMode picks it up through
        // build().
        rational ?: return

        mPiPParamsBuilder = mPiPParamsBuilder.setAspectRatio(rational)
        if (isInPictureInPictureMode) {
            setPictureInPictureParams(mPiPParamsBuilder.build())
        }
    }

    fun setIsActivityResumed(isResumed: Boolean) {
        mIsActivityResumed = isResumed
    }

    fun setIsActivityStopped(isActivityStopped: Boolean) {
        this.mIsActivityStopped = isActivityStopped
    }

    fun handleOnUserLeaveHint() {
        // When disabled, leaving the app neither sends the event nor enters PiP. When enabled, PiP
        // still requires the resumed flag.
        if (mEnablePiPOnAppMinimized) {
            PictureInPictureManagerProvider.getInstance().dispatchOnAppMinimizedEvent()
            enablePictureInPictureMode()
        }
    }

    fun handleOnResume() {
        // Removes the navigation group created by the manager's openPiPSupportedExperience before
        // the launch.
        NavigationServiceUtils.removeIVXNavigationGroup()
        setIsActivityResumed(true)
        setIsActivityStopped(false)
    }

    fun setEnablePiPOnAppMinimized(isEnabled: Boolean) {
        mEnablePiPOnAppMinimized = isEnabled
    }

    private fun unregisterPiPActionsBroadcastReceiver() {
        mPiPActionsBroadcastReceiver?.let {
            try {
                unregisterReceiver(it)
            } catch (e: java.lang.IllegalArgumentException) {
                Log.e(TAG, "Error while unregistering pip receiver", e)
            }
            mPiPActionsBroadcastReceiver = null
        }
    }

    private fun launchSSNAPFragmentForRequest(requestUri: Uri) {
        val ssnapService = ShopKitProvider.getServiceOrNull(SsnapService::class.java)
        val featureName = ssnapService.getLinkManager().getFeatureNameFromUri(requestUri)
        // The builder is reset before the availability check, so even a launch that stops early
        // drops the previous feature's ratio and actions.
        mPiPParamsBuilder = PictureInPictureParams.Builder()
        if (!ssnapService.isAvailable || featureName == null) {
            return
        }

        mSsnapFragment?.let {
            // The previous fragment is removed before the new one is added, so the container holds
            // one feature at a time.
            supportFragmentManager.beginTransaction().remove(it).commit()
        }

        val fragment = ssnapService.launchManager.fragmentForFeature(
            getFeatureLaunchParameters(featureName, requestUri),
            mSsnapListener
        )

        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.no_transition_stay, R.anim.slide_in_to_bottom,
                R.anim.no_transition_stay, R.anim.slide_in_to_bottom
            )
            .add(R.id.pip_fragment_container, fragment)
            .commit()

        mSsnapFragment = fragment
    }

    companion object {
        /**
         * The request travels as the "requestUri" extra that onCreate and onNewIntent read. The
         * enter transition is suppressed only when the caller is an AmazonActivity.
         */
        fun startInstance(context: Context, uri: Uri) {
            val intent = Intent(context, PictureInPictureSupportedActivity::class.java)
            intent.putExtra("requestUri", uri)
            context.startActivity(intent)
            if (context is AmazonActivity) {
                context.overridePendingTransition(
                    R.anim.no_transition_stay,
                    R.anim.no_transition_stay
                )
            }
        }
    }

}

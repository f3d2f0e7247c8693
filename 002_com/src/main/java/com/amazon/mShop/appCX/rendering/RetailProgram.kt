/*
 * Builds the retail chrome for one activity. The primary constructor takes every bar, tab, sheet
 * and extension controller. The secondary constructors create them, picking variants with
 * AppCXWeblabConfig and WeblabHelper checks and leaving the optional ones null. The init block
 * stores each non-null controller in a map keyed by its toString() value, wires several
 * controllers to each other, and hands this program to every registered
 * ChromeExtensionManagerAware. Lookups by type filter the map's values lazily, while lookups by id
 * read the map directly. The host then drives everything through getContentView, updateUI,
 * updateUIForIntraPage and the lifecycle, MASH and keyboard callbacks, and each of these forwards
 * to a fixed subset of controllers.
 */
package com.amazon.mShop.appCX.rendering

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.util.Consumer
import androidx.core.view.WindowInsetsCompat

import com.amazon.mShop.alexa.api.AlexaBottomBarFixedProvider
import com.amazon.mShop.alexa.api.AlexaBottomBarUIController
import com.amazon.mShop.alexa.api.AlexaFabUIController
import com.amazon.mShop.alexa.api.AlexaMusicBottomBarUIController
import com.amazon.mShop.alexa.api.AlexaUIOverlaysProvider
import com.amazon.mShop.appCX.R
import com.amazon.mShop.appCX.bottomsheet.AppCXBottomSheetController
import com.amazon.mShop.appCX.bottomsheet.NonBlockingBottomSheetController
import com.amazon.mShop.appCX.weblab.AppCXWeblabConfig
import com.amazon.mShop.canary.CanaryFragmentContainerExtension
import com.amazon.mShop.chrome.bottomSearchBar.BottomSearchBarController
import com.amazon.mShop.chrome.bottomSearchBar.BottomSearchBarService
import com.amazon.mShop.chrome.bottomtabs.BottomTabsExtensionProvider
import com.amazon.mShop.chrome.bottomtabs.BuyAgainTabController
import com.amazon.mShop.chrome.bottomtabs.CartTabController
import com.amazon.mShop.chrome.bottomtabs.ContextSwitcherTabController
import com.amazon.mShop.chrome.bottomtabs.HamburgerTabController
import com.amazon.mShop.chrome.bottomtabs.HomeTabController
import com.amazon.mShop.chrome.bottomtabs.InspireTabController
import com.amazon.mShop.chrome.bottomtabs.MeTabController
import com.amazon.mShop.chrome.extensions.ActivityManagerForChromeExtensionsImpl
import com.amazon.mShop.chrome.extensions.ChromeExtensionManager
import com.amazon.mShop.chrome.extensions.MashEventBroadcasterExtension
import com.amazon.mShop.chrome.extensions.RootViewBindable
import com.amazon.mShop.chrome.extensions.RootViewWindowInsetsController
import com.amazon.mShop.chrome.extensions.SearchScopeUpdateExtension
import com.amazon.mShop.chrome.extensions.SoftKeyboardDetectorExtension
import com.amazon.mShop.chrome.extensions.StandardChromeExtension
import com.amazon.mShop.chrome.extensions.UpdateNotificationExtension
import com.amazon.mShop.chrome.layout.ChromeLayoutManager
import com.amazon.mShop.chrome.visibility.BadgingUIControllerImpl
import com.amazon.mShop.chrome.visibility.VisibilityControllerImpl
import com.amazon.mShop.modal.controllers.ModalOverlayController
import com.amazon.mShop.modal.controllers.ModalTopNavBarController
import com.amazon.mShop.rendering.BottomFixedBarController
import com.amazon.mShop.rendering.BottomFixedSecondaryController
import com.amazon.mShop.rendering.BottomOverlayBarController
import com.amazon.mShop.rendering.BottomTabsBarV2
import com.amazon.mShop.rendering.CartSubnavBar
import com.amazon.mShop.rendering.FragmentController
import com.amazon.mShop.rendering.StrategicSubnavBar
import com.amazon.mShop.rendering.TopFixedBarController
import com.amazon.mShop.rendering.TopNavBarController
import com.amazon.mShop.rendering.TopNavFixedController
import com.amazon.mShop.rendering.TopScrollableBarController
import com.amazon.mShop.storemodes.oneTapIngress.OneTapIngressBarController
import com.amazon.mShop.weblab.WeblabHelper
import com.amazon.platform.navigation.api.state.NavigationLocationUpdateEvent
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent
import com.amazon.platform.service.ShopKitProvider
import com.google.common.collect.Iterators

import java.lang.ref.WeakReference

import kotlin.reflect.KClass

/**
 * Retail chrome program that owns the chrome controllers and extensions and exposes them
 * through a registry keyed by each extension's string form.
 */
class RetailProgram(
    activity: Activity,
    bottomTabsBarV2: BottomTabsBarV2,
    homeTabController: HomeTabController,
    meTabController: MeTabController,
    cartTabController: CartTabController,
    hamburgerTabController: HamburgerTabController,
    private val mInspireTabController: InspireTabController?,
    private val mContextSwitcherTabController: ContextSwitcherTabController?,
    private val mBuyAgainTabController: BuyAgainTabController?,
    bottomFixedBarController: BottomFixedBarController,
    bottomFixedSecondaryController: BottomFixedSecondaryController,
    bottomOverlayBarController: BottomOverlayBarController,
    private val mBottomSearchBarController: BottomSearchBarController?,
    topFixedBarController: TopFixedBarController,
    topScrollableBarController: TopScrollableBarController,
    topNavBarController: TopNavBarController,
    modalTopNavBarController: ModalTopNavBarController,
    topNavFixedController: TopNavFixedController,
    cartSubnavBar: CartSubnavBar,
    strategicSubnavBar: StrategicSubnavBar,
    appCXBottomSheetController: AppCXBottomSheetController,
    nonBlockingBottomSheetController: NonBlockingBottomSheetController,
    private val mAlexaMusicBottomBar: AlexaMusicBottomBarUIController?,
    private val mAlexaBottomBar: AlexaBottomBarUIController?,
    private val mAlexaFab: AlexaFabUIController?,
    fragmentController: FragmentController,
    modalOverlayController: ModalOverlayController,
    mashEventBroadcasterExtension: MashEventBroadcasterExtension,
    softKeyboardDetectorExtension: SoftKeyboardDetectorExtension,
    rootViewWindowInsetsController: RootViewWindowInsetsController,
    visibilityController: VisibilityControllerImpl,
    badgingUIControllerImpl: BadgingUIControllerImpl,
    searchScopeUpdateExtension: SearchScopeUpdateExtension,
    updateNotificationExtension: UpdateNotificationExtension,
    chromeLayoutManager: ChromeLayoutManager,
    oneTapIngressBarController: OneTapIngressBarController,
    canaryFragmentContainerExtension: CanaryFragmentContainerExtension,
) : AppCXProgramImpl() {
    // Builds every controller itself, but takes the four top and bottom bar controllers as
    // parameters so the same instances can be shared. When migrate-notify is enabled, the bottom
    // tabs bar and ModalTopNavBarController receive the shared bottom and top fixed bar
    // controllers. When app UI rendering is enabled, TopNavBarController receives the fixed
    // controllers and both subnav bars receive topScrollableBarController. The inspire, context
    // switcher, buy-again and bottom search bar controllers are passed as null when their checks
    // fail. mAlexaFab is null whenever the bottom search bar is enabled or its provider lookup
    // yields null.
    constructor(
        activity: Activity,
        topFixedBarController: TopFixedBarController = TopFixedBarController(),
        topNavFixedController: TopNavFixedController = TopNavFixedController(),
        bottomFixedBarController: BottomFixedBarController = BottomFixedBarController(),
        topScrollableBarController: TopScrollableBarController = TopScrollableBarController(),
    ) : this(
        activity = activity,
        bottomTabsBarV2 = if(AppCXWeblabConfig.shouldMigrateNotifyUpdated()) {
            // With the flag on, the tabs bar is handed the shared bottom fixed bar controller; the
            // else branch builds it without one.
            BottomTabsExtensionProvider().getBottomTabsBarV2(bottomFixedBarController)
        } else {
            BottomTabsExtensionProvider().getBottomTabsBarV2()
        },
        HomeTabController(),
        meTabController = MeTabController(),
        cartTabController = CartTabController(),
        hamburgerTabController = HamburgerTabController(),
        mInspireTabController =
            if (InspireTabController.isEnabled() && WeblabHelper.isInspireTabEnabled()
            ) {
                // Logs only on this branch, which runs when both the controller's own isEnabled()
                // check and the WeblabHelper check pass.
                Log.d(
                    RetailProgram::class.java.simpleName,
                    "Inspire BullsEye ADDING CONTROLLER",
                )
                // The treatment is read once here and passed into the controller at construction.
                InspireTabController(WeblabHelper.getInspireTabWeblabTreatment())
            } else {
                null
            },
        mContextSwitcherTabController =
            if (ContextSwitcherTabController.isEnabled()
            ) {
                ContextSwitcherTabController()
            } else {
                null
            },
        mBuyAgainTabController =
            if (BuyAgainTabController.isEnabled()
            ) {
                BuyAgainTabController()
            } else {
                null
            },
        bottomFixedBarController = bottomFixedBarController,
        BottomFixedSecondaryController(),
        BottomOverlayBarController(),
        mBottomSearchBarController =
            if (ShopKitProvider.getService(BottomSearchBarService::class.java)
                    .isBottomSearchBarSupported() && WeblabHelper.triggerSearchBarAtBottomWeblab()
            ) {
                // Requires both that the service reports the bottom search bar as supported and
                // that triggerSearchBarAtBottomWeblab() returns true. Otherwise the field stays
                // null and every mBottomSearchBarController?. call below does nothing.
                BottomSearchBarController()
            } else {
                null
            },
        topFixedBarController = topFixedBarController,
        topScrollableBarController = topScrollableBarController,
        topNavBarController =
            if (AppCXWeblabConfig.shouldEnableAppUIRendering()) {
                // The two controllers passed here are the same instances later kept in
                // mTopFixedBarController and mTopNavFixedController, so this nav bar and those
                // fields work on shared objects.
                TopNavBarController(topFixedBarController, topNavFixedController)
            } else {
                TopNavBarController()
            },
        modalTopNavBarController =
            if (AppCXWeblabConfig.shouldMigrateNotifyUpdated()) {
                ModalTopNavBarController(topFixedBarController)
            } else {
                ModalTopNavBarController()
            },
        topNavFixedController = topNavFixedController,
        cartSubnavBar =
            if (AppCXWeblabConfig.shouldEnableAppUIRendering()) {
                CartSubnavBar(topScrollableBarController)
            } else {
                CartSubnavBar()
            },
        strategicSubnavBar =
            if (AppCXWeblabConfig.shouldEnableAppUIRendering()) {
                StrategicSubnavBar(topScrollableBarController)
            } else {
                StrategicSubnavBar()
            },
        AppCXBottomSheetController(),
        NonBlockingBottomSheetController(),
        mAlexaMusicBottomBar =
            ShopKitProvider.getServiceOrNull(AlexaBottomBarFixedProvider::class.java)?.createAlexaMusicBottomBar(),
        mAlexaBottomBar =
            ShopKitProvider.getServiceOrNull(AlexaUIOverlaysProvider::class.java)?.createAlexaBottomBar(),
        mAlexaFab =
            if (ShopKitProvider.getService(BottomSearchBarService::class.java).isBottomSearchBarEnabled())
                null
            else
                ShopKitProvider.getServiceOrNull(AlexaUIOverlaysProvider::class.java)?.createAlexaFab(),
        FragmentController(),
        ModalOverlayController(),
        MashEventBroadcasterExtension(),
        SoftKeyboardDetectorExtension(),
        RootViewWindowInsetsController(),
        VisibilityControllerImpl(),
        BadgingUIControllerImpl(),
        SearchScopeUpdateExtension(),
        UpdateNotificationExtension(),
        ChromeLayoutManager(),
        OneTapIngressBarController(),
        CanaryFragmentContainerExtension(),
    )

    // Delegates with freshly created bar controllers, the same as the defaults of the constructor
    // above.
    constructor(
        activity: Activity,
    ) : this(
        activity = activity,
        topFixedBarController = TopFixedBarController(),
        topNavFixedController = TopNavFixedController(),
        bottomFixedBarController = BottomFixedBarController(),
        topScrollableBarController = TopScrollableBarController(),
    )

    // Held weakly. It is read only once, in init, while the activity constructor parameter still
    // keeps the activity reachable.
    private val mActivityWeakReference: WeakReference<Activity>
    // Maps each controller's toString() value to the controller. HashMap iteration order, not
    // insertion order, decides which entry a type lookup sees first.
    private val mRegistry: HashMap<String, Any> = HashMap()

    // These initializers run in declaration order before the init block at the end of the class,
    // which relies on every field already being assigned when it registers and wires them.
    private val mBottomTabsBarV2: BottomTabsBarV2 = bottomTabsBarV2
    private val mHomeTabController: HomeTabController = homeTabController
    private val mCartTabController: CartTabController = cartTabController
    private val mMeTabController: MeTabController = meTabController
    private val mHamburgerTabController: HamburgerTabController = hamburgerTabController
    private val mBottomFixedBarController: BottomFixedBarController = bottomFixedBarController
    private val mBottomFixedSecondaryController: BottomFixedSecondaryController = bottomFixedSecondaryController
    private val mBottomOverlayBarController: BottomOverlayBarController = bottomOverlayBarController
    private val mTopFixedBarController: TopFixedBarController = topFixedBarController
    private val mTopScrollableBarController: TopScrollableBarController = topScrollableBarController
    private val mTopNavBarController: TopNavBarController = topNavBarController
    private val mModalTopNavBarController: ModalTopNavBarController = modalTopNavBarController
    private val mTopNavFixedController: TopNavFixedController = topNavFixedController
    private val mCartSubnavBar: CartSubnavBar = cartSubnavBar
    private val mStrategicSubnavBar: StrategicSubnavBar = strategicSubnavBar
    private val mAppCXBottomSheetController: AppCXBottomSheetController = appCXBottomSheetController
    private val mNonBlockingBottomSheetController: NonBlockingBottomSheetController = nonBlockingBottomSheetController
    private val mFragmentController: FragmentController = fragmentController
    private val mModalOverlayController: ModalOverlayController = modalOverlayController
    private val mMashEventBroadcasterExtension: MashEventBroadcasterExtension = mashEventBroadcasterExtension
    private val mSoftKeyboardDetectorExtension: SoftKeyboardDetectorExtension = softKeyboardDetectorExtension
    private val mRootViewWindowInsetsController: RootViewWindowInsetsController = rootViewWindowInsetsController
    private val mVisibilityController: VisibilityControllerImpl = visibilityController
    private val mBadgingUIControllerImpl: BadgingUIControllerImpl = badgingUIControllerImpl
    private val mSearchScopeUpdateExtension: SearchScopeUpdateExtension = searchScopeUpdateExtension
    private val mUpdateNotificationExtension: UpdateNotificationExtension = updateNotificationExtension
    private val mChromeLayoutManager: ChromeLayoutManager = chromeLayoutManager
    private val mOneTapIngressBarController: OneTapIngressBarController = oneTapIngressBarController
    private val mCanaryFragmentContainerExtension: CanaryFragmentContainerExtension = canaryFragmentContainerExtension

    /**
     * Retrieves the first registered extension of the given type, or null if there is none.
     */
    override fun <T> getExtension(clazz: Class<T>): T? {
        // getExtensions returns a lazy view, so each iterator() call below filters the registry
        // afresh. Because the map is not modified in between, the second call yields the same
        // first match that hasNext() found.
        val result: Iterable<T> = getExtensions(clazz)
        return if (result.iterator().hasNext()) {
            result.iterator().next()
        } else null
    }

    // Looks up by the enum constant's name, so it finds only a controller whose toString() equals
    // that name.
    override fun <T> getExtension(extensionId: StandardChromeExtension): T? {
        return getExtension(extensionId.name)
    }

    // The cast is unchecked. A missing id gives null, but an entry of another type is not caught
    // here; it surfaces as a cast failure where the caller uses it as T.
    override fun <T> getExtension(extensionId: String): T? {
        return mRegistry[extensionId] as T?
    }

    /**
     * Retrieves all registered extensions that are instances of the given type.
     */
    override fun <T> getExtensions(clazz: Class<T>): Iterable<T> {
        // Returns a new Iterable whose iterators wrap Guava's Iterators.filter over the live
        // registry values, keeping only instances of clazz. Nothing is copied, so results reflect
        // the registry at iteration time, and a type with no match yields an empty sequence.
        return Iterable {
            @Suppress("UNCHECKED_CAST")
            (Iterators.filter(
                mRegistry.values.iterator(),
                clazz as Class<Any>,
            ) as Iterator<T>)
        }
    }

    /**
     * Passes every registered extension of the given type to the consumer.
     */
    override fun <T> execute(
        clazz: Class<T>,
        consumer: Consumer<T>,
    ) {
        // The consumer is called once per matching controller, in registry iteration order. With
        // no match it is never called.
        for (extension in getExtensions(clazz)) {
            consumer.accept(extension)
        }
    }

    /**
     * Invoke the given block on all registered by-type extensions.
     *
     * @return `true` if at least one match was found.
     */
    override fun <T> invoke(
        clazz: Class<T>,
        block: (T) -> Unit,
    ): Boolean {
        // Stays false when no registered controller is an instance of clazz, so the caller can
        // tell that the block never ran.
        var found = false
        for (extension in getExtensions(clazz)) {
            block(extension)
            found = true
        }
        return found
    }

    // Overload for Kotlin classes that forwards to the Java-class version through clazz.java.
    override fun <T : Any> invoke(
        clazz: KClass<T>,
        block: (T) -> Unit,
    ): Boolean = invoke(clazz.java, block)

    /**
     * Activity lifecycle events
     */
    fun onResume() {
        // Of all the controllers, only the cart tab controller receives resume and pause.
        mCartTabController.onResume()
    }

    fun onPause() {
        mCartTabController.onPause()
    }

    // Window attach and detach go only to the MASH event broadcaster.
    fun onAttachedToWindow() {
        mMashEventBroadcasterExtension.onAttachedToWindow()
    }

    fun onDetachedFromWindow() {
        mMashEventBroadcasterExtension.onDetachedFromWindow()
    }

    // The trim level is passed through unchanged to the fragment controller.
    fun onTrimMemory(level: Int) {
        mFragmentController.OnTrimMemory(level)
    }

    fun getContentView(context: Context): View {
      // Inflated without a parent, so the caller must attach the returned view itself.
      val rootView =
            LayoutInflater.from(context).inflate(R.layout.root_layout, null) as ViewGroup
        // Each call looks up the controller's container by its rootViewId inside this layout. A
        // controller whose id is missing from root_layout is skipped without error; the others are
        // bound in the order listed.
        attachToRoot(rootView, mSoftKeyboardDetectorExtension, context)
        attachToRoot(rootView, mModalOverlayController, context)
        attachToRoot(rootView, mAppCXBottomSheetController, context)
        attachToRoot(rootView, mBottomFixedBarController, context)
        attachToRoot(rootView, mBottomFixedSecondaryController, context)
        attachToRoot(rootView, mBottomOverlayBarController, context)
        attachToRoot(rootView, mFragmentController, context)
        attachToRoot(rootView, mNonBlockingBottomSheetController, context)
        attachToRoot(rootView, mRootViewWindowInsetsController, context)
        attachToRoot(rootView, mTopFixedBarController, context)
        attachToRoot(rootView, mTopScrollableBarController, context)

        return rootView
    }

    private fun attachToRoot(
        parentView: ViewGroup,
        view: RootViewBindable?,
        context: Context,
    ) {
        if (view == null) {
            return
        }
        // findViewById searches parentView itself and all its descendants for the id the
        // controller declares.
        val rootView = parentView.findViewById<ViewGroup>(view.rootViewId)
        // A null result leaves the controller unbound and raises no error.
        if (rootView != null) {
            view.attachToRoot(rootView, context)
        }
    }

    fun updateUI(event: NavigationStateChangeEvent) {
        // Called first, ahead of mFragmentController.updateUI, to keep the before-fragment-changes
        // contract of the method it calls.
        mSearchScopeUpdateExtension.updateUIBeforeFragmentChanges(event)

        // Call updateUI() for handling UI updates
        mFragmentController.updateUI(event, true)
        // The remaining controllers update after the fragment controller, in this fixed order. The
        // optional ones are skipped when null.
        mBottomTabsBarV2.updateUI(event)
        mMeTabController.updateUI(event)
        mBottomFixedBarController.updateUI(event)
        mCartSubnavBar.updateUI(event)
        mModalTopNavBarController.updateUI(event)
        mRootViewWindowInsetsController.updateUI(event)
        mStrategicSubnavBar.updateUI(event)
        mTopNavFixedController.updateUI(event)
        mTopScrollableBarController.updateUI(event)
        mBottomSearchBarController?.updateUI(event)
        mOneTapIngressBarController.updateUI(event)
        mAlexaMusicBottomBar?.updateUI(event)
        mAlexaBottomBar?.updateUI(event)
        mAlexaFab?.updateUI(event)
    }

    // Intra-page location updates reach only these three controllers; the others react only to
    // full navigation state changes through updateUI.
    fun updateUIForIntraPage(event: NavigationLocationUpdateEvent) {
        mModalTopNavBarController.updateUIForIntraPage(event)
        mTopNavFixedController.updateUIForIntraPage(event)
        mBottomSearchBarController?.updateUIForIntraPage(event)
    }

    override fun onReceiveMashEvent(
        eventType: String?,
        mashEventString: String?,
    ) {
        // MASH events go to the bottom tabs bar, the optional bottom search bar and the one-tap
        // ingress bar, in that order; no other controller receives them here.
        mBottomTabsBarV2.onReceiveMashEvent(eventType, mashEventString)
        mBottomSearchBarController?.onReceiveMashEvent(eventType, mashEventString)
        mOneTapIngressBarController.onReceiveMashEvent(eventType, mashEventString)
    }

    override fun updateMeTabNotificationBadge() {
        // Badge refresh is delegated entirely to the me tab controller.
        mMeTabController.updateNotificationBadge()
    }

    override fun onWindowInsetsApplied(
        rootView: View,
        windowInsets: WindowInsetsCompat,
    ) {
        // Insets go only to the soft keyboard detector, together with the root view they were
        // applied to.
        mSoftKeyboardDetectorExtension.onWindowInsetsApplied(rootView, windowInsets)
    }

    override fun onSoftKeyboardOpened(): Runnable? {
        // The one-tap bar is notified first. Only the bottom tabs bar's Runnable, which may be
        // null, is returned to the caller.
        mOneTapIngressBarController.onSoftKeyboardOpened()
        return mBottomTabsBarV2.onSoftKeyboardOpened()
    }

    /**
     * Registers the extension under the given id; null extensions are skipped.
     */
    private fun registerExtension(
        extensionId: String,
        extension: Any?,
    ) {
        if (extension == null) {
            return
        }
        // An existing key is overwritten, so if two controllers have the same toString() value,
        // the one registered later wins.
        mRegistry[extensionId] = extension
    }

    // Runs after every property initializer above, so all fields are set when it starts.
    // Registration must finish before the execute call near the end, which reaches only
    // controllers already in the registry.
    init {
        mActivityWeakReference = WeakReference(activity)

        // For a null optional controller, toString() gives the key "null", but registerExtension
        // drops the entry, so nothing is stored for it.
        registerExtension(mAlexaMusicBottomBar.toString(), mAlexaMusicBottomBar)
        registerExtension(mAlexaBottomBar.toString(), mAlexaBottomBar)
        registerExtension(mAlexaFab.toString(), mAlexaFab)
        registerExtension(mBottomTabsBarV2.toString(), mBottomTabsBarV2)
        registerExtension(mHomeTabController.toString(), mHomeTabController)
        registerExtension(mCartTabController.toString(), mCartTabController)
        registerExtension(mMeTabController.toString(), mMeTabController)
        registerExtension(mHamburgerTabController.toString(), mHamburgerTabController)
        registerExtension(mInspireTabController.toString(), mInspireTabController)
        registerExtension(mContextSwitcherTabController.toString(), mContextSwitcherTabController)
        registerExtension(mBuyAgainTabController.toString(), mBuyAgainTabController)
        // Links the fixed top nav to the top nav bar in the middle of registration. This call does
        // not touch the registry.
        mTopNavFixedController.setTopNavBarController(mTopNavBarController)
        registerExtension(mBottomFixedBarController.toString(), mBottomFixedBarController)
        registerExtension(mBottomFixedSecondaryController.toString(), mBottomFixedSecondaryController)
        registerExtension(mBottomOverlayBarController.toString(), mBottomOverlayBarController)
        registerExtension(mTopFixedBarController.toString(), mTopFixedBarController)
        registerExtension(mTopScrollableBarController.toString(), mTopScrollableBarController)
        registerExtension(mTopNavBarController.toString(), mTopNavBarController)
        registerExtension(mModalTopNavBarController.toString(), mModalTopNavBarController)
        registerExtension(mTopNavFixedController.toString(), mTopNavFixedController)
        registerExtension(mBottomSearchBarController.toString(), mBottomSearchBarController)
        registerExtension(mCartSubnavBar.toString(), mCartSubnavBar)
        registerExtension(mStrategicSubnavBar.toString(), mStrategicSubnavBar)
        registerExtension(mAppCXBottomSheetController.toString(), mAppCXBottomSheetController)
        registerExtension(mNonBlockingBottomSheetController.toString(), mNonBlockingBottomSheetController)
        registerExtension(mFragmentController.toString(), mFragmentController)
        registerExtension(mModalOverlayController.toString(), mModalOverlayController)
        registerExtension(mMashEventBroadcasterExtension.toString(), mMashEventBroadcasterExtension)
        registerExtension(mSoftKeyboardDetectorExtension.toString(), mSoftKeyboardDetectorExtension)
        registerExtension(mRootViewWindowInsetsController.toString(), mRootViewWindowInsetsController)
        registerExtension(mVisibilityController.toString(), mVisibilityController)
        registerExtension(mBadgingUIControllerImpl.toString(), mBadgingUIControllerImpl)
        registerExtension(mSearchScopeUpdateExtension.toString(), mSearchScopeUpdateExtension)
        registerExtension(mUpdateNotificationExtension.toString(), mUpdateNotificationExtension)
        registerExtension(mChromeLayoutManager.toString(), mChromeLayoutManager)
        registerExtension(mOneTapIngressBarController.toString(), mOneTapIngressBarController)
        registerExtension(
            mCanaryFragmentContainerExtension.toString(),
            mCanaryFragmentContainerExtension,
        )

        // The lambda defers the lookup, so the subnav bars resolve extensions by type on demand
        // against the live registry, getting the first match in HashMap order.
        val dependencies =
            RetailProgramDependencies { clazz -> this@RetailProgram.getExtension(clazz) }
        mCartSubnavBar.setScopedDependencies(dependencies)
        mStrategicSubnavBar.setScopedDependencies(dependencies)

        // The weak reference still resolves to the activity here, because the constructor
        // parameter keeps it reachable during init.
        mMashEventBroadcasterExtension.setActivityManagerForChromeExtensions(
            ActivityManagerForChromeExtensionsImpl(mActivityWeakReference.get()),
        )

        // Passes this program to every registered controller that implements
        // ChromeExtensionManagerAware, so those controllers can query the registry themselves
        // later.
        execute(ChromeExtensionManager.ChromeExtensionManagerAware::class.java) { aware -> aware.setChromeExtensionManager(this) }

        // Setup Controllers
        mFragmentController.setTopScrollableBarController(mTopScrollableBarController)
        // The visibility controller receives the same top nav bar, bottom tabs bar and strategic
        // subnav instances that are registered above and updated in updateUI.
        mVisibilityController.setTopNavBarController(mTopNavBarController)
        mVisibilityController.setBottomTabsBar(mBottomTabsBarV2)
        mVisibilityController.setStrategicSubnavBar(mStrategicSubnavBar)
    }
}

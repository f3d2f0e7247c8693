/*
 * Builds a credit card search from a lifecycle owner and a scan listener. build() loads the native
 * library and maps the current display rotation to a screen orientation. From the orientation,
 * listener and callback executor it makes a CreditCardManager, wraps that in a
 * CreditCardFrameProcessor, and hands it to a new CreditCardSearchImpl with the provider's
 * executors and camera manager. setCreditCardScanEventListener must be called before build(), or
 * reading the lateinit listener throws UninitializedPropertyAccessException. bindToLifecycle is
 * optional; without it the search gets a null lifecycle and nothing stops it on pause.
 */
package com.amazon.vsearch.lens.core.internal.search.camera.creditcard

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import android.view.Surface
import android.view.WindowManager
import androidx.lifecycle.LifecycleOwner
import com.amazon.vsearch.lens.api.camerasearch.creditcard.CreditCardScanEventListener
import com.amazon.vsearch.lens.api.camerasearch.creditcard.CreditCardSearch
import com.amazon.vsearch.lens.api.camerasearch.creditcard.CreditCardSearchBuilder
import com.amazon.vsearch.lens.core.internal.search.camera.CameraSearchInternalsProvider
import com.amazon.vsearch.lens.creditcard.CreditCardManager
import com.amazon.vsearch.lens.creditcard.CreditCardManagerBuilder
import com.amazon.vsearch.lens.utils.ResettableSessionIDHolder
import java.io.IOException
import java.util.concurrent.Executor

/**
 * Implementation of CreditCardSearchBuilder
 */
class CreditCardSearchBuilderImpl(
    private val cameraSearchInternalsProvider: CameraSearchInternalsProvider
) : CreditCardSearchBuilder {

    /**
     * Made once per builder and passed to every search this builder creates, so those searches
     * share one session ID; each search resets it when it starts.
     */
    private val sessionIDHolder = ResettableSessionIDHolder()
    /**
     * Stays null unless bindToLifecycle is called, and a null value turns off lifecycle
     * observation in the built search.
     */
    private var lifecycleOwner: LifecycleOwner? = null
    private lateinit var creditCardScanEventListener: CreditCardScanEventListener

    /**
     * Returns this for chaining, and calling it again replaces the earlier owner.
     */
    override fun bindToLifecycle(owner: LifecycleOwner): CreditCardSearchBuilder {
        this.lifecycleOwner = owner
        return this
    }

    /**
     * The return type is the implementation class, narrower than the interface's builder type.
     */
    override fun setCreditCardScanEventListener(creditCardEventListener: CreditCardScanEventListener): CreditCardSearchBuilderImpl {
        this.creditCardScanEventListener = creditCardEventListener
        return this
    }

    /**
     * Creates a CreditCardSearch object and connects it to a lifecycle
     */
    @Throws(IOException::class)
    override fun build(): CreditCardSearch {
        // Runs on every build; the JVM loads a given library only once per class loader, so later
        // calls do nothing.
        try {
            // load libA9VSMobile.so
            System.loadLibrary("A9VSMobile")
        } catch (e: UnsatisfiedLinkError) {
            // The link error is turned into an IllegalStateException, not the IOException this
            // method declares.
            throw IllegalStateException(
                "A9VSMobile wasn't loaded properly. Check if libA9VSMobile.so is attached to the APK",
                e
            )
        }

        // The orientation is read once at build time, so a later rotation does not reach the
        // manager.
        val orientation =
            getCurrentScreenOrientation(cameraSearchInternalsProvider.provideContext())
        // The same callback executor goes to the manager here and to the search below.
        val creditCardManager = createCreditCardManager(
            cameraSearchInternalsProvider.provideContext(),
            orientation,
            creditCardScanEventListener,
            cameraSearchInternalsProvider.provideCallbackExecutor()
        )

        // Create a creditCardProcessor
        val creditCardFrameProcessor = CreditCardFrameProcessor(creditCardManager)

        // Initialize CreditCardSearch
        val creditCardSearch = CreditCardSearchImpl(
            cameraSearchInternalsProvider.provideBackgroundExecutor(),
            cameraSearchInternalsProvider.provideCallbackExecutor(),
            cameraSearchInternalsProvider.provideCameraManager(),
            lifecycleOwner?.lifecycle,
            sessionIDHolder,
            creditCardFrameProcessor
        )

        // The search is returned unstarted; the caller must call start().
        return creditCardSearch
    }

    companion object {
        /**
         * Function to map the 0, 90, 180, 270 degree display rotation value to a screen orientation
         *
         * @return ActivityInfo screen orientation value corresponding to the device rotation
         */
        private fun getCurrentScreenOrientation(context: Context): Int {
            // On API 30 and up the context's display is used, and a null display counts as
            // rotation 0, which gives portrait.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Rotations 0 and 180 both give portrait, 90 gives landscape, 270 gives reverse
                // landscape, and any other value gives portrait.
                return when (context.display?.rotation ?: 0) {
                    Surface.ROTATION_0 -> {
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                    Surface.ROTATION_90 -> {
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    }
                    Surface.ROTATION_180 -> {
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                    Surface.ROTATION_270 -> {
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    }
                    else -> {
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                }
            }
            // Below API 30 the rotation comes from the window manager's default display, with the
            // same mapping as above.
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            return when (windowManager.defaultDisplay.rotation) {
                Surface.ROTATION_0 -> {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
                Surface.ROTATION_90 -> {
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
                Surface.ROTATION_180 -> {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
                Surface.ROTATION_270 -> {
                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                }
                else -> {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
        }

        /**
         * Create a credit card reader manager
         *
         * @param context context
         * @param screenOrientation screen Orientation
         * @param creditCardScanEventListener credit card event listener
         * @param callbackExecutor callBackExecutor
         * @return returns a credit card manager instance
         */
        @Throws(IOException::class)
        internal fun createCreditCardManager(
            context: Context,
            screenOrientation: Int,
            creditCardScanEventListener: CreditCardScanEventListener,
            callbackExecutor: Executor
        ): CreditCardManager {
            // Any IOException from the manager builder passes out through build().
            return CreditCardManagerBuilder()
                .context(context)
                .orientation(screenOrientation)
                .callBackExecutor(callbackExecutor)
                .creditCardScanEventListener(creditCardScanEventListener)
                .build()
        }
    }
}

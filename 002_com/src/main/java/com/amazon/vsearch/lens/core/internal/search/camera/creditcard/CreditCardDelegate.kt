/*
 * Takes the credit card reader callbacks that this class overrides from its base class and
 * re-posts each one as a task on the callback executor, so the listener runs there and not on the
 * calling thread. Each override maps one reader event to one listener method. No state is kept
 * between calls, and listener calls run in whatever order the executor gives them.
 */
package com.amazon.vsearch.lens.core.internal.search.camera.creditcard

import com.a9.vs.mobile.library.impl.jni.CreditCardInfo
import com.a9.vs.mobile.library.impl.jni.FenbeRixDelegateBase
import com.amazon.vsearch.lens.api.camerasearch.creditcard.CreditCardScanEventListener
import com.amazon.vsearch.lens.api.camerasearch.creditcard.LensCreditCardResult
import java.util.concurrent.Executor

/**
 * Delegate that forwards credit card reader events to the listener on the callback executor
 */
class CreditCardDelegate(
    private val creditCardScanEventListener: CreditCardScanEventListener,
    private val callbackExecutor: Executor
) : FenbeRixDelegateBase() {

    /**
     * The line count is passed to the listener unchanged.
     */
    override fun detectCard(cardLines: Int) {
        callbackExecutor.execute {
            creditCardScanEventListener.onDetectedCardLines(cardLines)
        }
    }

    override fun recognizeCreditCard(creditCardInfo: CreditCardInfo) {
        // The result is wrapped on the calling thread before the hand-off, so the posted task
        // captures only the wrapper.
        val lensCreditCardResult = LensCreditCardResult(creditCardInfo)
        callbackExecutor.execute {
            creditCardScanEventListener.onRecognizedCreditCard(lensCreditCardResult)
        }
    }

    override fun detectCardPromising() {
        callbackExecutor.execute {
            creditCardScanEventListener.onPromisingCardDetection()
        }
    }

    override fun detectCardStabilized() {
        callbackExecutor.execute {
            creditCardScanEventListener.onStabilizedCardDetection()
        }
    }

    override fun detectBlackScreen() {
        callbackExecutor.execute {
            creditCardScanEventListener.onDetectBlackScreen()
        }
    }

    override fun detectDarkScene() {
        callbackExecutor.execute {
            creditCardScanEventListener.onDetectDarkScene()
        }
    }
}

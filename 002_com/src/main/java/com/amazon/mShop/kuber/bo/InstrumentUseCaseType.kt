package com.amazon.mShop.kuber.bo

/**
 * Diff instruments can be available in the wallet of the User. Depending on the
 * use case from which request is being triggered the respective [InstrumentProcessorInterface] is triggered.
 */
enum class InstrumentUseCaseType {
    /**
     * The factory compares requests against this constant's name, so renaming it changes the
     * accepted use case string.
     */
    UPI
}

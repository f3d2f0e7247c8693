package com.amazon.unl.download

/**
 * What a download does when its target file exists already.
 */
enum class OverridePolicy {
    Override,
    Skip
}

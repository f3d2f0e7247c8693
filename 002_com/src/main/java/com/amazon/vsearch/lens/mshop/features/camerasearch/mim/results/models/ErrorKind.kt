package com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results.models

/**
 * Errors that can occur in the different MIM layers
 */
enum class ErrorKind {
    /**
     * Renaming a constant changes its name() and what valueOf() accepts.
     */
    InternalError,
    NetworkAvailabilityError,
    ImageAvailabilityError,
    UnsupportedResults,
    NoResults,
    Timeout,
    NoFSEID,
    NoQueryID,
    NoLensManager,
    InvalidInitialState,
    InvalidReformulationInput,
    SCXResultsError,
    SearchEntryError
}

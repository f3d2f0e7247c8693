/*
 * Builds a lifecycle-scoped model that picks one of two result controllers from its launch Bundle
 * and exposes that controller's search bar and results streams. The nested factory parses the
 * Bundle. If reformulation params can be read from it, the model runs in reformulation mode;
 * otherwise it reads initial-screen params. The search bar state, results state and initSearch all
 * forward to the chosen controller, and the controller is released when the model is cleared.
 */
package com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results.models

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.amazon.vsearch.lens.api.LensManager
import com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results.viewcontrollers.InitialResultsController
import com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results.viewcontrollers.ReformulationResultsViewController
import com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results.viewcontrollers.ResultsViewController

class ResultsViewModel private constructor(
    val isInReformulationMode: Boolean,
    val reformulationQueryParams: MIMReformulationQueryParams? = null,
    val mimInitialResultsScreenParams: MIMInitialResultsScreenParams? = null,
    private val lensManager: LensManager?
) : ViewModel() {
    /**
     * Assigned once in init from isInReformulationMode, so the controller kind is fixed for the
     * model's whole life.
     */
    private val viewController: ResultsViewController

    companion object {
        /**
         * A null bundle fails the require with IllegalArgumentException. On this path exactly one
         * param object is passed. A non-null reformulation result gives true plus reformulation
         * params, with the initial params left null; otherwise it gives false plus the initial
         * params.
         */
        fun extractResultsParamFromBundle(bundle: Bundle?, lensManager: LensManager?): ResultsViewModel {
            require(bundle != null) {
                "bundle == null"
            }
            val reformulationQueryParams = MIMReformulationQueryParams.fromBundle(bundle)
            return reformulationQueryParams?.let {
                ResultsViewModel(
                    true,
                    it,
                    lensManager = lensManager
                )
            }
                ?: ResultsViewModel(false, mimInitialResultsScreenParams = MIMInitialResultsScreenParams.fromBundle(bundle), lensManager = lensManager)
        }

        /**
         * Needed because the constructor is private, so ViewModelProvider can only build the model
         * through this factory with the Bundle and manager.
         */
        class ResultsViewModelFactory(private val param: Bundle?, private val lensManager: LensManager?) : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                if (modelClass == ResultsViewModel::class.java) {
                    @Suppress("UNCHECKED_CAST")
                    return extractResultsParamFromBundle(param, lensManager) as T
                }
                // Any other requested class fails here rather than being built.
                throw IllegalStateException("ResultsViewModelFactory can only used to create ResultsViewModel")
            }
        }
    }

    init {
        viewController = if (!isInReformulationMode) {
            InitialResultsController(mimInitialResultsScreenParams, lensManager)
        } else {
            ReformulationResultsViewController(lensManager, reformulationQueryParams)
        }
    }

    /**
     * The getter calls the controller on every access; nothing is cached in this class.
     */
    public val searchBarState: LiveData<SearchBarState>
        get() = viewController.searchBarState()

    public val resultsViewState: LiveData<ResultsViewState>
        get() = viewController.resultsViewState()

    public fun initSearch() {
        viewController.initSearch()
    }

    /**
     * Runs cleanup after super.onCleared, once the owning scope ends, so the controller is torn
     * down with the model.
     */
    protected override fun onCleared() {
        super.onCleared()
        viewController.cleanup()
    }
}

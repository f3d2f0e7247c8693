/*
 * Downloads the lighting (IBL) file for eyewear try-on on an io thread and handles the results on
 * a new thread. Each emitted file is stored in iblFilamentFile, and on completion the stored file
 * is passed to the presenter's onIBLSuccess. Any error goes to the presenter's onErrorLoading
 * instead.
 */
package com.a9.fez.vtoeyewear

import android.content.Context

import com.a9.fez.base.BaseARRepository

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

class VTOEyewearRepository(context: Context?, ingressProductAsin: String?) : BaseARRepository<VTOEyewearContract.Presenter>(context, ingressProductAsin), VTOEyewearContract.Repository {
    override fun downloadVTOIBLFilament(view: VTOEyewearContract.View) {
        a9VSS3Service.fetchIBLFilament(
                "IBL_VTOG_filament",
                "https://cdn.example/ar/IBL_VTOG_filament.zip",
                "IBL_VTOG_filament.tar")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(object : Observer<File> {
                    override fun onSubscribe(disposable: Disposable) {}
                    // If several files are emitted, the last one is what onComplete reports.
                    override fun onNext(file: File) {
                        iblFilamentFile = file
                    }

                    override fun onError(throwable: Throwable) {
                        presenter.onErrorLoading()
                    }

                    override fun onComplete() {
                        // Runs off the main thread and passes on whatever iblFilamentFile holds at
                        // that point.
                        presenter.onIBLSuccess(iblFilamentFile)
                    }
                })
    }
}

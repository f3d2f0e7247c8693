/*
 * Downloads the lipstick lighting file on an I/O thread and keeps each emitted file in the
 * inherited iblFilamentFile field. When the stream completes, it passes that stored file to the
 * presenter, and any error goes to onErrorLoading instead.
 */
package com.a9.fez.vtolipstick.livemode

import android.content.Context

import com.a9.fez.base.BaseARRepository

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

class VTOLipstickLiveModeRepository(context: Context, ingressASIN: String) :
    BaseARRepository<VTOLipstickLiveModePresenter>(context, ingressASIN) {

    fun downloadVTOLipstickIBLFilament() {
        a9VSS3Service.fetchIBLFilament(
            "IBL_VTOLip_filament",
            "https://assets.example/ARProductPreview/IBL_VTOLip_filament.zip",
            "IBL_VTOLip_filament.tar"
        )
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.newThread()).subscribe(object : Observer<File> {
                override fun onComplete() {
                    // Passes the field saved in onNext, so if nothing was emitted, whatever the
                    // field already held is passed.
                    presenter.onIBLSuccess(iblFilamentFile)
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(iblFilamentFile: File) {
                    // The qualified this writes the repository's field, not the parameter with the
                    // same name.
                    this@VTOLipstickLiveModeRepository.iblFilamentFile = iblFilamentFile
                }

                override fun onError(e: Throwable) {
                    presenter.onErrorLoading()
                }

            })
    }

}

/*
 * Retrofit call that GETs an absolute URL and emits the raw response as a Single.
 */
package com.a9.fez.vtolipstick.datalayer

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

interface FileDownloaderService {
    @GET
    fun download(@Url url: String): Single<Response<ResponseBody>>
}

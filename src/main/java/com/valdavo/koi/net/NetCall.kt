package com.valdavo.koi.net

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

fun <T> Call<KoiBaseResponse<T>>.enqueueWithCallbacks(
    success: (response: KoiBaseResponse<T>) -> Unit,
    fail: (netError: KoiNetError) -> Unit = {}
) {
    // Three failure routes reach fail: the failure callback, a non-success branch of isSuccessful, and a
    // null or unsuccessful body.
    this.enqueue(object : Callback<KoiBaseResponse<T>> {
        override fun onFailure(call: Call<KoiBaseResponse<T>>, t: Throwable) {
            fail(KoiNetError.fromThrowable(t))
        }

        override fun onResponse(call: Call<KoiBaseResponse<T>>, response: Response<KoiBaseResponse<T>>) {
            if (response.isSuccessful) { //http状态码成功
                response.body()?.let { body  ->
                    if (body.isSuccessful()) {
                        success(body)
                    } else {
                        fail(KoiNetError.httpError(body.code, body.msg))
                    }

                } ?: run {
                    fail(KoiNetError.bodyNullError())
                }
            } else {
                // Here code() and message() supply the code and message.
                fail(KoiNetError.serverError(response.code(), response.message()))
            }
        }
    })
}

/**
 * Runs execute() on the calling thread, so keep it off the main thread.
 */
fun <T> Call<KoiBaseResponse<T>>.executeWithCallbacks(
    success: (data: KoiBaseResponse<T>) -> Unit,
    fail: (netError: KoiNetError) -> Unit = {}
) {
    // success() is inside the try, so an exception thrown by the success callback is also reported
    // through fail.
    try {
        val response = this.execute()
        if (response.isSuccessful) {
            response.body()?.let { body  ->
                if (body.isSuccessful()) {
                    success(body)
                } else {
                    fail(KoiNetError.httpError(body.code, body.msg))
                }
            } ?: run {
                fail(KoiNetError.bodyNullError())
            }
        } else {
            fail(KoiNetError.serverError(response.code(), response.message()))
        }
    } catch (exception: Exception) {
        fail(KoiNetError.fromThrowable(exception))
    }
}

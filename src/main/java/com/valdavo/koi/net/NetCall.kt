package com.valdavo.koi.net

import sj.d_2
import sj.f_2
import sj.w_2

fun <T> d_2<KoiBaseResponse<T>>.enqueueWithCallbacks(
    success: (response: KoiBaseResponse<T>) -> Unit,
    fail: (netError: KoiNetError) -> Unit = {}
) {
    // Three failure routes reach fail: the failure callback, a non-success branch of g(), and a
    // null or unsuccessful body.
    this.s1(object : f_2<KoiBaseResponse<T>> {
        override fun a(call: d_2<KoiBaseResponse<T>>, t: Throwable) {
            fail(KoiNetError.fromThrowable(t))
        }

        override fun b(call: d_2<KoiBaseResponse<T>>, response: w_2<KoiBaseResponse<T>>) {
            if (response.g()) { //http状态码成功
                response.a()?.let { body  ->
                    if (body.isSuccessful()) {
                        success(body)
                    } else {
                        fail(KoiNetError.httpError(body.code, body.msg))
                    }

                } ?: run {
                    fail(KoiNetError.bodyNullError())
                }
            } else {
                // Here b() and h() supply the code and message.
                fail(KoiNetError.serverError(response.b(), response.h()))
            }
        }
    })
}

/**
 * Runs V() on the calling thread, so keep it off the main thread.
 */
fun <T> d_2<KoiBaseResponse<T>>.executeWithCallbacks(
    success: (data: KoiBaseResponse<T>) -> Unit,
    fail: (netError: KoiNetError) -> Unit = {}
) {
    // success() is inside the try, so an exception thrown by the success callback is also reported
    // through fail.
    try {
        val response = this.V()
        if (response.g()) {
            response.a()?.let { body  ->
                if (body.isSuccessful()) {
                    success(body)
                } else {
                    fail(KoiNetError.httpError(body.code, body.msg))
                }
            } ?: run {
                fail(KoiNetError.bodyNullError())
            }
        } else {
            fail(KoiNetError.serverError(response.b(), response.h()))
        }
    } catch (exception: Exception) {
        fail(KoiNetError.fromThrowable(exception))
    }
}

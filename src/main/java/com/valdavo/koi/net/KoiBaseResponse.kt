/*
 * Wraps a server reply in which code 0 means success. A non-zero code becomes a KoiNetError
 * through httpError(code, msg). toResponseData either returns data or throws IllegalStateException
 * with that error's toString text.
 */
package com.valdavo.koi.net

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class KoiBaseResponse<T>(
    var code: Int = -1,
    var msg: String = "",
    var data: T? = null
) {
    fun isSuccessful(): Boolean {
        return code == 0
    }

    fun isTokenError(): Boolean {
        return KoiNetError.TOKEN_ERROR == code
    }

    fun netError(): KoiNetError {
        return KoiNetError.httpError(code, msg)
    }

    /**
     * The flow is cold, so the code check runs on each collect, not when toFlow is called.
     */
    fun toFlow(): Flow<T> = flow {
        if (isSuccessful()) {
            emit(data as T)
        } else {
            throw netError()
        }
    }

    fun toResponseData(): T? {
        if (isSuccessful()) {
            return this.data
        } else {
            throw IllegalStateException(netError().toString())
        }
    }
}

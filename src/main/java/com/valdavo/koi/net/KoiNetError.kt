/*
 * Carries a failure's code, the text meant for the user (showMsg) and two flags telling whether
 * the failure came from a server reply or from a thrown exception. message and cause go to
 * Throwable. The factory methods choose which of these fields get filled.
 */
package com.valdavo.koi.net

import com.valdavo.koiaccounting.R
import util.AppContextHolder

class KoiNetError(
    var code: Int = -1,
    var showMsg: String? = "",
    message: String? = "",
    cause: Throwable? = null,
    var isResponseError: Boolean = false,
    var isNetException: Boolean = false
) : Throwable(message, cause) {

    companion object {
        /**
         * KoiBaseResponse.isTokenError compares the reply code with this value.
         */
        const val TOKEN_ERROR = 400001
        fun bodyNullError(): KoiNetError {
            // The code stays -1 and both flags stay false.
            return KoiNetError(showMsg = "body is null")
        }

        fun httpError(code: Int, msg: String): KoiNetError {
            // The server's msg becomes showMsg and the message, so it is shown to the user directly.
            return KoiNetError(code, msg, msg, isResponseError = true)
        }

        /**
         * Keeps the original throwable as the cause and reuses its message, but shows the user
         * only the generic string.
         */
        fun fromThrowable(t: Throwable): KoiNetError {
            return KoiNetError(
                showMsg = AppContextHolder.context.getString(R.string.net_request_server_error),
                message = t.message,
                cause = t,
                isNetException = true
            )
        }

        fun serverError(code: Int, message: String?): KoiNetError {
            // The third positional argument is the message. Neither flag is set.
            return KoiNetError(code, showMsg = AppContextHolder.context.getString(R.string.net_request_server_error), message)
        }
    }

    /**
     * message and cause are left out, so exceptions built from this text carry only these four
     * fields.
     */
    override fun toString(): String {
        return "KoiNetError(code=$code, showMsg=$showMsg, isResponseError=$isResponseError, isNetException=$isNetException)"
    }
}

/*
 * Turns a throwable into a short toast. A KoiNetError shows its showMsg, and any other throwable
 * shows the generic server-error string. Nothing is shown when the context is null or the message
 * is null or blank.
 */
package com.valdavo.koi.net

import com.valdavo.koiaccounting.R
import android.content.Context
import android.widget.Toast

/**
 * 解析并弹 error Toast
 */
fun showErrorToast(context: Context?, t: Throwable) {
    val msg = when (t) {
        is KoiNetError -> t.showMsg
        else -> context?.getString(R.string.net_request_server_error)
    }

    if (context != null && !msg.isNullOrBlank()) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}

/**
 * The same toast for callers that name it ErrorToast.showErrorToast.
 */
object ErrorToast {
    fun showErrorToast(context: Context?, t: Throwable) = com.valdavo.koi.net.showErrorToast(context, t)
}

package app.ui

import android.content.Context

/**
 * Toasts under the name ToastUtils: show() a message, showError() a failure as the network layer
 * words it.
 */
object ToastUtils {
    @JvmStatic
    fun show(context: Context?, msg: String?) = showToast(context, msg)

    /**
     * The wording comes from com.valdavo.koi.net.showErrorToast; a null context is handed through
     * as is.
     */
    @JvmStatic
    fun showError(context: Context?, t: Throwable) = com.valdavo.koi.net.showErrorToast(context, t)
}

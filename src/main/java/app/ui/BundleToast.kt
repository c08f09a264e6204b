package app.ui

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.widget.Toast

import androidx.fragment.app.Fragment

fun <T : Parcelable> Bundle.getParcelableCompat(key: String, clazz: Class<T>): T? {
    // On API 33 and above, the typed overload is used; older versions fall back to the untyped
    // call, which relies on an unchecked cast to T.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getParcelable(key, clazz)
    } else {
        @Suppress("DEPRECATION")
        getParcelable(key)
    }
}


/**
 * Null or blank messages show nothing.
 */
fun Fragment.showToast(msg: String?) {
    if (!msg.isNullOrBlank()) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}

/**
 * The same short toast from any context; a null context or a blank message shows nothing.
 */
fun showToast(context: Context?, msg: String?) {
    if (context != null && !msg.isNullOrBlank()) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}

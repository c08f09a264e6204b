package util

import android.content.Context
import com.valdavo.koiaccounting.App

/** The application context for code that has none at hand: App.app. */
object AppContextHolder {
    /**
     * Read each time, so it always follows App.app instead of holding a copy.
     */
    val context: Context
        get() = App.app
}

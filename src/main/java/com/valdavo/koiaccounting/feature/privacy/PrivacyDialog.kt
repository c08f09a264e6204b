package com.valdavo.koiaccounting.feature.privacy

import android.content.Context
import android.view.View
import com.valdavo.koiaccounting.App
import com.valdavo.koiaccounting.user.feature.privacy.PrivacyConfirmDialog

/**
 * The first-start privacy dialog: PrivacyConfirmDialog's text and buttons with an accept and a reject
 * callback. The consent is one flag in preferences, so it is kept across starts.
 */
class PrivacyDialog : PrivacyConfirmDialog() {

    private var rejectCallback: (() -> Unit)? = null

    fun onAccept(callback: () -> Unit) = setAgreeCallback(callback)

    fun onReject(callback: () -> Unit) {
        rejectCallback = callback
    }

    override fun onCancelClick(view: View) {
        // The reject callback runs first, before the base class handles the cancel tap.
        rejectCallback?.invoke()
        super.onCancelClick(view)
    }

    companion object {
        private const val PREFS_NAME = "privacy"
        private const val KEY_AGREED = "agreed"

        private fun prefs() = App.app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        /**
         * False until accept() has run, so a fresh install counts as not agreed.
         */
        fun isAgreed(): Boolean = prefs().getBoolean(KEY_AGREED, false)

        /** The same flag as isAgreed(). */
        fun isAccepted(): Boolean = isAgreed()

        fun accept() {
            // apply() writes to disk later, but isAgreed() sees true at once from the in-memory
            // preferences.
            prefs().edit().putBoolean(KEY_AGREED, true).apply()
        }
    }
}

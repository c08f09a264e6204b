/*
 * Shows a full-width confirmation sheet at the bottom of the screen before an entry is deleted.
 * Its confirm and cancel buttons each run their callback and then close the dialog. The callbacks
 * are plain properties, so they have to be set on each instance and are not carried over when the
 * fragment is recreated.
 */
package com.valdavo.koiaccounting.feature.detail

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valdavo.koi.base.ui.base.KoiBaseDialogFragment
import com.valdavo.koiaccounting.data.room.views.AccountDetailView
import com.valdavo.koiaccounting.R

class AccountingDetailDeleteConfirmDialog : KoiBaseDialogFragment() {

    private val detail: AccountDetailView?
        get() = arguments?.get("detail") as AccountDetailView?
    var confirmCallback: (() -> Unit)? = null
    var cancelCallback: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        gravity = Gravity.BOTTOM
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.accounting_detail_delete_confirm_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The callback runs before the dialog closes, and dismissAllowingStateLoss lets it close
        // even after the host has saved its state.
        view.findViewById<View>(R.id.confirmButton).setOnClickListener {
            confirmCallback?.invoke()
            dismissAllowingStateLoss()
        }
        // Cancel follows the same order: the callback runs first, then the dialog closes.
        view.findViewById<View>(R.id.cancelButton).setOnClickListener {
            cancelCallback?.invoke()
            dismissAllowingStateLoss()
        }
    }
}

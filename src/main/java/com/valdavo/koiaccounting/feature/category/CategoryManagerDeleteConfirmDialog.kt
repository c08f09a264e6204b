/*
 * Shows a bottom, full-width sheet asking to confirm a category deletion. transferable, set by the
 * caller before the view is created, chooses the description text and whether the transfer button
 * is shown. The host supplies the transfer and confirm callbacks, and each button runs its
 * callback (skipped when null) and then dismisses.
 */
package com.valdavo.koiaccounting.feature.category

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valdavo.koi.base.ui.base.KoiBaseDialogFragment
import com.valdavo.koiaccounting.R

class CategoryManagerDeleteConfirmDialog : KoiBaseDialogFragment() {

    var onTransferCallback: (() -> Unit)? = null
    var onConfirmCallback: (() -> Unit)? = null
    /**
     * Read only once in onViewCreated; changing it after the view exists updates neither the text
     * nor the button.
     */
    var transferable = false

    private lateinit var transferButton: View
    private lateinit var confirmButton: View
    private lateinit var cancelButton: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setGravity(Gravity.BOTTOM)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_category_manager_delete_confirm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        transferButton = view.findViewById(R.id.transferButton)
        confirmButton = view.findViewById(R.id.confirmButton)
        cancelButton = view.findViewById(R.id.cancelButton)

        val descText = view.findViewById<TextView>(R.id.desc_text)
        if (transferable) {
            descText.text = getString(R.string.delete_cate_with_content_desc)
        } else {
            descText.text = getString(R.string.delete_cate_without_content_desc)
        }

        // When transferable is false the button is GONE, so onTransferCallback cannot be reached
        // from this dialog.
        transferButton.visibility = if (transferable) View.VISIBLE else View.GONE

        transferButton.setOnClickListener { onTransferClick(it) }
        confirmButton.setOnClickListener { onConfirmClick(it) }
        cancelButton.setOnClickListener { onCancelClick(it) }
    }

    private fun onTransferClick(view: View) {
        onTransferCallback?.invoke()
        dismissAllowingStateLoss()
    }

    private fun onConfirmClick(view: View) {
        onConfirmCallback?.invoke()
        dismissAllowingStateLoss()
    }

    private fun onCancelClick(view: View) {
        // Cancel runs no callback, so the host hears nothing when the user backs out.
        dismissAllowingStateLoss()
    }
}

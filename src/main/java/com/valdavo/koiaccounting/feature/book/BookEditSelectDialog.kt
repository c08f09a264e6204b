/*
 * Shows a full-width dialog anchored to the bottom, with two action buttons and a close button.
 * Each action button runs its optional callback and then dismisses, while close only dismisses.
 */
package com.valdavo.koiaccounting.feature.book

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valdavo.koiaccounting.R
import com.valdavo.koi.base.ui.base.KoiBaseDialogFragment

class BookEditSelectDialog : KoiBaseDialogFragment() {
    /**
     * Both callbacks are optional; when one is null, its button simply closes the dialog.
     */
    var onPrimaryAction: (() -> Unit)? = null
    var onSecondaryAction: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setGravity(Gravity.BOTTOM)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bookEditSelectLayout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.primaryButton).setOnClickListener {
            onPrimaryClick(it)
        }
        view.findViewById<View>(R.id.secondaryButton).setOnClickListener {
            onSecondaryClick(it)
        }
        view.findViewById<View>(R.id.closeButton).setOnClickListener {
            onCancelClick(it)
        }
    }

    private fun onPrimaryClick(view: View) {
        onPrimaryAction?.invoke()
        // dismissAllowingStateLoss is used instead of dismiss, so closing still works after the
        // fragment's state has been saved, where dismiss would throw.
        dismissAllowingStateLoss()
    }

    private fun onSecondaryClick(view: View) {
        onSecondaryAction?.invoke()
        dismissAllowingStateLoss()
    }

    private fun onCancelClick(view: View) {
        dismissAllowingStateLoss()
    }
}

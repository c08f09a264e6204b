/*
 * Bottom dialog offering two actions and a cancel button, and the host assigns firstAction and
 * secondAction before showing it. Each action button runs its callback if one is set and then
 * dismisses the dialog, while cancel only dismisses.
 */
package com.valdavo.koiaccounting.feature.budget

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valdavo.koi.base.ui.base.KoiBaseDialogFragment
import com.valdavo.koiaccounting.R

class BudgetEditMenuSelectDialog : KoiBaseDialogFragment() {

    /**
     * Run by the edit-budget button; when null, that button only closes the dialog.
     */
    var firstAction: (() -> Unit)? = null
    /**
     * Run by the remove-category button, with the same handling of null.
     */
    var secondAction: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setGravity(Gravity.BOTTOM)
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_budget_edit_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.action_edit_budget).setOnClickListener {
            firstAction?.invoke()
            // The callback runs before dismissal, so the dialog is still attached while it
            // executes.
            dismissAllowingStateLoss()
        }
        view.findViewById<View>(R.id.action_remove_category).setOnClickListener {
            secondAction?.invoke()
            dismissAllowingStateLoss()
        }
        view.findViewById<View>(R.id.cancel).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }
}

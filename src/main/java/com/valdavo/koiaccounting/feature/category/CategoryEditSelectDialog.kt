/*
 * Shows a bottom-anchored, full-width action sheet for one category, with edit, delete, add-sub
 * and main/sub conversion actions. The host assigns the callback properties, and each action
 * button runs its callback (skipped when null) and then dismisses. The category comes from the
 * "category" Parcelable argument. onViewCreated picks the change button's label from that
 * category, and onChangeClick later reads the label back to decide which conversion callback
 * fires.
 */
package com.valdavo.koiaccounting.feature.category

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valdavo.koi.base.ui.base.KoiBaseDialogFragment
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import com.valdavo.koiaccounting.R

class CategoryEditSelectDialog : KoiBaseDialogFragment() {
    
    /**
     * These callbacks are plain properties and are not kept in the arguments, so a fragment
     * recreated from saved state has them null and its buttons only dismiss.
     */
    var onEditCallback: (() -> Unit)? = null
    var onDeleteCallback: (() -> Unit)? = null
    var onAddSubCallback: (() -> Unit)? = null
    var onChangeToMainCallback: (() -> Unit)? = null
    var onChangeToSubCallback: (() -> Unit)? = null

    private lateinit var changeButton: TextView

    /**
     * Read again from the arguments on every access; it is null when there are no arguments or no
     * "category" entry.
     */
    val category: AccountingCategory? get() = arguments?.getParcelable("category")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setGravity(Gravity.BOTTOM)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_category_edit_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.editButton).setOnClickListener { onEditClick(it) }
        view.findViewById<View>(R.id.deleteButton).setOnClickListener { onDeleteClick(it) }
        view.findViewById<View>(R.id.addSubButton).setOnClickListener { onAddSubClick(it) }
        view.findViewById<View>(R.id.cancelButton).setOnClickListener { onCancelClick(it) }

        changeButton = view.findViewById(R.id.changeButton)
        val category = this.category
        // A null category gets the same label as a main category, so the change button then offers
        // the to-sub conversion.
        if (category != null && category.isSub()) {
            changeButton.text = "改为主类别"
        } else {
            changeButton.text = "改为子类别"
        }
        changeButton.setOnClickListener { onChangeClick(it) }
    }
    
    private fun onEditClick(view: View) {
        onEditCallback?.invoke()
        // dismissAllowingStateLoss lets the dismiss go through even when it runs after the host's
        // state has been saved.
        dismissAllowingStateLoss()
    }
    
    private fun onDeleteClick(view: View) {
        onDeleteCallback?.invoke()
        dismissAllowingStateLoss()
    }
    
    private fun onAddSubClick(view: View) {
        onAddSubCallback?.invoke()
        dismissAllowingStateLoss()
    }
    
    private fun onCancelClick(view: View) {
        dismissAllowingStateLoss()
    }

    // The button text tells which conversion is offered
    private fun onChangeClick(view: View) {
        // The label compared here must match the one set for non-sub categories in onViewCreated
        // exactly; if only one of them is edited, every click takes the to-main branch.
        if (changeButton.text == "改为子类别") {
            onChangeToSubCallback?.invoke()
        } else {
            onChangeToMainCallback?.invoke()
        }
        dismissAllowingStateLoss()
    }
}

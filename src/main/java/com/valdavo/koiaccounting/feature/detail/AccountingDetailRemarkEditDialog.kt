/*
 * Shows a bottom sheet for editing an entry's remark, filled from the AccountDetailView stored
 * under the "detail" argument key. onViewCreated assigns the lateinit views, so initRemarkInput,
 * bindCategoryIcon and submitRemark can only run after it. The remark field gets focus after a
 * short delay, which brings up the keyboard. The done button returns the typed text through
 * remarkCallback and closes the dialog.
 */
package com.valdavo.koiaccounting.feature.detail

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.valdavo.koi.base.ui.base.KoiBaseDialogFragment
import com.valdavo.koi.imagecache.fresco.KoiDraweeView
import com.valdavo.koiaccounting.data.room.views.AccountDetailView
import app.ui.getParcelableCompat
import app.ui.KeyboardUtils
import com.valdavo.koiaccounting.R
import assets.TextUtils2

class AccountingDetailRemarkEditDialog : KoiBaseDialogFragment() {

    var remarkCallback: ((String) -> Unit)? = null
    private lateinit var categoryIconImage: KoiDraweeView
    private lateinit var accountRemark: EditText
    private lateinit var doneButton: View

    /**
     * Read from the arguments again on each access; when there is no detail argument it is null,
     * and the hint and icon URL then receive null.
     */
    val detail: AccountDetailView?
        get() = arguments?.getParcelableCompat("detail", AccountDetailView::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        gravity = Gravity.BOTTOM
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.accounting_detail_remark_edit_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        categoryIconImage = view.findViewById(R.id.category_icon)
        accountRemark = view.findViewById(R.id.remark_text_view)
        doneButton = view.findViewById(R.id.submit_button)
        doneButton.setOnClickListener {
            submitRemark()
        }
        bindCategoryIcon()
        initRemarkInput()
    }

    fun initRemarkInput() {
        accountRemark.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                KeyboardUtils.showKeyboard(v)
            } else {
                KeyboardUtils.hideKeyboard(v)
            }
        }
        // A null or empty remark leaves the field empty and shows the category name as the hint;
        // otherwise the existing remark is filled in for editing.
        if (detail?.remark.isNullOrEmpty()) {
            accountRemark.hint = detail?.categoryName
        } else {
            accountRemark.setText(detail?.remark)
        }
        // Puts the cursor after the last character, so typing adds to any existing remark.
        accountRemark.setSelection(accountRemark.text.length)
        // Focus is requested 200 ms later, and gaining focus makes the listener above show the
        // keyboard; losing focus hides it.
        accountRemark.postDelayed({
            accountRemark.requestFocus()
        }, 200)
    }

    fun bindCategoryIcon() {
        categoryIconImage.setImageURI(TextUtils2.getSafeUrl(detail?.categoryIcon))
    }

    fun submitRemark() {
        // Sends the field's text even if it is unchanged; the hint is not part of the text, so an
        // untouched empty field sends an empty string.
        remarkCallback?.invoke(accountRemark.text?.toString() ?: "")
        dismissAllowingStateLoss()
    }
}

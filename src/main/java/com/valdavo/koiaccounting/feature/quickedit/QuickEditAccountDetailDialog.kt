/*
 * Shows a bottom sheet for quickly editing an accounting record's remark and tags, prefilled from
 * an AccountDetailView passed in the arguments under "detail". onViewCreated looks up the views
 * and wires the remark, tag and category-icon handlers, and it forwards keyboard visibility to the
 * tag layout. Typing in the tag field searches existing tags through QuickEditViewModel and shows
 * the matches, and finishing a tag hands focus back to the remark. On Done, the current remark and
 * tags are compared with the detail, and only the changed values go to saveDetail, which dismisses
 * the sheet when it emits.
 */
package com.valdavo.koiaccounting.feature.quickedit

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import com.valdavo.koi.base.ui.base.KoiBaseDialogFragment
import com.valdavo.koi.imagecache.fresco.KoiDraweeView
import com.valdavo.koiaccounting.data.room.entity.AccountingTag
import com.valdavo.koiaccounting.data.room.views.AccountDetailView
import com.valdavo.koiaccounting.feature.tag.TagLayout
import app.ui.launch
import app.ui.KeyboardUtils
import com.valdavo.koiaccounting.R
import assets.TextUtils2

class QuickEditAccountDetailDialog: KoiBaseDialogFragment() {

    lateinit var accountRemark: EditText

    lateinit var categoryIconImage: KoiDraweeView

    lateinit var accountAmount: TextView

    lateinit var tagLayout: TagLayout

    /**
     * Invoked only from onCloseClicked, not on other dismissals; setOnDismissCallback registers a
     * separate listener.
     */
    var dismissCallback: (() -> Unit)? = null

    /** The category icon closes the sheet and then runs this, so the host opens its category picker. */
    fun setOnCategoryClick(callback: () -> Unit) { dismissCallback = callback }

    /** Runs on every dismissal, after Done too. */
    fun setOnDismissCallback(callback: () -> Unit) = setDismissListener { callback() }

    lateinit var doneButton: TextView

    lateinit var contentLayout: ConstraintLayout

    /**
     * Reads the Parcelable from the arguments again on every access, so it always gives the values
     * the sheet opened with. It is null when no "detail" argument was set, and then saveRecord
     * does nothing.
     */
    private val detail: AccountDetailView?
        get() = arguments?.getParcelable("detail")

    private val viewModel: QuickEditViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Full width plus bottom gravity make the dialog sit as a sheet along the screen's bottom
        // edge.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setGravity(Gravity.BOTTOM)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bookkeeping_fragment_quickly_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The lateinit views must be assigned before the setup calls below, which read them.
        accountRemark = view.findViewById(R.id.tv_remake)
        accountAmount = view.findViewById(R.id.tv_amount)
        categoryIconImage = view.findViewById(R.id.iv_category_icon)
        tagLayout = view.findViewById(R.id.edit_tags)
        doneButton = view.findViewById(R.id.btn_done)
        contentLayout = view.findViewById(R.id.content)

        setupRemark()
        setupTags()
        setupCategoryIcon()
        bindAmountClick()
        setupPlaceholder()

        KeyboardUtils.observeKeyboardVisibility(requireActivity(), null) {
            onKeyboardVisibilityChanged(it)
        }

        doneButton.setOnClickListener {
            onDoneClicked(it)
        }
    }

    private fun setupPlaceholder() {
    }

    private fun bindAmountClick() = accountAmount.setOnClickListener {
        onAmountClicked(it)
    }

    private fun onAmountClicked(view: View) {

    }

    private fun setupRemark() {
        accountRemark.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            onRemarkFocusChanged(v, hasFocus)
        }

        accountRemark.setText(detail?.titleText)
        // Puts the cursor after the prefilled text so that typing appends to it.
        accountRemark.setSelection(accountRemark.text.length)
        // Focus arrives 200 ms later through focusRemark, and the focus listener set above then
        // shows the keyboard.
        accountRemark.postDelayed({focusRemark()}, 200)
    }

    private fun setupCategoryIcon() {
        categoryIconImage.setImageURI(TextUtils2.toIconUri(detail?.categoryIcon ?: ""))
        categoryIconImage.setOnClickListener {
            onCloseClicked(it)
        }
    }

    private fun setupTags() {
        tagLayout.addTags(detail?.tags)
        tagLayout.onAddTagCallback = { onAddTagRequested() }
        tagLayout.onEditClickCallback = { tagName -> onTagEdit(tagName) }
        tagLayout.onTextChangeCallback = { tagName -> onTagEdit(tagName) }
        tagLayout.onEditDoneCallback = { tagName -> onTagEditDone(tagName) }
    }

    private fun onAddTagRequested() {

    }

    /** Tapping or typing in the tag field lists the existing tags that match it. */
    private fun onTagEdit(tagName: String) {
        // Each list that searchTags emits replaces the suggestions shown in tagLayout.
        launch { viewModel.searchTags(tagName).collect { tagLayout.showQueryTags(it) } }
    }

    private fun onTagEditDone(tagName: String) {
        // Returning focus to the remark keeps the keyboard up through onRemarkFocusChanged.
        accountRemark.requestFocus()
    }

    private fun focusRemark() {
        accountRemark.requestFocus()
    }

    private fun onRemarkFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            KeyboardUtils.showKeyboard(view)
        } else {
            KeyboardUtils.hideKeyboard(view)
        }
    }

    private fun onKeyboardVisibilityChanged(visible: Boolean) {
        Log.e("janedoe", "keyborad isShow $visible")
        // Lets the tag layout adjust itself to whether the keyboard is showing.
        tagLayout.setKeyboardShow(visible)
    }

    private fun onCloseClicked(view: View) {
        // Allows dismissal even after the fragment's state has been saved.
        dismissAllowingStateLoss()
        dismissCallback?.invoke()
    }

    private fun onDoneClicked(view: View) {


        saveRecord()
    }

    private fun saveRecord() {
        // Without a detail and its recordId there is nothing to save, and the sheet stays open.
        val detail = detail ?: return
        val id = detail.recordId ?: return
        var remark: String? = null
        var tags: ArrayList<AccountingTag>? = null
        val text = accountRemark.text?.toString() ?: ""
        val allTags = tagLayout.getAllTags()
        // Comes from the arguments, so it holds the tags before editing, not what tagLayout shows
        // now.
        val oldTags = this.detail?.tags
        // Tags count as changed when the count or any name at the same position differs
        var tagsChanged = oldTags?.size != allTags.size
        allTags.forEachIndexed { index, tag ->
            if (tag.name != oldTags?.getOrNull(index)?.name) {
                tagsChanged = true
            }
        }
        if (tagsChanged) {
            tags = allTags
        }
        // The remark is sent only when it is not blank and differs from the category name. For
        // example, leaving the text as "Food" for category "Food" passes null.
        if (text.isNotBlank() && text != this.detail?.categoryName) {
            remark = text
        }
        launch {
            viewModel.saveDetail(id, remark, tags).collect {
                // The sheet closes only when saveDetail emits.
                dismissAllowingStateLoss()
            }
        }
    }
}

/*
 * Lays out tag chips in a wrapping flex row, optionally led by an add entry that turns into a text
 * input. Clicking the add entry swaps in a TagEditItemView at index 0, opens the keyboard and
 * notifies the host 500ms later. Confirming text turns it into a chip and a fresh input, while
 * blank text or removing the input brings the add entry back. Text changes and edit clicks reach
 * the host after the same delay, and the host can answer through showQueryTags, which opens a
 * suggestion popup under the input. smallLayout and editable are copied into each chip when it is
 * created, so both should be set before tags are added.
 */
package com.valdavo.koiaccounting.feature.tag

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import androidx.core.view.children
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.valdavo.koiaccounting.data.room.entity.AccountingTag
import app.util.DensityUtils
import app.ui.KeyboardUtils
import com.valdavo.koiaccounting.R

class TagLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FlexboxLayout(context, attrs) {

    /**
     * Fired only from onEditDone, and only when the confirmed content is blank.
     */
    var onEditDoneCallback: ((String) -> Unit)? = null

    var onEditClickCallback: ((String) -> Unit)? = null

    var onTextChangeCallback: ((String) -> Unit)? = null

    var onAddTagCallback: (() -> Unit)? = null

    /**
     * When true, an add entry is placed at index 0, and insertTag relies on that position.
     */
    var hasAddTag = false

    var editable = false

    private var keyboardShow = false

    private var smallLayout = false

    /**
     * Both dividers are transparent and serve only as spacing: 6dp between items in a line and 5dp
     * between wrapped lines.
     */
    private class VerticalDivider : ColorDrawable(Color.TRANSPARENT) {
        override fun getIntrinsicWidth(): Int = DensityUtils.dp2px(6)
    }

    private class HorizontalDivider : ColorDrawable(Color.TRANSPARENT) {
        override fun getIntrinsicHeight(): Int = DensityUtils.dp2px(5)
    }

    init {
        flexWrap = FlexWrap.WRAP
        setShowDivider(SHOW_DIVIDER_MIDDLE)
        dividerDrawableHorizontal = HorizontalDivider()
        dividerDrawableVertical = VerticalDivider()
        // These attributes are read only when the layout is inflated from XML, so a layout built
        // in code starts with hasAddTag and editable false and no add entry.
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.TagLayout)
            hasAddTag = ta.getBoolean(R.styleable.TagLayout_hasAddTag, false)
            editable = ta.getBoolean(R.styleable.TagLayout_editable, false)
            if (hasAddTag) {
                addTagInput(context)
            }
        }
    }

    private var reserved = false

    /** Existing tags matching the text being typed (the host searches them on onTextChangeCallback). */
    private var queryPopup: TagQueryPopupList? = null

    private fun invokeAddTagCallback() = onAddTagCallback?.invoke()

    private fun invokeEditClickCallback(name: String) = onEditClickCallback?.invoke(name)

    private fun invokeTextChangeCallback(name: String) = onTextChangeCallback?.invoke(name)

    /**
     * Each call posts its own delayed runnable and earlier ones are not cancelled, so every call
     * reaches the host, 500ms late and in order.
     */
    private fun notifyEditClick(name: String) {
        postDelayed({
            invokeEditClickCallback(name)
        }, 500)
    }

    private fun notifyTextChange(name: String) {
        postDelayed({
            invokeTextChangeCallback(name)
        }, 500)
    }

    fun isKeyboardShow(): Boolean {
        return keyboardShow
    }

    fun isSmallLayout(): Boolean {
        return smallLayout
    }

    /**
     * Removes the first edit field found, if there is one, and then inserts an add entry at index
     * 0.
     */
    fun reset() {
        val editItemView = children
                .filterIsInstance<TagEditItemView>()
                .firstOrNull()
        if (editItemView != null) {
            removeView(editItemView)
        }
        addTagInput(context)
    }

    /**
     * Keeps child order, and skips children that don't implement AccountTagProvider or that return
     * a null tag.
     */
    fun getAllTags(): ArrayList<AccountingTag> {
        return children
                .filterIsInstance<AccountTagProvider>()
                .map { it.accountTag }
                .filterNotNull()
                .toList()
                .let(::ArrayList)
    }

    fun getEditView(): TagEditItemView? {
        return children.filterIsInstance<TagEditItemView>().toList().firstOrNull()
    }

    private fun addTagInput(context: Context) {
        val addTagInputView = TagItemAddView(context)
        addTagInputView.onAddTagCallback = {
            showEditItem(context, addTagInputView)
        }
        addView(addTagInputView, 0, MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    // Replaces the add entry with an input field and opens the keyboard
    private fun showEditItem(context: Context, addItemView: TagItemAddView) {
        // The edit field goes in at index 0 before the add entry is removed, so for a moment the
        // add entry sits at index 1.
        val editItemView = addEditItem(context)
        KeyboardUtils.showSoftInput(editItemView.mEditView)
        removeView(addItemView)
        notifyAddTag()
    }

    private fun addEditItem(context: Context): TagEditItemView {
        val editItemView = TagEditItemView(context)
        editItemView.onEditDoneCallback = { onEditDone(context, editItemView, it) }
        editItemView.onEditItemRemoveCallback = { onEditItemRemove(context) }
        editItemView.onTextChangeCallback = { onTextChanged(it) }
        editItemView.onEditClickCallback = { onEditClick(it) }
        addView(
                editItemView,
                0,
                MarginLayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                )
        )
        return editItemView
    }

    // Non-blank input becomes a tag and a fresh input follows; blank input ends editing
    private fun onEditDone(context: Context, editItemView: TagEditItemView, content: String) {
        queryPopup?.dismiss()

        if (content.isNotBlank()) {
            // For example, with children [edit, A], the tag goes to index 0 giving [tag, edit, A],
            // the new input is inserted in front giving [newEdit, tag, edit, A], and removing the
            // old input leaves [newEdit, tag, A].
            addTagView(context, AccountingTag.create(content), 0)
            addEditItem(context).mEditView.requestFocus()
            removeView(editItemView)
        } else {
            onEditDoneCallback?.invoke(content)
            addTagInput(context)
            removeView(editItemView)
        }
    }

    /**
     * Only restores the add entry; this method does not remove the edit view itself.
     */
    private fun onEditItemRemove(context: Context) {
        queryPopup?.dismiss()
        addTagInput(context)
    }

    private fun onTextChanged(s: CharSequence?) {
        // A null text is forwarded as an empty string.
        notifyTextChange(s?.toString() ?: "")
    }

    private fun onEditClick(name: String) {
        notifyEditClick(name)
    }

    /**
     * An index of -1 appends the chip at the end, and any other value inserts it at that index.
     * The chip's close icon removes it from this layout without telling the host.
     */
    fun addTagView(context: Context, accountTag: AccountingTag? = null, index: Int = -1) {
        val tagView = TagItemView(context).apply {
            smallLayout = this@TagLayout.smallLayout
            editable = this@TagLayout.editable
            mAccountingTag = accountTag
            mTextView.text = accountTag?.name
            onCloseClickCallback = {
                this@TagLayout.removeView(this)
            }
        }
        if (index != -1) {
            addView(
                tagView,
                index,
                MarginLayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
            )
        } else {
            addView(
                tagView,
                MarginLayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
            )
        }
    }

    fun addTag(accountTag: AccountingTag?) {
        // A null tag is ignored.
        accountTag ?: return
        insertTag(context, accountTag)
    }

    // With an add entry at the start, new tags go right after it
    fun insertTag(context: Context, accountTag: AccountingTag) {
        if (hasAddTag) {
            addTagView(context, accountTag, 1)
        } else {
            addTagView(context, accountTag, -1)
        }
    }

    /**
     * Appends each tag at the end in list order, and a null list adds nothing.
     */
    fun addTags(accountTags: List<AccountingTag>?) {
        accountTags?.forEach { accountTag ->
            addTagView(context, accountTag)
        }
    }

    private fun notifyAddTag() {
        postDelayed({
            this.invokeAddTagCallback()
        }, 500)
    }

    /**
     * Lists [tags] under the edit field while it holds text; picking one adds it as a chip and
     * empties the field. No text, no match or no field closes the list.
     */
    fun showQueryTags(tags: ArrayList<AccountingTag>) {
        val editView = getEditView()?.mEditView
        if (editView == null || editView.text.isBlank() || tags.isEmpty() || !editView.isAttachedToWindow) {
            queryPopup?.dismiss()
            return
        }
        // The popup is created once and reused, but its selection callback is reassigned each time
        // so that it clears the current edit field.
        val popup = queryPopup ?: TagQueryPopupList(context).also { queryPopup = it }
        popup.onTagSelectedCallback = { tag ->
            popup.dismiss()
            addTag(tag)
            editView.text.clear()
        }
        popup.setTags(tags)
        // The height is recomputed from the new tags, and update passes -1 as the width so the
        // current width is kept.
        popup.height = popup.getPopupHeight()
        if (popup.isShowing) popup.update(editView, -1, popup.height) else popup.showAsDropDown(editView)
    }

    /**
     * Dismissing here keeps the popup from staying open after this view leaves its window.
     */
    override fun onDetachedFromWindow() {
        queryPopup?.dismiss()
        super.onDetachedFromWindow()
    }

    fun setKeyboardShow(flag: Boolean) {
        keyboardShow = flag
    }

    /**
     * Affects only chips created after the call; existing chips keep their sizing.
     */
    fun setSmallLayout(flag: Boolean) {
        smallLayout = flag
    }

    fun setTags(accountTags: List<AccountingTag>?) {
        // Removes every child, including any edit field, and restores the add entry when hasAddTag is set.
        removeAllViews()
        if (hasAddTag) {
            addTagInput(context)
        }
        addTags(accountTags)
    }
}

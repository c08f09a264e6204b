/*
 * Shows one accounting record in a full-width dialog pinned to the bottom of the screen, and lets
 * the user delete it or edit its category, book, amount, date or remark. The host hands in the
 * record through setAccountDetail or setDetail before showing the dialog, and onViewCreated fills
 * every row from it once. Each row opens a child picker dialog whose callback changes the held
 * record, updates the matching view and, for most fields, saves through the view model. After a
 * save, onAmountChangedListener receives the same record object, so the host sees every change
 * made here.
 */
package com.valdavo.koiaccounting.feature.detail

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.valdavo.koi.base.ui.base.KoiBaseDialogFragment
import com.valdavo.koi.imagecache.fresco.KoiDraweeView
import com.valdavo.koiaccounting.data.room.entity.AccountingBook
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import com.valdavo.koiaccounting.data.room.views.AccountDetailView
import com.valdavo.koiaccounting.feature.addaccounting.AddAccountDateSelectDialog
import com.valdavo.koiaccounting.feature.book.BookManageFragment
import com.valdavo.koiaccounting.feature.book.BookSelectDialog
import com.valdavo.koiaccounting.feature.category.CategorySelectDialog
import com.valdavo.koiaccounting.feature.quickedit.QuickEditAmountDialog
import com.valdavo.koiaccounting.feature.tag.TagLayout
import com.valdavo.router.HostActivity
import assets.toAssetIconUri as toUri
import com.valdavo.koiaccounting.core.log.AppLogger
import app.common.formatIsoDateTime
import app.common.formatDateAs as formatWithPattern
import app.common.parseDateValue
import com.valdavo.koiaccounting.R
import app.ui.launchInDialog
import app.common.formatTwoDecimals as formatAmount
import java.util.Calendar

class AccountingDetailDialog : KoiBaseDialogFragment() {
    /**
     * Runs only after the user confirms in the delete dialog, and receives the record held when
     * the confirmation fires.
     */
    var onDeletedListener: ((AccountDetailView?) -> Unit)?= null
    /**
     * Runs only from the cancel button, just before the dialog closes.
     */
    var onCloseListener: (() -> Unit)?= null
    /**
     * Despite its name, this also runs after book, category, date and remark saves, not only after
     * amount edits.
     */
    var onAmountChangedListener: ((AccountDetailView?) -> Unit)? = null
    private lateinit var mCategoryIcon: KoiDraweeView
    private lateinit var mCategoryName: TextView
    private lateinit var mAmountText: TextView
    private lateinit var mDateText: TextView
    private lateinit var mRemarkText: TextView
    private lateinit var mBookName: TextView
    /**
     * Kept only in this field and read once in onViewCreated, so it must be set before the view is
     * built; a null record leaves every row blank.
     */
    private var detail: AccountDetailView? = null

    private val viewModel: AccountingDetailDialogViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Full width, height from content, bottom gravity: the dialog sits at the bottom of the
        // screen.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(
            R.layout.accountingDetailDialog,
            container,
            false,
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mCategoryIcon = view.findViewById(R.id.categoryIcon)
        mCategoryName = view.findViewById(R.id.categoryName)
        mAmountText = view.findViewById(R.id.amount)
        mDateText = view.findViewById(R.id.date)
        mRemarkText = view.findViewById(R.id.remark)
        mBookName = view.findViewById(R.id.bookName)
        val tagLayout = view.findViewById<TagLayout>(R.id.tagLayout)
        mCategoryName.text = detail?.categoryName
        mAmountText.text = detail?.amount?.let { amount -> formatAmount(amount) }
        // Text stays null when the record has no date or the stored string fails to parse.
        mDateText.text = detail?.date?.let { date -> date.parseDateValue()?.formatWithPattern("yyyy/MM/dd") }
        mRemarkText.text = detail?.remark
        mBookName.text = detail?.bookName
        mCategoryIcon.setImageURI(detail?.categoryIcon.toUri())
        view.findViewById<View>(R.id.deleteButton).setOnClickListener(::onDeleteClick)
        view.findViewById<View>(R.id.cancelButton).setOnClickListener(::onCancelClick)
        view.findViewById<View>(R.id.dismissButton).setOnClickListener(::onDismissClick)
        tagLayout.addTags(detail?.tags)
        view.findViewById<View>(R.id.categoryRow).setOnClickListener(::onCategoryClick)
        view.findViewById<View>(R.id.amountRow).setOnClickListener(::onAmountClick)
        view.findViewById<View>(R.id.dateRow).setOnClickListener(::onDateClick)
        view.findViewById<View>(R.id.remarkRow).setOnClickListener(::onRemarkClick)
        view.findViewById<View>(R.id.tagRow).setOnClickListener(::onTagLayoutClick)
        view.findViewById<View>(R.id.bookName).setOnClickListener(::onBookNameClick)
    }

    private fun onDeleteClick(view: View) {
        AccountingDetailDeleteConfirmDialog().apply {
            arguments = Bundle().apply {
                // The confirm dialog gets its own copy of the record under the key "detail".
                putParcelable("detail", detail)
            }
            confirmCallback = {
                notifyDeleted()
            }
        }.show(parentFragmentManager, "delete_confirm")
        // The confirm dialog is shown on the parent manager, so it stays open after this dialog
        // closes right away; the confirm callback still reaches notifyDeleted through the captured
        // reference.
        dismissAllowingStateLoss()
    }

    private fun notifyDeleted() {
        onDeletedListener?.invoke(detail)
    }

    private fun onCancelClick(view: View) {
        onCloseListener?.invoke()
        dismissAllowingStateLoss()
    }
    private fun onDismissClick(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onCategoryClick(view: View) {
        showCategorySelectDialog()
    }

    private fun onAmountClick(view: View) {
        showAmountEditDialog()
    }

    private fun onDateClick(view: View) {
        showDateSelectDialog()
    }

    private fun onRemarkClick(view: View) {
        showRemarkEditDialog()
    }

    private fun onTagLayoutClick(view: View) {
        onTagsUpdated()
    }

    private fun onTagsUpdated() {
        // Tag row clicks currently do nothing.
    }

    private fun onBookNameClick(view: View) {
        showBookSelectDialog()
    }

    private fun showBookSelectDialog() {
        val bookSelectDialog = BookSelectDialog()
        bookSelectDialog.onBookSelected = ::onBookSelected
        // Cancelling book selection opens the book management screen with the picker's context.
        bookSelectDialog.onCancel = { openBookManage(bookSelectDialog) }
        bookSelectDialog.show(childFragmentManager, "book_select_dialog")
    }

    private fun onBookSelected(book: AccountingBook) {
        // A new book needs a category from that book, so nothing is saved until a category is
        // picked; no category is preselected.
        CategorySelectDialog.newInstance(book.bookId, null).apply {
            onCategorySelected = { category ->
                onBookAndCategorySelected(book, category)
            }
            // The qualified receiver is needed because inside apply a bare childFragmentManager
            // would be the picker's own.
            show(this@AccountingDetailDialog.childFragmentManager, "category_select")
        }
    }

    private fun onBookAndCategorySelected(book: AccountingBook, category: AccountingCategory?) {
        updateBook(book, category)
    }

    private fun openBookManage(dialog: BookSelectDialog) {
        HostActivity.startFragment(dialog.context, BookManageFragment::class.java, null)
    }

    private fun showRemarkEditDialog() {
        AccountingDetailRemarkEditDialog().apply {
            arguments = Bundle().apply {
                putParcelable("detail", this@AccountingDetailDialog.detail)
            }
            remarkCallback = ::onRemarkChanged
            show(this@AccountingDetailDialog.childFragmentManager, "detail_edit")
        }
    }

    private fun onRemarkChanged(updatedRemark: String) {
        // update database and ui
        detail?.remark = updatedRemark
        updateRemark(detail)
    }

    private fun showAmountEditDialog() {
        QuickEditAmountDialog().apply {
            arguments = Bundle().apply {
                putParcelable("detail", detail)
                // The quick-edit dialog gets the record plus an "amount" edit type.
                putString("edit_type", "amount")
            }
            amountCallback = ::onAmountUpdated
            show(this@AccountingDetailDialog.childFragmentManager, "quick_edit")
        }
    }

    private fun onAmountUpdated(updatedAmount: Double) {
        updateAmount(updatedAmount)
        // The listener gets the record after updateAmount has written the new amount into it.
        onAmountChangedListener?.invoke(detail)
    }

    private fun showDateSelectDialog() {
        // The picker starts on the record's current date, or gets null when the record has no date
        // or the date cannot be parsed.
        AddAccountDateSelectDialog.newInstance(detail?.date?.parseDateValue())
            .apply {
                dateSelectedCallback = ::onDateSet
                show(this@AccountingDetailDialog.childFragmentManager, "date_select")
            }
    }

    /**
     * The month comes in 1-based, and Calendar months are 0-based: (2024, 3, 9) sets MONTH to 2,
     * which is March 9. The time of day stays at the current time.
     */
    private fun onDateSet(year: Int, month: Int, day: Int) {
        // update detail date
        val date = Calendar.getInstance().apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month - 1)
            set(Calendar.DAY_OF_MONTH, day)
        }.time
        // The label changes at once, and the ISO string must be stored in the record before
        // updateDate sends it.
        mDateText.text = date.formatWithPattern("yyyy/MM/dd")
        detail?.date = date.formatIsoDateTime()
        updateDate()
    }

    private fun showCategorySelectDialog() {
        // The picker opens on the record's current book and category.
        CategorySelectDialog.newInstance(detail?.bookId, detail?.cid).apply {
            onCategorySelected = ::onCategorySelected
            show(this@AccountingDetailDialog.childFragmentManager, "category_select")
        }
    }

    private fun onCategorySelected(selected: AccountingCategory?) {
        updateCategory(selected)
    }

    private fun updateBook(selected: AccountingBook, category: AccountingCategory?) {
        // Each item the flow emits updates the book label, reloads the category row from the
        // record and tells the host.
        launchInDialog {
            viewModel.updateBook(detail, selected, category)
                .collect {
                    mBookName.text = selected.bookName
                    refreshCategory()
                    onAmountChangedListener?.invoke(detail)
                }
        }.onError {
            // A failure is only logged, and the views keep whatever they showed before.
            AppLogger.tag("detail").d("update book fail $it")
        }
    }

    private fun updateCategory(selected: AccountingCategory?) {
        launchInDialog {
            viewModel.updateCategory(detail, selected)
                .collect {
                    refreshCategory()
                    onAmountChangedListener?.invoke(detail)
                }
        }.onError { AppLogger.tag("detail").e(it) }
    }

    /**
     * Shared by the book and category paths. It reads the record rather than the chosen category,
     * so it shows whatever the record holds once the save emits.
     */
    private fun refreshCategory() {
        mCategoryName.text = detail?.categoryName
        mCategoryIcon.setImageURI(detail?.categoryIcon.toUri())
    }

    private fun updateDate() {
        launchInDialog {
            viewModel.updateDate(detail)
                .collect {
                    onAmountChangedListener?.invoke(detail)
                }
        }.onError { AppLogger.tag("detail").e(it) }
    }

    /**
     * A null or empty record id returns before the label or the database changes. A null remark is
     * saved as "".
     */
    private fun updateRemark(detail: AccountDetailView?) {
        val recordId = detail?.recordId
        val remark = detail?.remark ?: ""
        if (recordId.isNullOrEmpty()) {
            return
        }
        mRemarkText.text = remark
        launchInDialog {
            // A missing book id is sent as an empty string.
            viewModel.updateRemark(recordId, detail?.bookId.orEmpty(), remark)
                .collect {
                    onAmountChangedListener?.invoke(detail)
                }
        }
    }

    private fun updateAmount(amount: Double?) {
        // A null amount is stored as 0.0 but leaves the amount text empty, so the record and the
        // label can differ.
        detail?.amount = amount ?: 0.0
        mAmountText.text = amount?.let { formatAmount(it) }
    }

    fun setAccountDetail(detail: AccountDetailView?) {
        this.detail = detail
    }

    /** The host's names for the record and the listeners above (the edit button is cancelButton). */
    fun setDetail(detail: AccountDetailView?) = setAccountDetail(detail)

    /**
     * Maps the host's callback names: the delete callback becomes onDeletedListener.
     */
    fun setOnDeleteCallback(callback: (AccountDetailView?) -> Unit) { onDeletedListener = callback }

    /**
     * The edit callback becomes onCloseListener, which only the cancel button runs.
     */
    fun setOnEditCallback(callback: () -> Unit) { onCloseListener = callback }

    /**
     * The modified callback becomes onAmountChangedListener, which runs after every save made
     * here.
     */
    fun setOnModifiedCallback(callback: (AccountDetailView?) -> Unit) { onAmountChangedListener = callback }
}

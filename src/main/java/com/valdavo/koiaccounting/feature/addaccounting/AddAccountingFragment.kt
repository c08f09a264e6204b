/*
 * Collects one record's fields in a bottom sheet and passes them to AddAccountingViewModel, which
 * validates and saves them. onViewCreated binds the views and, when editing, fills them from an
 * AccountDetailView argument. It then wires the category pager, type selector, keypad, remark
 * list, tag search, date dialog and book dialog. The view model is the shared state: each picker
 * writes its choice into it, and saveRecord copies amount, remark and tags in before validating.
 * Coroutine work runs through launchInBottomSheet, and errors are logged under the add_detail tag.
 */
package com.valdavo.koiaccounting.feature.addaccounting

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import app.common.formatDateAs
import app.common.formatTwoDecimals
import app.common.parseDate
import app.ui.getParcelableCompat
import app.ui.launchInBottomSheet
import app.ui.showToast
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valdavo.koi.base.ui.base.KoiBaseBottomSheetDialogFragment
import com.valdavo.koiaccounting.R
import com.valdavo.koiaccounting.core.log.AppLogger
import com.valdavo.koiaccounting.data.room.entity.AccountingBook
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import com.valdavo.koiaccounting.data.room.views.AccountDetailView
import com.valdavo.koiaccounting.feature.book.BookManager
import com.valdavo.koiaccounting.feature.book.BookSelectDialog
import com.valdavo.router.annotation.Router
import java.util.Calendar
import java.util.Date

/**
 * The add sheet (bottom bar "+", koi://add/accounting) and, through newInstance(record), the edit
 * sheet: type tabs over the category pages, recent remarks, amount/remark/tags, date and book, and
 * the keypad whose done key saves.
 */
@Router("koi://add/accounting")
class AddAccountingFragment : KoiBaseBottomSheetDialogFragment(), OnAccountSavedListener {

    companion object {
        private const val ARG_DETAIL = "detail"

        /** Opens the sheet on an existing record, which is then updated instead of created. */
        fun newInstance(detail: AccountDetailView): AddAccountingFragment {
            return AddAccountingFragment().apply {
                // The record travels as a Parcelable argument, so it survives the fragment being
                // recreated; onViewCreated reads it back under the same key.
                arguments = Bundle().apply { putParcelable(ARG_DETAIL, detail) }
            }
        }
    }

    /**
     * The view model is scoped to this fragment, so its fields outlive view recreation but not the
     * fragment.
     */
    private val viewModel: AddAccountingViewModel by viewModels()

    private lateinit var typeSelector: CategoryTypeSelectorView
    private lateinit var categoryPager: ViewPager2
    private lateinit var pagerAdapter: CategoryPagerAdapter
    private lateinit var remarkList: RemarkListView
    private lateinit var inputArea: AddAccountingInputArea
    private lateinit var functionArea: AddAccountingInputFunctionArea
    private lateinit var keypad: AddAccountingNumericKeypad

    /** The keypad text last shown, to tell an evaluated result from typing. */
    private var lastInput = ""

    /**
     * Only one listener is held; a later setDismissListener or setDismissCallback replaces the
     * earlier one.
     */
    private var dismissListener: ((DialogInterface) -> Unit)? = null

    fun setDismissListener(listener: (DialogInterface) -> Unit) {
        dismissListener = listener
    }

    fun setDismissCallback(callback: (DialogInterface) -> Unit) = setDismissListener(callback)

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The base dismissal runs first, then the caller is told.
        dismissListener?.invoke(dialog)
    }

    /** The whole sheet opens at once, keypad included. */
    override fun onStart() {
        super.onStart()
        (dialog as? BottomSheetDialog)?.behavior?.apply {
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_accounting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        typeSelector = view.findViewById(R.id.category_type_selector)
        categoryPager = view.findViewById(R.id.category_pager)
        remarkList = view.findViewById(R.id.remark_list)
        inputArea = view.findViewById(R.id.input_area)
        functionArea = view.findViewById(R.id.function_area)
        keypad = view.findViewById(R.id.numeric_keypad)

        // A missing argument means a new record. Otherwise loadRecord fills the view model and
        // views before the pager adapter is built, so the adapter receives the record's category
        // id and book id.
        val detail = arguments?.getParcelableCompat(ARG_DETAIL, AccountDetailView::class.java)
        if (detail != null) loadRecord(detail)

        pagerAdapter = CategoryPagerAdapter(this, detail?.cid, detail?.bookId, { onCategorySelected(it) })
        categoryPager.adapter = pagerAdapter
        categoryPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Page 1 is income and any other page is expense, keeping the selector in step
                // when the user swipes.
                if (position == 1) typeSelector.selectIncome() else typeSelector.selectExpense()
            }
        })
        // Selector taps move the pager, and the page callback above handles the reverse direction.
        typeSelector.expenseClickCallback = { categoryPager.currentItem = 0 }
        typeSelector.incomeClickCallback = { categoryPager.currentItem = 1 }
        typeSelector.selectExpense()
        // The selector starts on expense; an income record moves the pager to page 1 without
        // animation.
        if (detail?.categoryType == "income") categoryPager.setCurrentItem(1, false)

        keypad.setOnNumericInputTextCallback { showInput(it) }
        keypad.setOnSaveClickCallback { saveRecord(it) }
        remarkList.onRemarkClickCallback = { inputArea.accountRemark.setText(it) }
        inputArea.tagLayout.onTextChangeCallback = { showQueryTags(it) }
        functionArea.accountDateLayout.setOnClickListener { showDateDialog() }
        functionArea.bookSelectClickCallback = { showBookDialog() }

        showDate()
        // An edited record keeps the book name loadRecord set; only new records show the current
        // or default book.
        if (detail == null) functionArea.setBook(BookManager.getInstance().getBookOrDefault())
    }

    private fun loadRecord(detail: AccountDetailView) {
        // These ids and the editing flag make the later save update the existing record instead of
        // creating one.
        viewModel.isEditing = true
        viewModel.recordId = detail.recordId
        viewModel.ownerId = detail.uid
        viewModel.recordBookId = detail.bookId
        viewModel.category = detail.toCategory()
        viewModel.amount = detail.amount
        // A date string that cannot be parsed falls back to now.
        viewModel.date = detail.date.parseDate() ?: Date()
        // The keypad gets the amount without trailing zeros, so 15.5 becomes "15.5" and 20.0
        // becomes "20". The amount field shows two decimals instead.
        keypad.setNumeric(detail.amount.toBigDecimal().stripTrailingZeros().toPlainString())
        inputArea.accountAmount.text = formatTwoDecimals(detail.amount)
        inputArea.accountRemark.setText(detail.remark)
        inputArea.tagLayout.addTags(detail.tags)
        functionArea.bookName.text = detail.bookName
    }

    /**
     * Shows the keypad's text as typed; a result of "=" (an operator expression turned into a
     * number that is not just the expression cut short) is shown as an amount, "15.50".
     */
    private fun showInput(text: String) {
        // Example: after "12+3.5", the text "15.5" has no operator and is not a prefix of the last
        // input, so it counts as evaluated and shows "15.50". Backspacing "12+" to "12" is a
        // prefix, so it shows "12".
        val evaluated = text.isNotEmpty() && !text.contains('+') && !text.contains('-') &&
            (lastInput.contains('+') || lastInput.contains('-')) && !lastInput.startsWith(text)
        // Updated after the test, so the next call compares against this text.
        lastInput = text
        inputArea.accountAmount.text = when {
            text.isEmpty() -> "0.00"
            // A result that does not parse as a number is shown unchanged.
            evaluated -> text.toDoubleOrNull()?.let { formatTwoDecimals(it) } ?: text
            else -> text
        }
    }

    private fun onCategorySelected(category: AccountingCategory?) {
        // A null selection is ignored and leaves the stored category as it was.
        category ?: return
        viewModel.category = category
        launchInBottomSheet {
            // Each emission replaces the remark list with suggestions for the category's name.
            viewModel.getRecommendRemark(category.name, "").collect { remarkList.setData(it) }
        }.onError { AppLogger.tag("add_detail").e(it) }
    }

    /** Existing tags that match the tag being typed, listed under it. */
    private fun showQueryTags(text: String) {
        // Every text change starts a new search, and each result list is shown under the tag
        // field.
        launchInBottomSheet {
            viewModel.searchTags(text).collect { inputArea.tagLayout.showQueryTags(it) }
        }.onError { AppLogger.tag("add_detail").e(it) }
    }

    /** A category was picked on the page of this type: the other page drops its selection. */
    override fun onAccountSaved(accountId: String) {
        pagerAdapter.fragments.forEach { it.onTypeChanged(accountId) }
    }

    private fun showDate() {
        // Shown as year/month/day with zero-padded month and day.
        functionArea.accountDate.text = viewModel.date.formatDateAs("yyyy/MM/dd")
    }

    private fun showDateDialog() {
        AddAccountDateSelectDialog.newInstance(viewModel.date).apply {
            dateSelectedCallback = { year, month, day -> onDateSelected(year, month, day) }
        }.show(childFragmentManager, "date_dialog")
    }

    /** Keeps the time of day, so the record sorts within the chosen day as it would today. */
    private fun onDateSelected(year: Int, month: Int, day: Int) {
        val calendar = Calendar.getInstance()
        calendar.time = viewModel.date
        // The callback's month is taken as 1-based: month 3 is set as Calendar index 2. Hour and
        // minute stay from the old date.
        calendar.set(year, month - 1, day)
        viewModel.date = calendar.time
        showDate()
    }

    private fun showBookDialog() {
        BookSelectDialog().apply {
            // Preselects the record's book, or the current book when none has been chosen.
            selectedBookId = viewModel.recordBookId ?: BookManager.getInstance().getCurrentBookId()
            onBookSelected = { book -> onBookSelected(book) }
            onCancel = { dismissAllowingStateLoss() }
        }.show(childFragmentManager, "book_dialog")
    }

    private fun onBookSelected(book: AccountingBook) {
        viewModel.recordBookId = book.bookId
        // Changing books clears the category, and each page reloads its list for the new book with
        // nothing selected. This stops a category from the old book being saved with the new one.
        viewModel.category = null
        functionArea.setBook(book)
        pagerAdapter.fragments.forEach { it.updateCategoryListByBook(book, null) }
    }

    private fun saveRecord(result: String) {
        // A result that does not parse leaves amount null. validateInput reports problems through
        // the toast and returns false to stop the save.
        viewModel.amount = result.toDoubleOrNull()
        viewModel.remark = inputArea.accountRemark.text.toString()
        viewModel.tags = inputArea.tagLayout.getAllTags()
        if (!viewModel.validateInput { showToast(it) }) return
        launchInBottomSheet {
            // The sheet closes once the save flow emits. A failure keeps it open and shows the
            // error message.
            viewModel.saveRecord().collect { dismissAllowingStateLoss() }
        }.onError {
            AppLogger.tag("add_detail").e(it)
            showToast(it.message)
        }
    }
}

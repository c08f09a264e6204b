/*
 * A full-width dialog pinned to the bottom of the screen for editing one record's amount. It shows
 * the category icon, title and current amount taken from the "detail" argument. Keypad input is
 * mirrored into the amount text. On save, the keypad's string is parsed and checked, then
 * `viewModel.saveAccountAmount` is collected. Each emitted result passes the parsed amount to
 * `amountCallback` and dismisses the dialog.
 */
package com.valdavo.koiaccounting.feature.quickedit

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.viewModels
import com.valdavo.koiaccounting.R
import app.ui.launchInScope
import com.valdavo.koi.base.ui.base.KoiBaseDialogFragment
import com.valdavo.koi.imagecache.fresco.KoiDraweeView
import com.valdavo.koiaccounting.data.room.views.AccountDetailView
import com.valdavo.koiaccounting.feature.addaccounting.AddAccountingNumericKeypad
import app.ui.KeyboardUtils
import assets.TextUtils2
import kotlinx.coroutines.flow.FlowCollector
import app.common.AmountFormatter

class QuickEditAmountDialog : KoiBaseDialogFragment() {

    /**
     * These lazy lookups resolve against `view` on first access, so they should first be read only
     * once the view exists, as `onViewCreated` does.
     */
    val titleView: TextView? by lazy { view?.findViewById(R.id.title_text) }
    val iconView: KoiDraweeView? by lazy { view?.findViewById(R.id.category_icon) }
    val amountView: TextView? by lazy { view?.findViewById(R.id.amount_text) }
    private val keypad: AddAccountingNumericKeypad? by lazy { view?.findViewById(R.id.numeric_keypad) }
    val keyboardContainer: FrameLayout? by lazy { view?.findViewById(R.id.keyboard_container) }

    /**
     * Set by the host; it receives the saved amount as a Double only after the save flow emits.
     */
    var amountCallback: ((Double) -> Unit)? = null

    /** Runs on every dismissal, after a save too. */
    fun setOnDismissCallback(callback: () -> Unit) = setDismissListener { callback() }

    private val viewModel: QuickEditViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Full width, content height and bottom gravity give the dialog a sheet-like placement.
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        gravity = Gravity.BOTTOM
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_quick_edit_amount, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no detail or no amount, the text is set to null and shows empty.
        amountView?.text = detail?.amount?.let { AmountFormatter.format(it) }
        keypad?.setOnNumericInputTextCallback { onNumericInput(it) }
        keypad?.setOnSaveClickCallback { onSaveRequested(it) }
        KeyboardUtils.observe(requireActivity(), keyboardContainer) { isKeyboardVisible ->
            onFlagChanged(isKeyboardVisible)
        }
        iconView?.setImageURI(TextUtils2.toImageUri(detail?.categoryIcon ?: ""))
        titleView?.text = detail?.titleText
    }

    private fun onNumericInput(it: String) {
        // An empty keypad string shows a zero placeholder instead of a blank field.
        amountView?.text = if (it.isEmpty()) "¥0.00" else it
    }

    private fun onSaveRequested(it: String) {
        onSaveClick(it)
    }

    private fun onFlagChanged(flag: Boolean) {

    }

    /**
     * Re-read from arguments on every access; null when no "detail" parcelable was supplied.
     */
    private val detail: AccountDetailView?
        get() = arguments?.getParcelable("detail")

    private fun onSaveClick(amount: String) {
        // Without a record id the save is silently skipped.
        val id = detail?.recordId ?: return
        val amountValue = amount.toDoubleOrNull()
        // Input such as "abc" or "0" shows a toast and keeps the dialog open, while "12.50" parses
        // to 12.5 and proceeds.
        if (amountValue == null || amountValue == 0.0) {
            Toast.makeText(context, "请输入金额", Toast.LENGTH_SHORT).show()
            return
        }
        launchInScope {
            viewModel.saveAccountAmount(amountValue, id).collect(SaveAmountCollector(amountValue))
        }
    }

    // Once the save result arrives, reports the new amount and closes the dialog.
    inner class SaveAmountCollector(val amount: Double) : FlowCollector<String> {
        /**
         * The emitted string is ignored; the reported amount is the one parsed when save was
         * pressed.
         */
        override suspend fun emit(value: String) {
            amountCallback?.invoke(amount)
            dismissAllowingStateLoss()
        }
    }


}

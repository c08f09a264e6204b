/*
 * Bottom dialog where the user types a monthly budget amount for one category on a numeric keypad.
 * The arguments supply the category id and name, a starting amount and, when editing, an existing
 * AccountingBudget. Keypad text is copied into the amount view, and the save callback reads that
 * view back and validates it. It then either updates the given budget or creates a new one through
 * the view model. When the flow emits, a BudgetUpdateEvent is posted on the default EventBus and
 * the dialog closes; failures are logged and shown as an error toast.
 */
package com.valdavo.koiaccounting.feature.budget

import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.valdavo.koi.base.ui.base.KoiBaseDialogFragment
import com.valdavo.koi.net.ErrorToast
import com.valdavo.koiaccounting.data.room.entity.AccountingBudget
import com.valdavo.koiaccounting.feature.addaccounting.AddAccountingNumericKeypad
import org.greenrobot.eventbus.EventBus as EventHub
import com.valdavo.koiaccounting.core.log.AppLogger.Logger
import com.valdavo.koiaccounting.R
import app.ui.launchInDialog
import java.util.Locale
import event.BudgetChangedEvent as BudgetUpdateEvent

class BudgetEditCategoryAmountDialog : KoiBaseDialogFragment() {

    private val viewModel: BudgetEditCategoryAmountDialogViewModel by viewModels()
    /**
     * A blank id counts as no category and stops saveBudget before any save.
     */
    private val categoryId by lazy { arguments?.getString("categoryId") ?: "" }
    private val categoryName by lazy { arguments?.getString("categoryName") ?: "" }
    private val amount by lazy { arguments?.getDouble("amount") ?: 0.0 }
    /**
     * Non-null means edit mode: saveBudget changes this object's amount and updates it instead of
     * creating a new budget.
     */
    private val budget by lazy {
        arguments?.let {
            // API 33 added the typed getParcelable; older levels use the deprecated untyped form
            // with a cast.
            if (Build.VERSION.SDK_INT >= 33) {
                it.getParcelable("budget", AccountingBudget::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable("budget") as AccountingBudget?
            }
        }
    }

    /**
     * These lazy lookups keep their first result, so they must first be read after the view
     * exists, as onViewCreated does; read earlier, they would keep null for good.
     */
    private val amountView by lazy { view?.findViewById<TextView>(R.id.amount) }
    private val keypad by lazy { view?.findViewById<AddAccountingNumericKeypad>(R.id.keypad) }
    private val titleView by lazy { view?.findViewById<TextView>(R.id.title) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setGravity(Gravity.BOTTOM)
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_budget_edit_category_amount, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        keypad?.setOnNumericInputTextCallback {
            // The empty-input placeholder does not parse as a number, so saving while it shows
            // gives the missing-amount toast.
            amountView?.text = if (it.isEmpty()) "¥0.00" else it
        }
        keypad?.setOnSaveClickCallback { saveBudget() }

        // Highlight the category name inside the title
        val text = "设置 $categoryName 每月预算："
        val span = SpannableStringBuilder(text)
        val position = text.indexOf(categoryName)
        span.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireContext(), com.valdavo.koiaccounting.R.color.text_highlight)),
            position,
            position + categoryName.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        titleView?.text = span

        amountView?.text = "%.2f".format(Locale.US, amount)
    }

    private fun saveBudget() {
        val categoryId = categoryId
        // A keypad text that does not parse as a number gives null and is rejected below as a
        // missing amount.
        val amount = amountView?.text?.toString()?.toDoubleOrNull()

        // The category check runs first, so with both values missing only the category toast
        // appears.
        if (categoryId.isBlank()) {
            Toast.makeText(context, "请选择类别", Toast.LENGTH_SHORT).show()
            return
        }

        if (amount == null) {
            Toast.makeText(context, "请输入金额", Toast.LENGTH_SHORT).show()
            return
        }

        launchInDialog {
            if (budget != null) {
                // apply changes the budget object taken from the arguments in place and passes
                // that same object on.
                val budget = budget!!.apply {
                    this.amount = amount
                }
                viewModel.updateCategoryBudget(budget)
                    .collect {
                        // Each emission of the flow posts the change event and dismisses the
                        // dialog.
                        EventHub.getDefault().post(BudgetUpdateEvent())
                        // Allows state loss because this runs after the IO work (flowOn), when the
                        // fragment may already be stopped.
                        dismissAllowingStateLoss()
                    }
            } else {
                viewModel.createCategoryBudget(categoryId, amount)
                    .collect {
                        EventHub.getDefault().post(BudgetUpdateEvent())
                        dismissAllowingStateLoss()
                    }
            }
        }.onError {
            // Errors from either branch are logged under the budget tag and shown to the user.
            Logger.tag("budget").e(it)
            ErrorToast.showErrorToast(context, it)
        }
    }
}

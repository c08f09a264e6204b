/*
 * Shows a bottom-anchored, full-width dialog where the user types a budget total on a numeric
 * keypad and saves it. If a budget was passed in the arguments under "budget", the dialog prefills
 * its amount and updates that budget; otherwise it asks the view model to create a new total
 * amount. The keypad's text callback copies the input into the amount label, and its save callback
 * turns the input into viewModel.inputAmount before saveOrUpdate runs. Once the save flow emits, a
 * BudgetChangedEvent is posted on EventBus and the dialog closes; errors thrown in the launched
 * block show an error toast.
 */
package com.valdavo.koiaccounting.feature.budget

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.valdavo.koi.base.ui.base.KoiBaseDialogFragment
import com.valdavo.koi.net.ErrorToast
import com.valdavo.koiaccounting.data.room.entity.AccountingBudget
import com.valdavo.koiaccounting.feature.addaccounting.AddAccountingNumericKeypad
import org.greenrobot.eventbus.EventBus
import com.valdavo.koiaccounting.R
import app.ui.launchInDialog
import java.util.Locale
import app.ui.showToast
import event.BudgetChangedEvent

class BudgetEditTotalAmountDialog : KoiBaseDialogFragment() {
    /**
     * The view model keeps inputAmount between the prefill in onViewCreated and the save, so a
     * save with no typed input reuses the stored amount.
     */
    private val viewModel by viewModels<BudgetEditTotalAmountDialogViewModel>()
    private val amountView by lazy { view?.findViewById<TextView>(R.id.tv_amount) }

    private val keypad by lazy {
        view?.findViewById<AddAccountingNumericKeypad>(
            R.id.numeric_keypad
        )
    }

    /**
     * The budget is read from the arguments again on each access; null means the dialog creates a
     * new total instead of updating one.
     */
    private val budget: AccountingBudget?
        get() = arguments?.getParcelable<AccountingBudget>("budget")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        gravity = Gravity.BOTTOM
        width = ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.dialog_budget_edit_total_amount, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        budget?.let {
            // For example, an amount of 1234.5 shows as "1234.50"; Locale.US keeps the decimal
            // separator a dot whatever the device locale is.
            amountView?.text = "%.2f".format(Locale.US, it.amount)
            viewModel.inputAmount = it.amount
        }
        keypad?.setOnNumericInputTextCallback { value ->
            amountView?.text = value.ifEmpty { "0.00" }
        }
        keypad?.setOnSaveClickCallback {
            onSaveClick(it)
        }
    }

    private fun onSaveClick(value: String) {
        // Blank input leaves the prefilled inputAmount in place; if nothing was ever set, 0.0 is
        // saved.
        if (value.isNotBlank()) {
            val amount = value.toDoubleOrNull()
            viewModel.inputAmount = amount
        }
        saveOrUpdate(viewModel.inputAmount ?: 0.0)
    }

    private fun onSaveError(throwable: Throwable) {
        ErrorToast.showErrorToast(context, throwable)
    }

    private fun saveOrUpdate(amount: Double) {
        launchInDialog {
            val budget = this@BudgetEditTotalAmountDialog.budget
            if (budget == null) {
                viewModel.createTotalAmount(amount).collect {
                    EventBus.getDefault().post(BudgetChangedEvent.create())
                    dismissAllowingStateLoss()
                }
            } else {
                // The amount is written onto the budget object taken from the arguments before it
                // is sent to updateBudget.
                budget.amount = amount
                viewModel.updateBudget(budget).collect {
                    it.onFailure { showToast(context, it.message) }
                    EventBus.getDefault().post(BudgetChangedEvent.create())
                    dismissAllowingStateLoss()
                }
            }
        }.onError {
            onSaveError(it)
        }

    }
}

/*
 * The bottom sheet base. applySheetHeight finds the Material sheet view inside the shown dialog,
 * sets its height and expands it. disableAutoHeight must be called first for a fixed height to be
 * used.
 */
package com.valdavo.koi.base.ui.base

import app.ui.LaunchResult
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * BottomSheetDialogFragment 基类，listeners 供 app.ui.launchInBottomSheet 使用
 */
open class KoiBaseBottomSheetDialogFragment : BottomSheetDialogFragment() {
    val listeners = HashMap<Int, LaunchResult>()
    private var autoHeight = true

    /** The sheet keeps the height given to applySheetHeight instead of wrapping its content. */
    fun disableAutoHeight() {
        autoHeight = false
    }

    fun applySheetHeight(height: Int) {
        // Returns when there is no dialog or sheet view yet, so call it only after the dialog
        // exists.
        val sheet = dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        sheet.layoutParams = sheet.layoutParams.apply { this.height = if (autoHeight) ViewGroup.LayoutParams.WRAP_CONTENT else height }
        BottomSheetBehavior.from(sheet).state = BottomSheetBehavior.STATE_EXPANDED
    }
}

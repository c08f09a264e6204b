package com.valdavo.koi.base.ui.base

import app.ui.LaunchResult
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * BottomSheetDialogFragment 基类，listeners 供 app.ui.launchInBottomSheet 使用
 */
open class KoiBaseBottomSheetDialogFragment : BottomSheetDialogFragment() {
    val listeners = HashMap<Int, LaunchResult>()
}

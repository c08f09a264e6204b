/*
 * A plain Dialog that shows only a ProgressBar on a transparent window. Neither Back nor a touch
 * outside it can close it, so code has to dismiss it.
 */
package com.valdavo.koi.base.ui.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.ProgressBar

/**
 * 加载框：一个不可取消的转圈进度
 */
class LoadingDialog(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content is built in onCreate, which runs on the first show().
        setContentView(ProgressBar(context))
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    companion object {
        /** A null context gives no dialog. */
        fun create(context: Context?): Dialog? = context?.let { LoadingDialog(it) }

        fun from(context: Context?): Dialog? = create(context)
    }
}

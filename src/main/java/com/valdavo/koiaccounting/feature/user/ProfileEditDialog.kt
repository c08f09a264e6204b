/*
 * Shows AlertDialog prompts for editing the nickname, gender, area and age, and passes the chosen
 * or typed string to the caller's `next` callback without saving anything itself. The text dialogs
 * inflate a layout, find its EditText, prefill it where an old value is given, and read it only
 * when the confirm button is pressed. Cancel has an empty handler, so `next` is not called. The
 * gender dialog turns the codes "1", "2" and anything else into list rows 0, 1 and 2, and turns
 * rows back into "1", "2" and "0".
 */
package com.valdavo.koiaccounting.feature.user

import android.content.Context
import android.view.View
import android.widget.EditText
import com.valdavo.koiaccounting.R
import androidx.appcompat.app.AlertDialog as AppDialog

object ProfileEditDialog {

    /**
     * 昵称修改
     */
    fun showNicknameDialog(
        context: Context?,
        oldNickName: String?,
        next: (String) -> Unit,
    ) {
        // The layout is inflated with no parent, so it is attached only through setView below.
        val view = View.inflate(
            context,
            R.layout.dialog_edit_nickname,
            null
        )

        val text: EditText = view.findViewById(
            R.id.et_nickname
        )

        // Prefills the field, so the user edits the current nickname instead of retyping it.
        text.setText(oldNickName)

        // The dialog is built only for a non-null context; otherwise the inflated view is dropped.
        context?.let {
            // The confirm handler reads the field at click time, so `next` gets whatever was
            // typed, including an empty string.
            AppDialog.Builder(it)
                // 调用 setView 方法引入自己的布局
                . setView(view)
                . setMessage("修改昵称")
                . setPositiveButton("确定") { _, _ ->
                    next(text.text.toString())
                }
                . setNegativeButton("取消") { _, _ ->

                }
                . show()
        }
    }

    /**
     * 性别修改
     */
    fun showGenderDialog(
        context: Context?,
        gender: String?,
        next: (String) -> Unit,
    ) {

        // Chooses the preselected row: "1" gives 0 (男), "2" gives 1 (女), and null, "0" or any
        // other code gives 2 (未知).
        val genderIndex = when (gender) {
            "1" -> {
                0
            }
            "2" -> {
                1
            }
            else -> {
                2
            }
        }

        context?.let {
            // There is no confirm button: each tap on a row calls `next` at once. The listener
            // must dismiss the dialog itself, because a single-choice tap leaves it open.
            AppDialog.Builder(it)
                .setTitle("修改性别")
                .setSingleChoiceItems(arrayOf("男", "女", "未知"), genderIndex) { dialog, which ->
                    when(which) {
                        // Reverse mapping: row 0 gives "1", row 1 gives "2", row 2 gives "0". A
                        // stored code such as "3" is shown as 未知 and is sent back as "0".
                        0 -> {
                            next("1")
                        }
                        1 -> {
                            next("2")
                        }
                        else -> {
                            next("0")
                        }
                    }
                    // 必须添加，记得关闭弹窗
                    dialog.dismiss()
                }
                .show()


        }
    }

    /**
     * 区域修改
     */
    fun showAreaDialog(
        context: Context?,
        next: (String) -> Unit,
    ) {
        // Unlike the nickname and age dialogs, this one has no old value and always opens with an
        // empty field.
        val view = View.inflate(
            context,
            R.layout.dialog_edit_area,
            null
        )

        val text: EditText = view.findViewById(
            R.id.et_area
        )

        context?.let {
            AppDialog.Builder(it)
                // 调用 setView 方法引入自己的布局
                . setView(view)
                . setMessage("修改区域")
                . setPositiveButton("确定") { _, _ ->
                    next(text.editableText.toString())
                }
                . setNegativeButton("取消") { _, _ ->

                }
                . show()


        }
    }

    /**
     * 年龄修改
     */
    fun showAgeDialog(
        context: Context?,
        oldAge: String?,
        next: (String) -> Unit,
    ) {
        val view = View.inflate(
            context,
            R.layout.dialog_edit_age,
            null
        )

        val text: EditText = view.findViewById(
            R.id.et_age
        )

        text.setText(oldAge)

        // The age is passed on as raw text with no numeric check, so empty or non-numeric input
        // reaches `next` unchanged.
        context?.let {
            AppDialog.Builder(it)
                // 调用 setView 方法引入自己的布局
                . setView(view)
                . setMessage("修改年龄")
                . setPositiveButton("确定") { _, _ ->
                    next(text.editableText.toString())
                }
                . setNegativeButton("取消") { _, _ ->

                }
                . show()


        }
    }

}

/*
 * Shows one editable tag chip: a single-line EditText with a transparent background inside a
 * horizontal LinearLayout that has a rounded, stroked border. It reports clicks, every text change
 * and the Done action through its nullable callbacks. As an AccountTagProvider it turns its text
 * into an AccountingTag. Pressing delete on an empty field removes the chip in two steps: key-down
 * arms pendingRemove, then key-up detaches the chip from its parent and calls
 * onEditItemRemoveCallback.
 */
package com.valdavo.koiaccounting.feature.tag

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valdavo.koiaccounting.R
import com.valdavo.koiaccounting.data.room.entity.AccountingTag
import app.util.DensityUtils
import com.valdavo.koiaccounting.R as ThemeR

class TagEditItemView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : LinearLayout(context, attrs), AccountTagProvider {
    /**
     * Although this is lazy, init uses it, so it is built during construction. Its listeners read
     * the callback fields only when an event fires, so callbacks assigned after construction still
     * take effect.
     */
    val mEditView by lazy {
        EditText(ContextThemeWrapper(
            context,
            R.style.TagEditText
        )).also {
            it.setOnClickListener { _ ->
                Log.e("janedoe", "edit text click")
                onEditClickCallback?.invoke(it.editableText?.toString() ?: "")
            }
            it.setBackgroundColor(Color.TRANSPARENT)
            it.setHint(" ")
            it.setHintTextColor(Color.TRANSPARENT)
            it.setTextSize(12f)
            it.setTextColor(
                ContextCompat.getColor(
                    context,
                    ThemeR.color.tag_text
                )
            )
            it.imeOptions = EditorInfo.IME_ACTION_DONE
            it.setSingleLine()
            // Only IME_ACTION_DONE is handled and consumed; any other action returns false and
            // falls through to the default handling.
            it.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onEditDoneCallback?.invoke(it.text.toString())
                    return@OnEditorActionListener true
                }
                return@OnEditorActionListener false
            })
            it.setOnKeyListener(DeleteKeyListener(it, this))
            it.addTextChangedListener(TextChangeWatcher(this))
        }
    }

    var onEditClickCallback: ((String) -> Unit)? = null
    var onTextChangeCallback: ((CharSequence?) -> Unit)? = null

    /**
     * Pairs a DEL press with its release. For example, deleting the last character "a": at
     * key-down the text is still "a", so the flag is not armed. At key-up the text is empty but
     * the flag is false, so the chip stays. The next DEL then removes it.
     */
    private var pendingRemove = false
    var onEditItemRemoveCallback: (() -> Unit)? = null
    var onEditDoneCallback: ((String) -> Unit)? = null

    init {
        orientation = HORIZONTAL

        // Padding is 8dp left and right and 4dp top and bottom.
        val padding = DensityUtils.dp(8)
        val padding1 = DensityUtils.dp(4)
        mEditView.setPadding(
            padding, padding1, padding, padding1
        )
        // -2 is WRAP_CONTENT for both width and height.
        addView(mEditView, LayoutParams(-2, -2).also {
            it.gravity = Gravity.CENTER
        })

        val strokeColor = ContextCompat.getColor(
            context,
            ThemeR.color.tag_stroke
        )

        // Builds a rectangle with 4dp corners and a 0.5dp stroke in tag_stroke; no fill colour is
        // set.
        val defaultBg = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = DensityUtils.dp(4).toFloat()
            setStroke(DensityUtils.dp(0.5), strokeColor)
        }
        background = defaultBg
    }

    /**
     * Empty or whitespace-only text gives null. Otherwise the tag is created from the text exactly
     * as typed, without trimming.
     */
    override fun getAccountTag(): AccountingTag? {
        val text = mEditView.text.toString()
        return if (!text.isBlank()) {
            val tag = AccountingTag.create(text)
            tag
        } else {
            null
        }
    }

    class DeleteKeyListener(private val editText: EditText, private val owner: TagEditItemView) :
        View.OnKeyListener {
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
            if (editText.editableText.isNullOrEmpty() && event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                owner.pendingRemove = true
            }
            if (editText.editableText.isNullOrEmpty() && event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DEL) {
                return if (owner.pendingRemove) {
                    owner.pendingRemove = false
                    (owner.parent as ViewGroup).removeView(owner)
                    owner.onEditItemRemoveCallback?.invoke()
                    true
                } else {
                    false
                }

            }

            // The key-up of Enter is consumed; every other key, including Enter's key-down, passes
            // on.
            return event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER
        }

    }

    class TextChangeWatcher(private val owner: TagEditItemView) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        /**
         * Forwards the whole current text after each change, not just the changed range.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            owner.onTextChangeCallback?.invoke(s)
        }

        override fun afterTextChanged(s: Editable?) {
        }


    }
}

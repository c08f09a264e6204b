/*
 * Builds a text field in code: a borderless EditText with a clear button layered at its right edge
 * inside this FrameLayout. The constructor reads hint, imeOptions and singleLine from XML
 * attributes and adds both children. It also wires a text watcher that shows the button only while
 * the text is non-blank. Tapping the button empties the field and then runs an optional callback
 * registered through setEditClearCallback. Callers read the content through text and write it
 * through setText, and both go through the same EditText.
 */
package com.valdavo.koi.base.ui.widget.edittext

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import app.ui.KoiColors
import app.util.toDp
import com.valdavo.koiaccounting.R

class KoiInputTextView : FrameLayout {
    private val lazyEditText = lazy { createEditText(context) }
    private val lazyImageView = lazy { createImageView(context) }
    private val imageView: ImageView by lazyImageView
    val editText: EditText by lazyEditText
    /**
     * Gives an empty string rather than null when the field has no text.
     */
    val text get() = lazyEditText.value.text?.toString().orEmpty()
    private var editClearCallback: (() -> Unit)? = null
    fun setEditClearCallback(callback: (() -> Unit)?) { editClearCallback = callback }
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.KoiInputTextView)
        val hint = array.getString(R.styleable.KoiInputTextView_hint)
        // A value of -1 marks the attribute as absent, so the EditText keeps its own default
        // unless the XML sets one.
        val imeOptions = array.getInt(R.styleable.KoiInputTextView_imeOptions, -1)
        val singleLine = array.getBoolean(R.styleable.KoiInputTextView_singleLine, false)
        array.recycle()
        setBackgroundResource(R.drawable.bg_koi_input_text)
        // The EditText is added first so that the FrameLayout draws the button above it.
        addView(editText)
        addView(imageView)
        editText.isSingleLine = singleLine
        if (imeOptions != -1) {
            editText.imeOptions = imeOptions
        }
        if (!hint.isNullOrEmpty()) {
            editText.hint = hint
        }

        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                imageView.visibility = if (s?.isBlank() != false) GONE else VISIBLE
            }
        })

        imageView.setOnClickListener {
            editText.editableText.clear()
            // This runs after clear(), so the callback sees an empty field.
            editClearCallback?.invoke()
        }
    }

    fun setText(text: String?) {
        // New text passes through the watcher, so the clear button's visibility follows the new
        // value. Passing null leaves the field empty.
        editText.setText(text)
    }
}

// Clear button placed at the vertical center of the right edge, hidden until there is text.
private fun createImageView(context: Context): ImageView {
    return ImageView(context).apply {
        layoutParams = FrameLayout.LayoutParams(24.toDp(), 24.toDp()).apply {
            this.marginEnd = 10.toDp()
            gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        }
        setImageResource(com.valdavo.koiaccounting.R.mipmap.icon_delete)
        visibility = View.GONE
    }
}

private fun createEditText(context: Context): EditText {
    return EditText(context).apply {
        setPadding(14.toDp(), 12.toDp(), 24.toDp(), 12.toDp())
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        textSize = 14f
        // With its own background removed, the field shows the container's bg_koi_input_text
        // drawable as its frame.
        background = null
        setTextColor(KoiColors.getKoiTitleColor2(context))
        setHintTextColor(KoiColors.getKoiTitleSecondColor2(context))
    }
}

/*
 * Adds a clear button to an EditText that is declared in XML as the first child of this
 * FrameLayout. When inflation finishes, the layout takes that child as its field and adds the
 * button on top of it. A text watcher then shows the button only while the field holds non-blank
 * text. Tapping the button empties the field, which fires the watcher again and hides the button.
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
import com.valdavo.koiaccounting.R
import app.util.toDp

class KoiInputTextLayout : FrameLayout {
    private var editText: EditText? = null
    private val lazyImageView = lazy { createImageView(context) }
    private val imageView: ImageView by lazyImageView

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onFinishInflate() {
        super.onFinishInflate()
        val child = getChildAt(0)
        // The first inflated child must be an EditText. Any other view, or no child at all, makes
        // this cast throw.
        editText = child as EditText
        addView(imageView)
        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Null or blank text, such as "" or "   ", gives GONE, and any non-whitespace
                // character gives VISIBLE.
                imageView.visibility = if (s?.isBlank() != false) GONE else VISIBLE
            }
        })
        imageView.setOnClickListener {
            editText?.editableText?.clear()
        }
    }

}

// Clear button placed at the vertical center of the right edge, hidden until there is text.
private fun createImageView(context: Context): ImageView {
    return ImageView(context).apply {
        layoutParams = FrameLayout.LayoutParams(24.toDp(), 24.toDp()).apply {
            this.marginEnd = 5.toDp()
            gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        }
        setImageResource(R.mipmap.icon_delete)
        visibility = View.GONE
    }
}

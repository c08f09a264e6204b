/*
 * Inflates a full-width row showing a tag name and an add button. Clicking the button passes the
 * name from the last TagData given to setData to onAddItemClickCallback, or null if setData was
 * never called, so the row must be filled before its click is useful.
 */
package com.valdavo.koiaccounting.feature.tag

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.valdavo.koiaccounting.R

class TagManagerAddItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var data: TagData? = null

    var onAddItemClickCallback: ((String?) -> Unit)? = null

    private val textView: TextView
    private val addButton: View

    init {

        View.inflate(context, R.layout.layout_tag_manager_add_item, this)
        textView = findViewById(R.id.tv_tag_name)
        addButton = findViewById(R.id.iv_add)
        layoutParams = MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        addButton.setOnClickListener {
            onAddItemClickCallback?.invoke(data?.name)
        }
    }

    fun setData(data: TagData) {
        this.data = data
        textView.text = data.name
    }
}

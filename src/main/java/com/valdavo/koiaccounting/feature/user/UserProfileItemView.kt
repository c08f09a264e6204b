/*
 * A reusable profile row that inflates its own layout, keeps its icon, title, description and
 * end-icon views as public fields, and fills the icon and title from XML attributes. The
 * description is set only from code through setDesc. The padding is fixed at 14dp on the left and
 * right and 18dp on the top and bottom.
 */
package com.valdavo.koiaccounting.feature.user

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valdavo.koiaccounting.R
import app.util.dp

class UserProfileItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs) {

    val icon: ImageView
    val title: TextView
    val desc: TextView
    val endIcon: ImageView

    init {

        // Passing `this` as root attaches the inflated children to this layout, which lets the
        // findViewById calls below find them.
        View.inflate(context, R.layout.view_user_profile_item, this)

        icon = findViewById(R.id.iv_icon)
        title = findViewById(R.id.tv_title)
        desc = findViewById(R.id.tv_desc)
        endIcon = findViewById(R.id.iv_end_icon)

        // This must run after the lookups, because it writes into `icon` and `title`.
        applyAttributes(attrs)

        setPadding(
            14.dp,
            18.dp,
            14.dp,
            18.dp
        )
    }

    private fun applyAttributes(attrs: AttributeSet?) {

        // A view created from code has no attributes, so the layout's defaults stay.
        if (attrs == null) return

        val typedArray = context.obtainStyledAttributes(attrs,
            R.styleable.UserProfileItemView
        )

        with(typedArray) {
            // Icon
            getResourceId(R.styleable.UserProfileItemView_icon, -1).apply {
                // -1 marks a missing icon attribute, and in that case the layout's own image is
                // kept.
                if (this == -1) return@apply
                icon. setImageResource(this)
            }
            // Title
            getString(R.styleable.UserProfileItemView_title).apply {
                // A missing title attribute gives null, so the title shows no text.
                title. text = this
            }

        }

        // The TypedArray must not be read after recycle.
        typedArray.recycle()


    }

    fun setDesc(text: String) {
        desc. text = text
    }


}

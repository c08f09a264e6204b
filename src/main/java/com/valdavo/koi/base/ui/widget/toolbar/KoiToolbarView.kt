/*
 * Builds a toolbar from a horizontal row holding a back-button frame on the left, a weighted
 * spacer and a right frame, with a title frame added afterwards as a second full-size child that
 * draws over the row. The title therefore stays centered across the whole toolbar, whatever the
 * widths of the side frames. Every child view is a lazy property, created the first time init
 * touches it. When the view is inflated from XML, init also reads the title and hideLeft
 * attributes. Clicking the left frame runs the back callback if one is set and otherwise finishes
 * the Activity.
 */
package com.valdavo.koi.base.ui.widget.toolbar

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util.DensityUtils
import com.valdavo.koiaccounting.R
import app.ui.ImageViewStyler
import app.ui.TextViewStyler

class KoiToolbarView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    FrameLayout(context, attributeSet) {
    /**
     * Lazy creation sets the build order: reading leftLayout in init runs createLeftLayout, which
     * reads leftIconView through addLeftIconTo, so the icon is built inside its frame's
     * initializer.
     */
    private val titleView: TextView by lazy { createTitleView(context) }
    private val leftIconView: ImageView by lazy { createLeftIcon(context) }
    private val rightIconView: ImageView by lazy { createRightIcon(context) }
    private val leftLayout: FrameLayout by lazy { createLeftLayout(context, this) }
    private val middleLayout: FrameLayout by lazy { createMiddleLayout(context, this) }
    private val rightLayout: FrameLayout by lazy { createRightLayout(context, this) }

    /**
     * This is read at click time, not at creation, so it can be set or cleared at any point after
     * construction.
     */
    private var onBackClickCallback: (() -> Unit)? = null
    fun setOnBackClickCallback(callback: (() -> Unit)?) { onBackClickCallback = callback }
    private var title: String? = null
    private var hideLeft: Boolean = false

    init {
        val layout = LinearLayout(context)
        layout.addView(leftLayout)
        // The zero-width spacer with weight 1 takes all leftover width, which pushes rightLayout
        // to the end of the row.
        layout.addView(View(context), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        layout.addView(rightLayout)
        addView(layout)
        // Added last, so it draws above the row and takes touches where it covers it.
        addView(middleLayout)

        // A view built in code has no AttributeSet, so it gets no title and keeps the left frame
        // visible.
        attributeSet?.let {
            val attrs =
                context.obtainStyledAttributes(it, R.styleable.KoiToolbarView)

            title = attrs.getString(R.styleable.KoiToolbarView_title)
            hideLeft = attrs.getBoolean(R.styleable.KoiToolbarView_hideLeft, false)

            titleView.text = title

            if (hideLeft) {
                leftLayout.visibility = GONE
            }

            // The TypedArray is recycled only after every attribute has been read from it.
            attrs.recycle()
        }
    }

    private fun createLeftIcon(context: Context): ImageView {
        val imageView = ImageView(context)
        imageView.setImageResource(R.drawable.ic_back)
        ImageViewStyler.applyStyle(imageView, R.color.toolbar_icon)
        return imageView
    }

    private fun createLeftLayout(context: Context, toolbar: KoiToolbarView): FrameLayout {
        val frameLayout = FrameLayout(context)
        // The frame is a fixed 38dp wide and as tall as the row.
        frameLayout.layoutParams = LinearLayout.LayoutParams(DensityUtils.dp2px(38), ViewGroup.LayoutParams.MATCH_PARENT)
        toolbar.addLeftIconTo(frameLayout)
        frameLayout.setOnClickListener {
            // invoke() returns Unit, which is never null, so finish() runs only when no callback
            // is set. In that case the context must be an Activity.
            toolbar.onBackClickCallback?.invoke() ?: (context as Activity).finish()
        }

        return frameLayout
    }

    private fun createTitleView(context: Context): TextView {
        val textView = TextView(context)
        textView.textSize = 18f
        TextViewStyler.applyStyle(textView, R.color.toolbar_title)
        textView.setTypeface(textView.typeface, Typeface.BOLD)

        return textView
    }

    /**
     * This frame spans the parent in both directions and holds the title, centered by addTitleTo.
     */
    private fun createMiddleLayout(context: Context, toolbar: KoiToolbarView): FrameLayout {
        val frameLayout = FrameLayout(context)
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        layoutParams.weight = 1f
        layoutParams.gravity = Gravity.CENTER
        frameLayout.layoutParams = layoutParams
        toolbar.addTitleTo(frameLayout)

        return frameLayout
    }

    private fun createRightIcon(context: Context): ImageView {
        val imageView = ImageView(context)
        imageView.setImageResource(R.drawable.ic_back)
        ImageViewStyler.applyStyle(imageView, R.color.toolbar_icon)

        return imageView
    }

    private fun createRightLayout(context: Context, toolbar: KoiToolbarView): FrameLayout {
        val rightLayout = FrameLayout(context)
        // The width wraps its content, so the frame has no width until addRightView puts something
        // in it.
        rightLayout.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        toolbar.onRightLayoutAdded(rightLayout)

        return rightLayout
    }

    fun addLeftIconTo(layout: FrameLayout) {
        val iconParams = FrameLayout.LayoutParams(
            DensityUtils.dp2px(24),
            DensityUtils.dp2px(24)
        )
        // Right plus center-vertical puts the 24dp icon against the inner edge of the 38dp frame,
        // which leaves a 14dp gap on its left.
        iconParams.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL

        layout.addView(leftIconView, iconParams)
    }

    fun addTitleTo(layout: FrameLayout) {
        val titleParam = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        titleParam.gravity = Gravity.CENTER
        layout.addView(titleView, titleParam)
    }

    fun addRightView(rightView: View) {
        // The parent is a FrameLayout, so several added views stack on top of each other instead
        // of lining up.
        rightLayout.addView(rightView)
    }

    fun onRightLayoutAdded(rightLayout: FrameLayout) {

    }

    /**
     * This changes only the visible text. The title field read from XML keeps its old value.
     */
    fun setTitle(toolbarTitle: String) {
        titleView.text = toolbarTitle
    }
}

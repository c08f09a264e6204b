/*
 * Exposes colour resource ids and resolved colour ints as Context extension properties backed by
 * delegates, and repeats them through the KoiColors object and an extension function.
 */
package app.ui

import android.content.Context

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes

import com.valdavo.koiaccounting.R

@ColorRes
val primaryColorRes: Int = R.color.primary_color

@ColorRes
val titleSecondColorRes: Int = R.color.title_second_color



// 主色调
private val primaryColorDelegate = IntDelegate(primaryColorRes)
/**
 * Gives the resource id, not a colour int; it must still be resolved through a Context before
 * drawing.
 */
@get:ColorRes
val Context.koiPrimaryColor by primaryColorDelegate

private val titleColorResDelegate = IntDelegate(R.color.title_color)
// 重要字样字体颜色
@get:ColorRes
val Context.koiTitleColorRes by titleColorResDelegate

/**
 * The colour int is resolved through the receiving Context on each read.
 */
private val titleColorDelegate =  ResourceIntDelegate(R.color.title_color)

// 重要字样字体颜色
@get:ColorInt
val Context.koiTitleColor by titleColorDelegate


private val titleSecondColorDelegate =  ResourceIntDelegate(R.color.title_second_color)

// 次级标题字体颜色
@get:ColorInt
val Context.koiTitleSecondColor by titleSecondColorDelegate

/**
 * The same colours as an object, for callers that name them through KoiColors.
 */
object KoiColors {
    /**
     * The package prefix reads the top-level property; the bare name would refer to this member
     * itself.
     */
    @ColorRes
    val primaryColorRes: Int = app.ui.primaryColorRes

    @ColorRes
    val titleSecondColorRes: Int = app.ui.titleSecondColorRes

    @ColorInt
    fun getKoiTitleColor2(context: Context): Int = context.koiTitleColor

    @ColorInt
    fun getKoiTitleSecondColor2(context: Context): Int = context.koiTitleSecondColor
}

@ColorInt
fun Context.getKoiTitleColor2(): Int = koiTitleColor

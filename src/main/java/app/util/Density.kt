/*
 * Everything except dpToPxFloat ends in dpToPx, which scales by the system density and then
 * rounds. For example, 10 at density 2.75 gives 27.5, which rounds to 28. The px and vp properties
 * also read their number as dp.
 */
package app.util

import android.content.res.Resources

/**
 * dp 与 px 的换算，按系统屏幕密度；各种写法（dp/dp2px/dpToPx）是同一换算，结果四舍五入为整像素
 */
object DensityUtils {
    @JvmStatic
    fun dpToPxFloat(dp: Number): Float = dp.toFloat() * Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun dpToPx(dp: Number): Int = Math.round(dpToPxFloat(dp))

    @JvmStatic
    fun dp(dp: Number): Int = dpToPx(dp)

    @JvmStatic
    fun dp2px(dp: Number): Int = dpToPx(dp)
}

fun dp(value: Number): Int = DensityUtils.dpToPx(value)

fun dp2px(value: Number): Int = DensityUtils.dpToPx(value)

val Number.dp: Int get() = DensityUtils.dpToPx(this)

val Number.px: Int get() = DensityUtils.dpToPx(this)

val Number.vp: Int get() = DensityUtils.dpToPx(this)

fun Number.toDp(): Int = DensityUtils.dpToPx(this)

fun Number.dpToPx(): Int = DensityUtils.dpToPx(this)

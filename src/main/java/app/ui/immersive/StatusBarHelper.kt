/*
 * Configures an activity's system bars by setting window flags and OR-ing bits into the decor
 * view's systemUiVisibility, so bits set earlier are kept. The many alias methods only forward to
 * setTransparent, setLightMode or adjustPadding, and prepareBars builds on setTransparent. After
 * setTransparent, content draws under the bar, and adjustPadding pushes it back below.
 */
package app.ui.immersive

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

/**
 * 状态栏/导航栏工具：透明、浅色模式（深色文字）、内容避开状态栏。树中各处的别名都指向这里。
 */
@Suppress("DEPRECATION")
object StatusBarHelper {

    /** 内容延伸到透明的状态栏之下；light 为 true 时状态栏文字为深色 */
    @JvmStatic
    @JvmOverloads
    fun setTransparent(activity: Activity, light: Boolean = false) {
        val window = activity.window
        // While the translucent-status flag is set, the system ignores statusBarColor, so it is
        // cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // The window must draw its own bar backgrounds for the transparent statusBarColor below to
        // take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        val decor = window.decorView
        // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps the
        // insets it sees steady as bars show or hide.
        decor.systemUiVisibility = decor.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // With light false, nothing is cleared, so a light mode set earlier stays on.
        if (light) setLightMode(activity, true)
    }

    /** light 为 true：状态栏深色文字；false：浅色文字 */
    @JvmStatic
    @JvmOverloads
    fun setLightMode(activity: Activity, light: Boolean = true) {
        val decor = activity.window.decorView
        // Only the LIGHT_STATUS_BAR bit changes: it is OR-ed in to set, or AND-ed with its inverse
        // to clear, so every other visibility bit is kept.
        decor.systemUiVisibility = if (light) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /** 内容区域顶部留出状态栏高度，避免被透明状态栏遮住 */
    @JvmStatic
    fun adjustPadding(activity: Activity) {
        // Returns quietly if the content frame isn't found.
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        // Pads the first child of the content frame (the inflated layout), or the frame itself
        // while it has no child. The top padding is replaced, not added to, so repeated calls
        // don't stack.
        val child = content.getChildAt(0) ?: content
        child.setPadding(child.paddingLeft, getStatusBarHeight(activity), child.paddingRight, child.paddingBottom)
    }

    @JvmStatic
    fun getStatusBarHeight(activity: Activity): Int {
        // Looks up the framework's status_bar_height dimen by name. An id of 0 means it wasn't
        // found, which gives a height of 0 and so no padding.
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    /** 状态栏与导航栏都透明，内容铺满窗口 */
    @JvmStatic
    fun prepareBars(activity: Activity) {
        setTransparent(activity)
        val decor = activity.window.decorView
        // LAYOUT_HIDE_NAVIGATION lets content extend under the navigation bar as well, to match
        // its transparent colour set below.
        decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        activity.window.navigationBarColor = Color.TRANSPARENT
    }

    @JvmStatic
    fun setStatusBarColor(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
    }

    @JvmStatic
    fun setNavigationBarColor(activity: Activity, color: Int) {
        activity.window.navigationBarColor = color
    }

    @JvmStatic
    fun setFullScreen(activity: Activity) {
        // FLAG_FULLSCREEN hides the status bar itself, unlike setTransparent, which only makes it
        // see-through.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * From here down, each method only forwards its arguments to setTransparent, setLightMode or
     * adjustPadding.
     */
    @JvmStatic
    @JvmOverloads
    fun setTranslucent(activity: Activity, light: Boolean = false) = setTransparent(activity, light)

    @JvmStatic
    @JvmOverloads
    fun setStatusBarTransparent(activity: Activity, light: Boolean = false) = setTransparent(activity, light)

    @JvmStatic
    fun setTransparentStatusBar(activity: Activity) = setTransparent(activity)

    @JvmStatic
    fun makeTransparent(activity: Activity) = setTransparent(activity)

    @JvmStatic
    fun applyTransparent(activity: Activity) = setTransparent(activity)

    @JvmStatic
    fun applyImmersive(activity: Activity) = setTransparent(activity)

    @JvmStatic
    @JvmOverloads
    fun applyStyle(activity: Activity, light: Boolean = false) = setTransparent(activity, light)

    @JvmStatic
    fun setLightStatusBar(activity: Activity, light: Boolean) = setLightMode(activity, light)

    @JvmStatic
    fun setStatusBarLightMode(activity: Activity, light: Boolean) = setLightMode(activity, light)

    /**
     * dark maps straight to light: dark text is what the light-status-bar bit produces.
     */
    @JvmStatic
    fun setStatusBarDarkText(activity: Activity, dark: Boolean) = setLightMode(activity, dark)

    @JvmStatic
    @JvmOverloads
    fun setDarkFont(activity: Activity, dark: Boolean = true) = setLightMode(activity, dark)

    @JvmStatic
    @JvmOverloads
    fun setDarkText(activity: Activity, dark: Boolean = true) = setLightMode(activity, dark)

    @JvmStatic
    @JvmOverloads
    fun setStatusBarTextDark(activity: Activity, dark: Boolean = true) = setLightMode(activity, dark)

    @JvmStatic
    fun setPadding(activity: Activity) = adjustPadding(activity)

    @JvmStatic
    fun fitContent(activity: Activity) = adjustPadding(activity)

    @JvmStatic
    fun applyLayout(activity: Activity) = adjustPadding(activity)
}

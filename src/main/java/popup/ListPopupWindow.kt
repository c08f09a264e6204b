/*
 * Builds a PopupWindow whose content is a RecyclerView list on a white rounded card. The whole
 * view tree is built once in init, and the lazy listView is first created there. The adapter
 * defaults to a PopupListAdapter, but any RecyclerView adapter can be passed in and is attached
 * with a vertical LinearLayoutManager.
 */
package popup

import app.util.DensityUtils
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.core.graphics.drawable.toBitmap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdavo.koiaccounting.R

open class ListPopupWindow(context: Context, private val mAdapter: RecyclerView.Adapter<*> = PopupListAdapter(context)) : PopupWindow(context) {

    /**
     * Lazy, so the layout is inflated on first access, which happens in init.
     */
    val listView by lazy { inflateRecyclerView(context) }
    private val radius: Float = DensityUtils.dp(10).toFloat()

    init {
        isOutsideTouchable = true
        setBackgroundDrawable(null)

        val elevationValue = DensityUtils.dp(3)
        elevation = elevationValue.toFloat()

        val contentView = FrameLayout(context)
        // rounded white card background.
        val color = ColorDrawable(Color.WHITE)
        val popBackground = RoundedBitmapDrawableFactory.create(contentView.resources, color.toBitmap(10, 10))
        popBackground.cornerRadius = radius
        contentView.background = popBackground

        // The list gets its own white background, so the card behind it shows only in the 5-unit
        // margin.
        listView.background = ColorDrawable(Color.WHITE)
        listView.layoutManager = LinearLayoutManager(context)
        listView.adapter = mAdapter

        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        val m = DensityUtils.dp(5)
        layoutParams.setMargins(m, m, m, m)
        contentView.addView(listView, layoutParams)

        this.contentView = contentView
    }

    companion object {
        private fun inflateRecyclerView(context: Context): RecyclerView {
            // R.layout.popupList must have a RecyclerView as its root view, or the cast throws
            // ClassCastException.
            val recyclerView = View.inflate(context, R.layout.popupList, null)
            return recyclerView as RecyclerView
        }
    }
}

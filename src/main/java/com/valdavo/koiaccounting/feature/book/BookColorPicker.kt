/*
 * Shows a full-width dialog of thirty preset hex colors in a five-column grid. Tapping a cell
 * marks its color as selected, and confirm passes that string to onColorSelected before
 * dismissing. View setup registers the cell holder, attaches the adapter and then fills it, and
 * each fill builds a fresh list with the first preset selected. A preselection through
 * updateSelectedColor must therefore come after onViewCreated. The lazily built adapter calls
 * requireContext, so reading it before the fragment is attached throws.
 */
package com.valdavo.koiaccounting.feature.book

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.DensityUtils
import com.valdavo.koiaccounting.R
import app.recycler.HolderAdapter
import com.valdavo.koi.base.ui.base.KoiBaseDialogFragment
import com.valdavo.koiaccounting.feature.addaccounting.GridSpaceItemDecoration

class BookColorPicker : KoiBaseDialogFragment() {
    /**
     * Receives the selected hex string on confirm; left null, confirming only closes the dialog.
     */
    var onColorSelected: ((String) -> Unit)? = null
    private lateinit var colorListView: RecyclerView
    val adapter: HolderAdapter by lazy {
        HolderAdapter(requireContext())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bookColorPickerLayout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.cancelButton).setOnClickListener {
            onCancelClick(it)
        }
        view.findViewById<View>(R.id.confirmButton).setOnClickListener {
            onConfirmClick(it)
        }

        colorListView = view.findViewById(R.id.colorList)
        // Five columns, so the thirty presets fill six rows.
        colorListView.layoutManager = GridLayoutManager(context, 5)
        val itemDecoration = GridSpaceItemDecoration(
            5, DensityUtils.dpToPx(16), DensityUtils.dpToPx(18), 0
        )
        // A lambda is passed rather than a number, so the count is read from the adapter when the
        // decoration calls it instead of being fixed here.
        itemDecoration.spanCountProvider = { getAdapterItemCount() }
        colorListView.addItemDecoration(itemDecoration)
        adapter.registerHolder(ColorItemHolder::class.java) {
            bindColorItemHolder(it)
        }
        colorListView.adapter = adapter
        populateColors()
    }

    private fun populateColors() {
        // Only the first entry is built with its selected flag true, so confirming without a tap
        // returns that color.
        val colors = arrayListOf(
            Color("#8893A4", true),
            Color("#5E6D85"),
            Color("#2488EB"),
            Color("#58C2DC"),
            Color("#5C2DC4"),
            Color("#00A2E6"),
            Color("#FE017A"),
            Color("#408AE1"),
            Color("#4FDB66"),
            Color("#58C2DC"),
            Color("#6359FA"),
            Color("#188FFF"),
            Color("#E9178B"),
            Color("#94D051"),
            Color("#232631"),
            Color("#FBD117"),
            Color("#F3BA31"),
            Color("#FBA71C"),
            Color("#EB566B"),
            Color("#E84143"),
            Color("#B22235"),
            Color("#FD68A6"),
            Color("#D9D9D9"),
            Color("#686D76"),
            Color("#DB9523"),
            Color("#25C5DF"),
            Color("#32A853"),
            Color("#344564"),
            Color("#31C581"),
            Color("#27CC56"),
        )
        adapter.setItems(colors)
    }

    fun getSelectedColor(): String {
        // Takes the first Color entry flagged selected; with no items or no flag set it returns an
        // empty string, which onConfirmClick still passes on.
        return adapter.items?.asSequence()?.filterIsInstance<Color>()?.firstOrNull { it.selected }?.color ?: ""
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateSelectedColor(color: String) {
        // Each Color entry's flag becomes whether its string equals the argument, so the old
        // choice clears in the same pass and an unknown string leaves nothing selected.
        adapter.items?.forEach { item ->
            if (item is Color) {
                item.selected = item.color == color
            }
        }
        // Any number of cells may change state, so all are rebound; the annotation silences lint's
        // warning about the full refresh.
        adapter.notifyDataSetChanged()
    }

    private fun getAdapterItemCount(): Int {
        return adapter.itemCount
    }

    private fun bindColorItemHolder(holder: ColorItemHolder) {
        // A tapped holder reports its color string, which updateSelectedColor uses to move the
        // selection.
        holder.onItemClick = {
            onColorClicked(it)
        }
    }

    private fun onColorClicked(color: String) {
        updateSelectedColor(color)
    }

    private fun onCancelClick(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onConfirmClick(view: View) {
        onColorSelected?.invoke(getSelectedColor())
        dismissAllowingStateLoss()
    }
}

/*
 * Shows a shareable daily spending card for one date, a horizontal list of template choices, and
 * buttons that save the card to the album or share it. onCreateView inflates the layout, and
 * onViewCreated finds the views, wires the buttons and item holders, then calls initData. initData
 * fills the template list, sets the card's date and collects the day's entries from the view model
 * into the card. Template selection is stored as the selected flag on the ShareToggle items held
 * by the adapter. Saving and sharing both first render the card into a bitmap.
 */
package com.valdavo.koiaccounting.feature.share

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdavo.koi.base.ui.base.KoiBaseFragment
import com.valdavo.koi.base.ui.widget.recycleview.HFRecyclerView
import com.valdavo.router.annotation.Router
import app.ui.launchInFragment
import androidx.lifecycle.lifecycleScope
import com.valdavo.koiaccounting.R
import app.share.WeChatShareHelper as ShareHelper
import app.ui.immersive.StatusBarHelper as StatusBarUtils
import app.common.formatDatePattern
import app.common.parseDate
import util.AlbumSaver
import java.util.Date

@Router("koi://share/daily")
class DailyExpendFragment : KoiBaseFragment() {

    /**
     * The viewModels delegate scopes the view model to this fragment, so it is kept across
     * configuration changes and created on first access.
     */
    private val viewModel by viewModels<DailyExpendFragmentViewModel>()
    
    private lateinit var templateListView: HFRecyclerView
    private lateinit var dailyExpendShareView: DailyExpendShareView

    // Date passed in the arguments, today when absent
    private val dateStr: String
        get() = arguments?.getString("date") ?: Date().formatDatePattern()

    /**
     * requireActivity is safe to call here because the fragment is already attached when onCreate
     * runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setLightStatusBar(requireActivity(), true)
        StatusBarUtils.setTransparent(requireActivity())
    }

    /**
     * The suppression covers the full notifyDataSetChanged call made in the click listener that
     * bindItemClick installs.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        templateListView = view.findViewById(R.id.template_list)
        dailyExpendShareView = view.findViewById(R.id.daily_expend_share_view)
        
        view.findViewById<View>(R.id.share_button).setOnClickListener {
            shareBitmap()
        }
        
        view.findViewById<View>(R.id.save_button).setOnClickListener {
            saveToAlbum()
        }
        
        // RecyclerView Setup
        templateListView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Each holder of this type that the adapter registers gets its click listener through
        // bindItemClick.
        templateListView.hfAdapter.registerHolder(DailyTemplateItemViewHolder::class.java) {
            bindItemClick(it)
        }
        
        // initData must run after both lateinit views are assigned above, because it uses both of
        // them.
        initData()
    }
    
    private fun initData() {
        // Exactly one template starts selected, so the list shows a choice before any click.
        val list = arrayListOf<Any>(
            ShareToggle(R.drawable.template_1).apply { selected = true },
            ShareToggle(R.drawable.template_2),
            ShareToggle(R.drawable.template_3)
        )
        templateListView.hfAdapter.setItems(list)
        
        // If parseDate returns null, the card falls back to the current date.
        val date = dateStr.parseDate("yyyy-MM-dd") ?: Date()
        dailyExpendShareView.setDate(date)
        
        // Each emission from load replaces the card's rows and total, so later data updates redraw
        // the card rather than add to it.
        launchInFragment {
            viewModel.load(dateStr).collect { list ->
                dailyExpendShareView.setDetailListData(list)
            }
        }
    }

    private fun bindItemClick(holder: DailyTemplateItemViewHolder) {
        // The listener receives the clicked item and compares it by equality with each
        // ShareToggle. For three templates with the second clicked, the flags become false, true,
        // false.
        holder.listener = fun(view) {
            // Toggle selection
            val adapter = templateListView.hfAdapter
            val list = adapter.items?.filterIsInstance<ShareToggle>()
            if (list != null) {
                for (i in list) {
                    i.selected = view == i
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * The bitmap copies the card's current laid-out size. Bitmap.createBitmap throws if the width
     * or height is 0, so this works only after layout. draw renders the background and all child
     * rows.
     */
    private fun captureShareBitmap(): Bitmap {
        val bmp = Bitmap.createBitmap(dailyExpendShareView.width, dailyExpendShareView.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        dailyExpendShareView.draw(canvas)
        return bmp
    }
    
    private fun saveToAlbum() {
        val bmp = captureShareBitmap()
        // The toast is shown as soon as saveBitmap returns. That call receives lifecycleScope, so
        // any work it launches there is bound to this fragment's lifecycle.
        AlbumSaver.saveBitmap(context, lifecycleScope, bmp)
        showToast("图片已保存到相册")
    }
    
    private fun shareBitmap() {
        val bmp = captureShareBitmap()
        ShareHelper.shareImage(context, bmp)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_daily_expend, container, false)
    }
}

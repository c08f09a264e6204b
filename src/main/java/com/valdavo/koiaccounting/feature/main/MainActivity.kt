/*
 * Hosts the main screen: a fragment container that switches between a home fragment and a chart
 * fragment, driven by a floating bottom bar that can also open an add dialog. onCreate registers
 * with EventBus, wires the bar, then seeds default data or refreshes through the view model, and
 * finally restores the selected tab. currentTag is the shared state: showFragment reads it to find
 * the outgoing fragment before overwriting it, and onSaveInstanceState stores it for recreation. A
 * KoiSyncEvent received while the activity is registered triggers a sync attempt on the main
 * thread.
 */
package com.valdavo.koiaccounting.feature.main

import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.valdavo.koiaccounting.base.KoiBaseAppActivity
import com.valdavo.koiaccounting.base.KoiBaseAppFragment
import com.valdavo.koiaccounting.feature.addaccounting.AddAccountingFragment
import com.valdavo.koiaccounting.feature.chart.ChartFragment
import com.valdavo.koiaccounting.feature.home.HomeFragment
import com.valdavo.koiaccounting.feature.sync.KoiSyncEvent
import com.valdavo.router.HFRouter
import com.valdavo.router.annotation.Router
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import refresh.Refreshable
import com.valdavo.koiaccounting.R
import app.ui.immersive.StatusBarHelper as StatusBarUtil

@Router("koi://main")
class MainActivity : KoiBaseAppActivity() {
    /**
     * Scoped to this activity, so it is the same instance across calls from initOrLoad and
     * onMessageEvent.
     */
    private val viewModel: MainViewModel by viewModels()

    private var frameLayout: FrameLayout? = null
    private lateinit var mainBottomFloatBar: MainBottomFloatBar

    // 当前显示的tag
    private var currentTag = "home"

    /**
     * Only an explicit true under P_NEED_INIT in the router extras takes the init path; a missing
     * extra or a false value falls through to refreshData.
     */
    private fun initOrLoad() {
        // 如果是需要初始化，则进行初始化
        if (HFRouter.getExtra(intent)?.getBoolean(P_NEED_INIT) == true) {
            // The dialog stays up until initDefaultData invokes its completion lambda.
            showLoadingDialog()
            viewModel.initDefaultData {
                // 完成后关闭loading
                dismissLoadingDialog()

            }
        } else {
            // 否则刷新数据
            viewModel.refreshData()
        }
    }

    /**
     * On first launch savedInstanceState is null, so currentTag stays "home"; after recreation the
     * saved tag wins. The bar's show methods only change the highlight and fire no callbacks, so
     * showFragment must be called explicitly afterwards.
     */
    private fun restoreTab(savedInstanceState: Bundle?) {
        // 恢复数据
        currentTag = savedInstanceState?.getString(P_CURRENT_TAG, currentTag) ?: currentTag

        if (currentTag == "home") {
            mainBottomFloatBar.showHomeTab()
        } else if (currentTag == "chart") {
            mainBottomFloatBar.showChartTab()
        }
        showFragment(currentTag)
    }

    private fun initViews() {
        // 设置浅色模式
        StatusBarUtil.setLightMode(this, true)
        // 设置透明状态栏
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.fitContent(this)

        frameLayout = findViewById(R.id.main_fragment_container)

        mainBottomFloatBar = findViewById(R.id.main_bottom_float_bar)
        mainBottomFloatBar.homeTabClickCallback = {
            showFragment("home")
        }
        mainBottomFloatBar.chartTabClickCallback = {
            showFragment("chart")
        }
        // A new dialog is created on every tap. When it closes, each fragment listed by
        // supportFragmentManager that implements Refreshable gets refresh().
        mainBottomFloatBar.addTabClickCallback = {
            val fragment = AddAccountingFragment()
            // 关闭的时候，触发通知刷新
            fragment.setDismissListener {
                supportFragmentManager.fragments.filterIsInstance<Refreshable>().forEach {
                    it.refresh()
                }
            }
            fragment.show(supportFragmentManager, "add_dialog")
        }
    }

    /**
     * Only "home" and "chart" map to fragments; any other tag yields null.
     */
    private fun createFragment(tag: String): Fragment? {
        if (tag == "home") return HomeFragment()
        if (tag == "chart") return ChartFragment()
        return null
    }

    /**
     * All steps go into one transaction, committed at the end. The outgoing fragment gets onHide,
     * is detached and capped at STARTED. The incoming one is either found by tag, given onShow,
     * reattached and capped at RESUMED, or created and added under its tag so later switches find
     * it. For example, home to chart the first time detaches home and adds a new chart; chart back
     * to home detaches chart and reattaches the same home instance.
     */
    private fun showFragment(tag: String) {
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        // 找到当前tag对应的fragment，进行detach操作
        val currentFragment = fm.findFragmentByTag(currentTag)
        if (currentFragment != null) {
            if (currentFragment is KoiBaseAppFragment) {
                currentFragment.onHide()
            }
            ft.detach(currentFragment)
            ft.setMaxLifecycle(currentFragment, Lifecycle.State.STARTED)
        }

        // 记录tag
        currentTag = tag

        // 查找，如果之前已经加载过，则直接显示
        val findFragment = fm.findFragmentByTag(tag)
        if (findFragment != null) {
            if (findFragment is KoiBaseAppFragment) {
                findFragment.onShow()
            }
            ft.attach(findFragment)
            ft.setMaxLifecycle(findFragment, Lifecycle.State.RESUMED)
        } else {
            // 然后再跳转Fragment
            val f = createFragment(tag) ?: return
            ft.add(R.id.main_fragment_container, f, tag)
            ft.setMaxLifecycle(f, Lifecycle.State.RESUMED)
        }
        ft.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // 设置浅色模式
        StatusBarUtil.setLightMode(this, true)
        // 设置透明状态栏
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.fitContent(this)

        // 注册eventbus
        EventBus.getDefault().register(this)

        // Must run before restoreTab, which calls methods on the lateinit mainBottomFloatBar that
        // initViews assigns.
        initViews()

        initOrLoad()

        restoreTab(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, so sync events stop reaching this activity
        // once it is destroyed.
        EventBus.getDefault().unregister(this)
    }

    /**
     * 通知改变
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: KoiSyncEvent) {
        // 触发同步
        viewModel.trySync()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // restoreTab reads this value back when the activity is recreated.
        outState.putString(P_CURRENT_TAG, currentTag)
    }

    companion object {
        /**
         * initOrLoad reads this key from the router extras.
         */
        const val P_NEED_INIT = "need_init"
        private const val P_CURRENT_TAG = "currentTag"
    }
}

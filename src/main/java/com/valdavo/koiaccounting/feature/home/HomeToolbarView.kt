/*
 * Home screen toolbar with a sync icon, the user avatar and a dropdown for picking the current
 * accounting book. A sync tap starts a centred spin and then calls the owner's onSyncClick, and
 * cancelSyncAnimation stops the spin. An avatar tap runs the login gate and then routes to the
 * user page or the login page. showBookPopup builds a new selector on each call and keeps its
 * window in bookPopup for isBookPopupShowing and dismissBookPopup. Picking a book makes it current
 * and posts sync events on the default EventBus.
 */
package com.valdavo.koiaccounting.feature.home

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.PopupWindow
import com.valdavo.koi.imagecache.fresco.KoiDraweeView
import com.valdavo.koiaccounting.data.room.entity.AccountingBook
import com.valdavo.koiaccounting.feature.book.BookManageFragment
import com.valdavo.koiaccounting.feature.book.BookManager
import com.valdavo.koiaccounting.feature.book.BookSelectPopup
import com.valdavo.koiaccounting.feature.book.BookTitleItem
import com.valdavo.koiaccounting.feature.sync.KoiSyncEvent
import com.valdavo.koiaccounting.user.data.model.KoiAccountingUser
import com.valdavo.router.HFRouter
import com.valdavo.router.HostActivity
import app.util.DensityUtils
import event.SyncEvent
import login.LoginHelper
import accounting.user.feature.PendingChangeManager
import org.greenrobot.eventbus.EventBus
import com.valdavo.koiaccounting.R

class HomeToolbarView : FrameLayout {

    private val syncIcon: View
    private val avatarView: KoiDraweeView

    /**
     * One full turn pivoting on the icon's own centre (0.5 of its width and height); the same
     * instance is restarted on every tap.
     */
    private val syncAnimation = RotateAnimation(
        0f,
        360f,
        Animation.RELATIVE_TO_SELF,
        0.5f,
        Animation.RELATIVE_TO_SELF,
        0.5f
    )

    var onSyncClick: (() -> Unit)? = null

    var onBookButtonCLick: (() -> Unit)? = null

    /**
     * Refers only to the window from the most recent showBookPopup call; it is null until the
     * first call.
     */
    private var bookPopup: PopupWindow? = null

    val isBookPopupShowing: Boolean
        get() = bookPopup?.isShowing == true

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        inflate(context, R.layout.view_home_toolbar, this)
        syncIcon = findViewById(R.id.sync_icon)
        avatarView = findViewById(R.id.user_avatar)

        syncIcon.setOnClickListener { view -> handleSyncClick(view) }
        avatarView.setOnClickListener { view -> handleAvatarClick(view) }
    }

    private fun handleSyncClick(view: View) {
        // The spin starts even when onSyncClick is null.
        syncIcon.startAnimation(syncAnimation)
        onSyncClick?.invoke()
    }

    private fun handleAvatarClick(view: View) {
        openUserPage()
    }

    fun cancelSyncAnimation() {
        syncAnimation.cancel()
    }

    fun openUserPage() {
        val pendingManager = PendingChangeManager.getInstance()
        // The login gate runs first; if it refuses, it has already opened the login page.
        val permission = LoginHelper.checkLogin(pendingManager.currentUser, context)
        if (!permission) return

        // Reached only after the gate allows it; the login state then picks the user page or the
        // login route.
        if (PendingChangeManager.getInstance().isLoggedIn()) {
            HFRouter.build("koi://mine").navigation(context)
        } else {
            HFRouter.build("koi://login").navigation(context)
        }
    }

    private fun openBookManager(selector: BookSelectPopup) {
        // Opens the book manager with no arguments using the popup's context, then closes the
        // popup.
        HostActivity.startFragment(selector.context, BookManageFragment::class.java, null)
        selector.dismiss()
    }

    private fun selectBook(selector: BookSelectPopup, book: AccountingBook) {
        // The new book is set before either sync event is posted.
        BookManager.getInstance().setCurrentBook(book)
        EventBus.getDefault().post(SyncEvent.create("home"))
        EventBus.getDefault().post(KoiSyncEvent())
        selector.dismiss()
    }

    fun setUser(user: KoiAccountingUser?) {
        avatarView.setImageURI(user?.headimg)
    }

    fun showBookPopup(bookList: ArrayList<AccountingBook>) {
        val selector = BookSelectPopup(context)
        // Copied into a list of Any so a title item can follow the books without changing the
        // caller's list; the title item is always the last entry.
        val data = ArrayList<Any>(bookList)
        data.add(BookTitleItem("添加账本"))

        selector.setData(data)
        selector.setOnManageClick { openBookManager(selector) }
        selector.setOnBookClick { book -> selectBook(selector, book) }
        bookPopup = selector.createPopupWindow()

        // Drops below this toolbar, shifted 20 dp right (converted to pixels) with no vertical
        // offset.
        bookPopup?.showAsDropDown(this, DensityUtils.dp2px(20), 0)
    }

    /**
     * Does nothing when no popup has been shown.
     */
    fun dismissBookPopup() {
        bookPopup?.dismiss()
    }

}

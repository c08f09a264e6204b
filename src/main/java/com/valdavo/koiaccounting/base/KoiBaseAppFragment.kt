package com.valdavo.koiaccounting.base

import android.os.Bundle
import android.view.View
import app.ui.immersive.StatusBarHelper
import com.valdavo.koi.base.ui.base.KoiBaseFragment
import com.valdavo.koiaccounting.data.room.entity.AccountingBook
import com.valdavo.koiaccounting.feature.book.BookManager
import com.valdavo.koiaccounting.user.data.model.KoiAccountingUser
import com.umeng.analytics.MobclickAgent
import accounting.user.feature.PendingChangeManager

open class KoiBaseAppFragment : KoiBaseFragment() {

    /**
     * Status bar setup runs on every view creation, so recreated views get transparency and
     * padding again.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        StatusBarHelper.setTransparent(requireActivity(), true)
        StatusBarHelper.adjustPadding(requireActivity())
        trackPageShow()
    }

    /**
     * A property, so subclasses that implement BudgetPageListener override it with their pageName.
     */
    open val pageName: String
        get() = ""

    /**
     * With no logged-in user, an empty uid is passed and the book falls back to whatever
     * getBookOrDefault returns for it.
     */
    val currentBook: AccountingBook
        get() {
            return BookManager.getInstance().getBookOrDefault(currentUser?.uid ?: "")
        }

    val currentUser: KoiAccountingUser?
        get() {
            return PendingChangeManager.getInstance().currentUser
        }

    /**
     * Default page name is empty; subclasses override pageName to give the event a real id.
     */
    open fun trackPageShow() {
        MobclickAgent.onEvent(context, pageName, "show")
    }
}

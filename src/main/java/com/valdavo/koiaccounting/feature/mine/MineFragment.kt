package com.valdavo.koiaccounting.feature.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import analytics.BudgetPageListener
import com.valdavo.koi.imagecache.fresco.KoiDraweeView
import com.valdavo.koiaccounting.R
import com.valdavo.koiaccounting.base.KoiBaseAppFragment
import com.valdavo.router.HFRouter
import com.valdavo.router.annotation.Router

/**
 * The "mine" page, opened from the home toolbar's avatar: the user's avatar and name, and one row
 * for each page of the account.
 */
@Router("koi://mine")
class MineFragment : KoiBaseAppFragment(), BudgetPageListener {

    /**
     * The name this page reports for analytics.
     */
    override val pageName: String = "mine"

    /**
     * Set in onViewCreated; onStart reads them, and it only runs once the view exists.
     */
    private lateinit var avatarView: KoiDraweeView
    private lateinit var nameView: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        avatarView = view.findViewById(R.id.avatar)
        nameView = view.findViewById(R.id.nickname)
        // Each of these ids must exist in fragment_mine, or findViewById gives null and setting
        // the listener throws.
        mapOf(
            R.id.row_user_profile to "koi://user_profile",
            R.id.row_tag to "koi://tag",
            R.id.row_about to "koi://about",
            R.id.row_feedback to "koi://feedback"
        ).forEach { (id, route) ->
            view.findViewById<View>(id).setOnClickListener { HFRouter.build(route).navigation(requireContext()) }
        }
    }

    override fun onStart() {
        super.onStart()
        // Shown again on each start, so a name or avatar changed in the profile page appears here.
        avatarView.setImageURI(currentUser?.headimg)
        // With no current user the name is set to null and shows empty.
        nameView.text = currentUser?.nickName
    }
}

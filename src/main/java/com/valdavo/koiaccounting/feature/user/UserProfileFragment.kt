/*
 * Renders the signed-in user's profile rows from currentUser and turns taps on them into edit
 * dialogs, view-model calls or router navigation. onViewCreated finds the views and attaches click
 * handlers, and onStart fills the rows and starts a user refresh. Nickname, gender and age edits
 * share one pattern: the fragment shows a loading dialog, collects the view-model flow, and on
 * each emitted value updates the local user and rebinds the rows; on error it dismisses the dialog
 * and shows an error toast.
 */
package com.valdavo.koiaccounting.feature.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import analytics.BudgetPageListener
import com.valdavo.koiaccounting.R
import app.ui.launchInFragment
import app.ui.immersive.StatusBarHelper as StatusBarUtil
import com.valdavo.koi.base.ui.base.KoiBaseConfirmDialog
import com.valdavo.koi.imagecache.fresco.KoiDraweeView
import com.valdavo.koi.net.ErrorToast
import com.valdavo.koiaccounting.base.KoiBaseAppFragment
import com.valdavo.router.HFRouter
import com.valdavo.router.annotation.Router
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import accounting.user.feature.PendingChangeManager

@Router("koi://user_profile")
class UserProfileFragment : KoiBaseAppFragment(), BudgetPageListener {
  /**
   * Created lazily and scoped to this fragment through the viewModels delegate.
   */
  private val viewModel by viewModels<UserProfileViewModel>()
  private lateinit var avatarView: KoiDraweeView
  private lateinit var nicknameItemView: UserProfileItemView
  private lateinit var genderItemView: UserProfileItemView
  private lateinit var ageItemView: UserProfileItemView
  private lateinit var phoneItemView: UserProfileItemView
  private lateinit var wechatItemView: UserProfileItemView
  private lateinit var passwordItemView: UserProfileItemView
  private lateinit var logOutButton: TextView
  private lateinit var removeAccount: TextView

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Both calls act on the host activity's window, so they change the status bar for the whole
    // screen, not only this fragment.
    StatusBarUtil.setLightStatusBar(requireActivity(), true)
    StatusBarUtil.setTransparent(requireActivity())
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_user_profile, container, false)
  }

  override fun onStart() {
    super.onStart()
    // onStart runs after onViewCreated, so the lateinit row views are already assigned when
    // bindUser reads them.
    bindUser()
    lifecycleScope.launch {
      // collect() with no action only drives the refresh flow and discards what it emits; each
      // onStart begins a new collection in lifecycleScope.
      PendingChangeManager.getInstance().refreshUser().collect()
    }
  }

  private fun bindUser() {
    // With no current user the rows keep whatever text they already show.
    val koiAccountingUser = currentUser ?: return
    // The password row is shown only while a phone is bound.
    if (!koiAccountingUser.isBindPhone) {
      phoneItemView.setDesc("未绑定")
      passwordItemView.visibility = View.GONE
    } else {
      phoneItemView.setDesc("")
      passwordItemView.visibility = View.VISIBLE
    }
    if (!koiAccountingUser.isBindWeChat) {
      wechatItemView.setDesc("未绑定")
    } else {
      wechatItemView.setDesc("")
    }
    nicknameItemView.setDesc(koiAccountingUser.nickName)
    ageItemView.setDesc(koiAccountingUser.ageText)
    genderItemView.setDesc(koiAccountingUser.sexText)
  }

  override val pageName: String
    get() = "user_profile"

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    avatarView = view.findViewById(R.id.avatar)
    nicknameItemView = view.findViewById(R.id.nickname)
    genderItemView = view.findViewById(R.id.gender)
    ageItemView = view.findViewById(R.id.age)
    phoneItemView = view.findViewById(R.id.phone)
    wechatItemView = view.findViewById(R.id.wechat)
    passwordItemView = view.findViewById(R.id.password)
    logOutButton = view.findViewById(R.id.log_out)
    removeAccount = view.findViewById(R.id.remove_account)

    nicknameItemView.setOnClickListener {
      // Each dialog is pre-filled with the current value, or an empty string when there is no
      // user.
      ProfileEditDialog.showNicknameDialog(
        context,
        currentUser?.nickname.orEmpty()
      ) {
        modifyNickname(it)
      }
    }

    genderItemView.setOnClickListener {
      ProfileEditDialog.showGenderDialog(context, currentUser?.sex.orEmpty()) { sex ->
        modifySex(sex)
      }
    }

    ageItemView.setOnClickListener {
      ProfileEditDialog.showAgeDialog(context, currentUser?.age.orEmpty()) { age ->
        modifyAge(age)
      }
    }

    phoneItemView.setOnClickListener { changePhone() }

    wechatItemView.setOnClickListener { bindWechat() }
    passwordItemView.setOnClickListener { openPasswordSettings() }
    logOutButton.setOnClickListener { logout() }
    removeAccount.setOnClickListener { removeAccount() }
  }

  private fun modifySex(sex: String) {
    showLoadingDialog()
    launchInFragment {
      // The local field is written only inside collect, after the view model emits, and bindUser
      // then re-reads currentUser to refresh the row text.
      viewModel.modifySex(sex).collect {
        dismissLoadingDialog()
        showToast("修改成功")
        // If currentUser is null, the assignment is skipped and bindUser returns early.
        currentUser?.sex = sex
        bindUser()
      }
    }.onError {
      dismissLoadingDialog()
      ErrorToast.showErrorToast(context, it)
    }
  }

  private fun modifyAge(age: String) {
    showLoadingDialog()
    launchInFragment {
      viewModel.modifyAge(age).collect {
        dismissLoadingDialog()
        showToast("修改成功")
        currentUser?.age = age
        bindUser()
      }
    }.onError {
      dismissLoadingDialog()
      ErrorToast.showErrorToast(context, it)
    }
  }

  private fun modifyNickname(nickName: String) {
    showLoadingDialog()
    launchInFragment {
      // Follows the same success and error flow as modifySex.
      viewModel.modifyNickname(nickName).collect {
        dismissLoadingDialog()
        showToast("修改成功")
        currentUser?.nickname = nickName
        bindUser()
      }
    }.onError {
      dismissLoadingDialog()
      ErrorToast.showErrorToast(context, it)
    }
  }

  private fun bindWechat() {
    // Intentionally left empty.
  }

  private fun openPasswordSettings() {
    // A null user makes the comparison false, so it routes to setting a new password.
    if (currentUser?.hasPassword() == true) {
      HFRouter.build("koi://password/modify").navigation(requireContext())
    } else {
      HFRouter.build("koi://password/set").navigation(requireContext())
    }
  }

  private fun changePhone() {
    // An unbound phone or a null user goes straight to the bind route. A bound phone first shows a
    // confirm dialog and navigates to the modify route only on confirm.
    if (currentUser?.isBindPhone == true) {
      // The range 3..6 is inclusive, so four characters are replaced: "13812345678" becomes
      // "138****5678".
      val phone = currentUser?.phone?.replaceRange(3..6, "****")
      KoiBaseConfirmDialog().apply {
        setTitle("更换绑定的手机号码？")
        setMessage("当前绑定手机号码为: $phone")
        setConfirmText("确认更换")
        setOnConfirm {
          HFRouter.build("koi://phone/modify").navigation(requireContext())
        }
      }.show(childFragmentManager, "phone_confirm")
    } else {
      HFRouter.build("koi://phone/bind").navigation(requireContext())
    }
  }

  private fun logout() {
    showLoadingDialog()
    launchInFragment {
      viewModel.logout().collect {
        // The success path is handled by PendingChangeManager.onLogout for every value the logout
        // flow emits.
        PendingChangeManager.getInstance().onLogout()
      }
    }.onError {
      dismissLoadingDialog()
      ErrorToast.showErrorToast(context, it)
    }
  }

  private fun removeAccount() {
    // When the fragment has no context, no navigation happens.
    context?.let { HFRouter.build("koi://removeaccount").navigation(it) }
  }
}

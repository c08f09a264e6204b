/*
 * Hosts a debug screen whose buttons each call a DebugViewModel action or run a local encrypt,
 * decrypt or access-token helper. onViewCreated connects every button. It also observes the view
 * model's message LiveData so each value it emits is shown as a toast. The encrypt and decrypt
 * buttons share one fragment field: encrypt writes it, and decrypt reads whatever was last
 * written. The token dialog and its copy action each read the current token from AccessTokenHolder
 * at the moment they run.
 */
package com.valdavo.koiaccounting.feature.debug

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import token.AccessTokenHolder
import com.valdavo.koiaccounting.base.KoiBaseAppFragment
import com.valdavo.koiaccounting.feature.user.UserProfileItemView
import cipher.CipherHelper
import androidx.appcompat.app.AlertDialog as AppAlertDialog
import com.valdavo.koiaccounting.core.log.AppLogger
import com.valdavo.koiaccounting.R

class DebugFragment : KoiBaseAppFragment() {

    /**
     * Kept as the Lazy returned by viewModels and unwrapped by the viewModel getter, so the view
     * model is created on first access and scoped to this fragment.
     */
    private val viewModelDelegate = viewModels<DebugViewModel>()

    /**
     * Holds the result of the latest encrypt click; it stays empty until onEncryptClick has run at
     * least once.
     */
    private var encryptedPwd = ""

    /**
     * Resolved through requireView() on every access, so reading it while the fragment has no view
     * throws IllegalStateException.
     */
    val actionView: View
        get() = requireView().findViewById(R.id.debug_init)

    val viewModel: DebugViewModel
        get() = viewModelDelegate.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_debug, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        actionView.setOnClickListener {
            onPrimaryClick(it)
        }
        view.findViewById<View>(R.id.debug_batch_init).setOnClickListener {
            onSecondClick(it)
        }

        view.findViewById<View>(R.id.debug_delete_batch).setOnClickListener {
            onThirdClick(it)
        }

        view.findViewById<View>(R.id.debug_delete_record).setOnClickListener {
            onDeleteClick(it)
        }

        view.findViewById<View>(R.id.debug_delete_category).setOnClickListener {
            onDeleteAllClick(it)
        }

        view.findViewById<View>(R.id.debug_encrypt).setOnClickListener {
            onEncryptClick(it)
        }

        view.findViewById<View>(R.id.debug_decrypt).setOnClickListener {
            onDecryptClick(it)
        }

        view.findViewById<UserProfileItemView>(R.id.debug_access_token).setOnClickListener {
            onAccessTokenClick(it)
        }

        // Bound to viewLifecycleOwner, so messages are delivered only while the fragment's view
        // exists and the observer is removed when the view is destroyed.
        viewModel.message.observe(viewLifecycleOwner) {
            showToast(it)
        }
    }

    private fun onPrimaryClick(view: View) {
        viewModel.initData()
    }

    private fun onSecondClick(view: View) {
        viewModel.initBatchData()
    }

    private fun onThirdClick(view: View) {
        viewModel.deleteBatchData()
    }

    private fun onDeleteClick(view: View) {
        viewModel.resetDetailSync()
        // The toast appears as soon as resetDetailSync() returns, without waiting for any result from
        // the view model.
        Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show()
    }

    private fun onDeleteAllClick(view: View) {
        viewModel.resetCategorySync()
        // Same as above: the toast does not depend on the outcome of resetCategorySync().
        Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show()
    }

    private fun onEncryptClick(view: View) {
        val source = "13000000000"
        // Each click replaces the stored value, so only the most recent encryption result is kept
        // for decrypt.
        encryptedPwd = CipherHelper.encrypt(source)

        AppLogger.tag("test").log("encrypt  pwd $source  result $encryptedPwd")
    }

    private fun onDecryptClick(view: View) {
        // Decrypts the value from the latest encrypt click, or the initial empty string if encrypt
        // has not been pressed.
        val decryptPwd = encryptedPwd
        val source = CipherHelper.decrypt(decryptPwd)
        AppLogger.tag("test").log("decrypt encrypt $decryptPwd  result $source")
    }

    private fun onAccessTokenClick(view: View) {
        val context = requireContext()
        AppAlertDialog.Builder(context)
            .setTitle("Access Token")
            .setMessage(AccessTokenHolder.getAccessToken())
            .setNegativeButton("拷贝", ::onCopyTokenClick)
            .show()
    }

    private fun onCopyTokenClick(dialog: DialogInterface, which: Int) {
        val context = requireContext()
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied text comes from a fresh AccessTokenHolder read, not from the dialog's
        // message, so it reflects the token at the moment of copying.
        val clip = ClipData.newPlainText("access token", AccessTokenHolder.getAccessToken())
        clipboardManager.setPrimaryClip(clip)
        Toast.makeText(requireContext(), "access token 已复制到剪切板", Toast.LENGTH_SHORT).show()
    }
}

/*
 * Shows a full-width dialog at the bottom of the screen where the user types a new tag name. After
 * the view is created it opens the soft keyboard for the name field. Pressing Done on the
 * keyboard, or the Enter key, passes the typed text to onConfirmCallback and closes the dialog.
 */
package com.valdavo.koiaccounting.feature.tag

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.valdavo.koiaccounting.R
import com.valdavo.koi.base.ui.base.KoiBaseDialogFragment
import app.ui.KeyboardUtils

class TagAddDialog : KoiBaseDialogFragment() {
  private lateinit var tagNameEditView: EditText
  /**
   * The caller sets this before showing the dialog. The text is passed exactly as typed, so it can
   * be empty or blank. If the callback is null, confirming still closes the dialog.
   */
  var onConfirmCallback: ((String) -> Unit)? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setGravity(Gravity.BOTTOM)
    setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.dialog_tag_add, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    tagNameEditView = view.findViewById(R.id.tag_name_edit)

    // The keyboard request is posted to the field's message queue 100 ms later instead of running
    // at once, so it happens after this callback has returned.
    tagNameEditView.postDelayed(
      {
        showKeyboardDeferred()
      },
      100
    )

    tagNameEditView.setOnEditorActionListener { v, actionId, event ->
      handleEditorAction(v, actionId, event)
    }
  }

  private fun showKeyboardDeferred() {
    KeyboardUtils.showKeyboard(tagNameEditView)
  }

  private fun handleEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
    // Soft-keyboard actions can arrive with a null event, which is why keyCode is read with ?.
    // here.
    if (actionId == EditorInfo.IME_ACTION_DONE || (event?.keyCode
        == KeyEvent.KEYCODE_ENTER)
    ) {
      val name = tagNameEditView.text.toString()
      onConfirmCallback?.invoke(name)
      // The state-loss variant still closes the dialog if confirmation happens after the host's
      // state has been saved.
      dismissAllowingStateLoss()
      return true
    }
    return false
  }
}

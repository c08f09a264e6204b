/*
 * A bottom sheet with phone, password and trial login buttons plus a cancel button. The host sets
 * the callbacks before showing it, and onViewCreated wires each button to its callback. The choice
 * buttons only invoke their callbacks and leave the sheet open, while cancel dismisses it.
 */
package login

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.valdavo.koiaccounting.R
import com.valdavo.koi.base.ui.base.KoiBaseDialogFragment

class LoginOptionsDialog : KoiBaseDialogFragment() {

    private lateinit var phoneButton: View
    private lateinit var passwordButton: View
    private lateinit var trialButton: View

    /**
     * These are null until the matching setter runs. A tap on a button whose callback was never
     * set does nothing.
     */
    private var phoneCallback: (() -> Unit)? = null
    private var passwordCallback: (() -> Unit)? = null
    private var trialCallback: (() -> Unit)? = null


    fun setPhoneCallback(loginWithPhone: () -> Unit) {
        phoneCallback = loginWithPhone
    }

    fun setTrialCallback(loginTrial: () -> Unit) {
        trialCallback = loginTrial
    }

    fun setPasswordCallback(loginWithPassword: () -> Unit) {
        passwordCallback = loginWithPassword
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Done through the base class setters in onCreate so the sheet sits at the bottom and
        // spans the full width.
        setGravity(Gravity.BOTTOM)
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_login_options, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        phoneButton = view.findViewById(R.id.btn_phone)
        passwordButton = view.findViewById(R.id.btn_password)
        trialButton = view.findViewById(R.id.btn_trial)
        phoneButton.setOnClickListener {
            phoneCallback?.invoke()
        }
        passwordButton.setOnClickListener {
            passwordCallback?.invoke()
        }
        trialButton.setOnClickListener {
            trialCallback?.invoke()
        }
        // dismissAllowingStateLoss still closes the sheet if the host's state has already been
        // saved.
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener { dismissAllowingStateLoss() }
    }

}

package app.phonelogin

/**
 * Changes the bound phone (koi://phone/modify): the bind flow, under its own title.
 */
class PhoneModifyFragment : BindPhoneFragment() {

    /**
     * Only the title differs; the bind flow of BindPhoneFragment runs unchanged.
     */
    override val title: String
        get() = "更换手机号"
}

package com.valdavo.koiaccounting.user.data.model;

import kj.l_2;

public final class SendCaptcha {

    /** 返回验证码 */
    @l_2
    private final String captcha;

    /**
     * The captcha is stored as given, with no null or format check.
     */
    public SendCaptcha(@l_2 String captcha) {
        this.captcha = captcha;
    }

    @l_2
    public final String getCaptcha() {
        return captcha;
    }
}

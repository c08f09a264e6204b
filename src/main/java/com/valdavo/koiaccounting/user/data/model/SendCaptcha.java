/*
 * Immutable holder for one nullable captcha string, set once by the constructor and read back
 * unchanged through its getter.
 */
package com.valdavo.koiaccounting.user.data.model;

import org.jetbrains.annotations.Nullable;

public final class SendCaptcha {

    /** 返回验证码 */
    @Nullable
    private final String captcha;

    public SendCaptcha(@Nullable String captcha) {
        this.captcha = captcha;
    }

    @Nullable
    public final String getCaptcha() {
        return captcha;
    }
}

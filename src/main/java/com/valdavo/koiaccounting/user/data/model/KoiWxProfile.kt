/*
 * Nullable, mutable WeChat profile fields parsed from the user JSON's wx_profile object; its mere
 * presence makes isBindWeChat true.
 */
package com.valdavo.koiaccounting.user.data.model

class KoiWxProfile(
    var openid: String? = null,
    /** 微信昵称 */
    var nickname: String? = null,
    var sex: String? = null,
    var province: String? = null,
    var city: String? = null,
    var country: String? = null,
    /** 头像路径 */
    var headimgurl: String? = null,
    var privilege: String? = null,
    var unionid: String? = null
)

/*
 * Holds a user's profile and login tokens as parsed by Gson, with the serialized names mapping the
 * JSON keys onto the Kotlin properties. String flags such as is_trial and has_pw count as true
 * only when they equal "1", and the derived getters turn nullable fields into display strings.
 * toJson and from turn the object into JSON and back, and userPrefKey hashes the uid into a
 * per-user preference key.
 */
package com.valdavo.koiaccounting.user.data.model

import cipher.CipherHelper
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/** 用户信息模型。 */
class KoiAccountingUser(
    /** 用户 ID */
    val uid: String? = null,
    /** 昵称 */
    var nickname: String? = null,
    /** 邮箱 */
    val email: String? = null,
    /** 手机号 */
    var phone: String? = null,
    /** 头像 */
    val headimg: String? = null,
    /** 年龄 */
    var age: String? = null,
    /** 性别（"1"=男，"2"=女，其他=未设置） */
    var sex: String? = null,
    /** 国家 */
    val country: String? = null,
    /** 省 */
    val province: String? = null,
    /** 市 */
    val city: String? = null,
    /** 状态 */
    val state: String? = null,
    /** 是否是试用用户（"1" 表示是） */
    @SerializedName("is_trial") val isTrial: String? = null,
    /** 是否有密码（"1" 表示有） */
    @SerializedName("has_pw") var hasPw: String? = null,
    /** 是否绑定微信 */
    @SerializedName("has_wechat") var hasWechat: Boolean? = false,
    /** 创建时间 */
    @SerializedName("create_time") val createTime: String? = null,
    /** 修改时间 */
    @SerializedName("update_time") val updateTime: String? = null,
    /** 登录授权，access token */
    @SerializedName("at") val accessToken: String? = null,
    /** 登录授权，refresh token */
    @SerializedName("rt") val refreshToken: String? = null,
    /** 授权过期时间 */
    @SerializedName("at_exp") val accessTokenExp: Double? = null,
    /** 是否是首次 */
    @SerializedName("is_first") var isFirst: Int? = null,
    /** 是否初始化 */
    @SerializedName("is_init") var isInit: Int? = null,
    /** 微信资料 */
    @SerializedName("wx_profile") var wxProfile: KoiWxProfile? = null
) {
    /** 是否是试用用户 */
    val isTrialUser: Boolean
        get() = isTrial == "1"

    /** 性别文本 */
    val sexText: String
        get() = when (sex) {
            "1" -> "男"
            "2" -> "女"
            else -> ""
        }

    /** 年龄文本 */
    val ageText: String
        get() = age ?: ""

    /** 昵称，优先使用 profile 中设置的 nickname，然后使用微信资料中的 nickname，最后返回空字符串。 */
    val nickName: String
        get() {
            // An empty nickname is skipped just like a null one.
            if (!nickname.isNullOrEmpty()) return nickname!!
            // For example, nickname "" with WeChat nickname "Koi" yields "Koi".
            if (!wxProfile?.nickname.isNullOrEmpty()) return wxProfile!!.nickname!!
            // Reached when both nicknames are null or empty.
            return ""
        }

    /** 用户是否有密码 */
    fun hasPassword(): Boolean = hasPw == "1"

    /** 是否绑定手机号 */
    val isBindPhone: Boolean
        get() = !phone.isNullOrBlank()

    /** 是否绑定微信 */
    val isBindWeChat: Boolean
        get() = wxProfile != null

    /** 转为字符串 JSON */
    fun toJson(): String = Gson().toJson(this)

    /** 缓存时用作 key */
    fun userPrefKey(): String = userPrefKey(uid)

    /**
     * A null uid is hashed as the empty string, so every user without a uid gets the same key.
     */
    companion object {
        /** 从 JSON 创建，无效 JSON 返回 null */
        fun from(jsonString: String?): KoiAccountingUser? {
            // Gson throws on malformed JSON, and the catch below turns that into null.
            return try {
                // Gson also returns null for a null input string, so the result stays null without
                // any exception.
                Gson().fromJson(jsonString, KoiAccountingUser::class.java)
            } catch (e: Exception) {
                // Any exception is swallowed, so callers cannot tell malformed JSON from a null
                // input.
                null
            }
        }

        /** 根据 uid 获取用户偏好设置的 key */
        fun userPrefKey(uid: String?): String =
            CipherHelper.hasher.hash(uid ?: "")
    }
}

package api

import com.valdavo.koi.net.KoiBaseResponse
import com.valdavo.koiaccounting.user.data.model.KoiAccountingUser
import com.valdavo.koiaccounting.user.data.model.SendCaptcha
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.Call

/**
 * User, login and account calls of the app's own backend. Every login answers the user with its
 * tokens (at, rt, at_exp); the other calls are made for the user the access token names.
 */
interface UserApi {

    /**
     * Retrofit rejects a null map, or a null value inside it, when the call is made.
     */
    @FormUrlEncoded
    @POST("user/login/third")
    suspend fun loginWithThirdParty(@FieldMap params: Map<String, String>?): KoiBaseResponse<KoiAccountingUser>

    @POST("user/login/trial")
    suspend fun loginTrial(): KoiBaseResponse<KoiAccountingUser>

    /** The server answers the captcha it generated. */
    @FormUrlEncoded
    @POST("user/captcha/send")
    suspend fun sendCaptcha(@Field("phone") phone: String): KoiBaseResponse<SendCaptcha>

    /**
     * A successful check signs the user in and returns the user with tokens, like the other
     * logins.
     */
    @FormUrlEncoded
    @POST("user/captcha/login")
    suspend fun verifyCaptcha(@Field("phone") phone: String, @Field("captcha") captcha: String): KoiBaseResponse<KoiAccountingUser>

    @FormUrlEncoded
    @POST("user/phone/bind")
    suspend fun bindPhone(@Field("phone") phone: String, @Field("captcha") captcha: String): KoiBaseResponse<KoiAccountingUser>

    @FormUrlEncoded
    @POST("user/password/login")
    suspend fun loginWithPassword(@Field("phone") phone: String, @Field("password") password: String): KoiBaseResponse<KoiAccountingUser>

    @FormUrlEncoded
    @POST("user/password/set")
    suspend fun setPassword(@Field("password") password: String): KoiBaseResponse<KoiAccountingUser>

    /**
     * The current password goes in old_password, and the new one in password.
     */
    @FormUrlEncoded
    @POST("user/password/modify")
    suspend fun modifyPassword(@Field("old_password") oldPassword: String, @Field("password") password: String): KoiBaseResponse<KoiAccountingUser>

    /**
     * Takes no fields, so it is not form-encoded, like the other parameterless calls.
     */
    @POST("user/info")
    suspend fun fetchUser(): KoiBaseResponse<KoiAccountingUser>

    @POST("user/token/check")
    suspend fun checkToken(): KoiBaseResponse<Any>

    /**
     * The flag is sent as an Int in the is_init form field.
     */
    @FormUrlEncoded
    @POST("user/init")
    suspend fun fetchInit(@Field("is_init") isInit: Int): KoiBaseResponse<Any>

    @FormUrlEncoded
    @POST("user/profile/sex")
    suspend fun modifySex(@Field("sex") sex: String): KoiBaseResponse<KoiAccountingUser>

    @FormUrlEncoded
    @POST("user/profile/nickname")
    suspend fun modifyNickname(@Field("nickname") nickname: String): KoiBaseResponse<KoiAccountingUser>

    @FormUrlEncoded
    @POST("user/profile/age")
    suspend fun modifyAge(@Field("age") age: String): KoiBaseResponse<KoiAccountingUser>

    @POST("user/logout")
    suspend fun logout(): KoiBaseResponse<Any>

    /** Removes the signed-in user with all its data; a Call, for BaseViewModel's request helpers. */
    @FormUrlEncoded
    @POST("user/remove")
    fun removeAccount(@Field("uid") uid: String): Call<KoiBaseResponse<Any>>
}

package token

/**
 * The tokens of the logged-in user, as the login answer gives them (at, rt, at_exp).
 * ServiceFactory sends the access token with every request.
 */
object AccessTokenHolder {
    /**
     * Volatile, so a token set after login is seen by the next request on any network thread.
     */
    @Volatile
    private var accessToken: String? = null
    @Volatile
    private var refreshToken: String? = null
    @Volatile
    private var accessTokenExp: Double? = null

    fun getAccessToken(): String? = accessToken

    fun setAccessToken(token: String?) {
        accessToken = token
    }

    fun setRefreshToken(token: String?) {
        refreshToken = token
    }

    fun setAccessTokenExp(exp: Double?) {
        accessTokenExp = exp
    }

    /**
     * After this, requests go out without an Authorization header.
     */
    fun clear() {
        accessToken = null
        refreshToken = null
        accessTokenExp = null
    }
}

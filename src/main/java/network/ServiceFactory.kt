package network

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import token.AccessTokenHolder

/**
 * Builds the Retrofit services of the app's own backend and keeps the local services the app
 * registers at start. The backend address is the system property "koi.server.url" (it must end in
 * "/"), by default the replacement server (stubs/koiserver) on this machine. Each request carries
 * the access token as "Authorization: Bearer <at>".
 */
object ServiceFactory {
    const val DEFAULT_BASE_URL = "http://127.0.0.1:8321/"

    private val services = HashMap<String, Any>()

    val baseUrl: String
        get() = System.getProperty("koi.server.url") ?: DEFAULT_BASE_URL

    private val client by lazy {
        OkHttpClient.Builder().addInterceptor { chain ->
            val token = AccessTokenHolder.getAccessToken()
            val request = chain.request()
            chain.proceed(
                if (token.isNullOrEmpty()) request
                else request.newBuilder().header("Authorization", "Bearer $token").build()
            )
        }.build()
    }

    fun register(map: Map<String, Any>) {
        services.putAll(map)
    }

    /**
     * A registered local service of the asked type is handed back as it is; any other interface
     * becomes a Retrofit service with a plain Gson converter (the response classes carry no
     * @Expose).
     */
    fun <T> create(service: Class<T>): T {
        services.values.firstOrNull { service.isInstance(it) }?.let { return service.cast(it) }
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(service)
    }
}

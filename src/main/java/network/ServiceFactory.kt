package network

import okhttp3.HttpUrl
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

    /**
     * Registered local services, keyed by name; create() ignores the keys and matches by type.
     */
    private val services = HashMap<String, Any>()

    val baseUrl: String
        get() = System.getProperty("koi.server.url") ?: DEFAULT_BASE_URL

    /**
     * One client for every service, built on first use.
     */
    private val client by lazy {
        OkHttpClient.Builder().addInterceptor { chain ->
            // Services made before the setting changed (singletons) still reach the current server.
            val base = HttpUrl.get(baseUrl)
            // Only scheme, host and port come from the current setting; the path and query stay as
            // Retrofit built them.
            val url = chain.request().url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build()
            val request = chain.request().newBuilder().url(url)
            val token = AccessTokenHolder.getAccessToken()
            // A null or empty token sends the request without the header.
            if (!token.isNullOrEmpty()) request.header("Authorization", "Bearer $token")
            chain.proceed(request.build())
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
        // If several registered values match, HashMap order decides which one comes back.
        services.values.firstOrNull { service.isInstance(it) }?.let { return service.cast(it) }
        // Each call builds a new Retrofit with the base URL of that moment; Retrofit throws if it
        // does not end in "/".
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(service)
    }
}

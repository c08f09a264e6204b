package re

import android.content.Context

/**
 * The app-wide services step of App.onCreate, run after the router is ready. The network layer
 * (ServiceFactory) builds its services on first use and App registers its local ones right after
 * this call, so there is nothing further to start here.
 */
object ServiceInitializer {
    /**
     * Does nothing; the context is not used.
     */
    fun init(context: Context) = Unit
}

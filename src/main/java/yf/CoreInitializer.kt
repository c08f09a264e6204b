package yf

import android.content.Context
import com.facebook.drawee.backends.pipeline.Fresco

/**
 * Core libraries the screens rely on, started once from App.onCreate: Fresco, which KoiDraweeView needs
 * before any of them is inflated.
 */
object CoreInitializer {
    fun init(context: Context) {
        // Starts Fresco with its default configuration.
        Fresco.initialize(context)
    }
}

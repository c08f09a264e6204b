/*
 * Builds an animated-image factory by constructing AnimatedFactoryV2Impl through reflection from
 * the given caches, decode flags, qualities and executor. The result is kept in the object's two
 * public fields, and later calls return it without building again. If construction throws, the
 * error is dropped and the call returns whatever the field already holds. The next call then tries
 * again.
 */
package app.animation

import cc.f_2
import com.facebook.fresco.animation.factory.AnimatedFactoryV2Impl
import com.facebook.imagepipeline.animated.factory.AnimatedFactory
import com.facebook.imagepipeline.cache.v_2
import java.util.concurrent.ExecutorService
import z9.g_2

object AnimatedFactoryProvider {

    @JvmField
    var animatedFactory: AnimatedFactory? = null
    /**
     * This is set only once a factory exists. While it is false, every call retries construction,
     * so one failed attempt is not final.
     */
    @JvmField
    var initialized = false

    @JvmStatic
    fun createAnimatedFactory(
        platformFactory: ac.e_2?,
        drawableFactory: f_2?,
        bitmapCache: v_2<s9.b_2, ic.e_2>?,
        animatedCache: com.facebook.imagepipeline.cache.e_2,
        gifDecode: Boolean,
        webPDecode: Boolean,
        gifQuality: Int,
        webpQuality: Int,
        executorService: ExecutorService?
    ): AnimatedFactory? {

        if (!initialized) {
            try {
                // Look up the constructor reflectively; any failure leaves the factory unset
                val clazz = AnimatedFactoryV2Impl::class.java

                val constructor = clazz.getConstructor(
                    ac.e_2::class.java,
                    f_2::class.java,
                    v_2::class.java,
                    com.facebook.imagepipeline.cache.e_2::class.java,
                    Boolean::class.javaPrimitiveType,  // gifDecode
                    Boolean::class.javaPrimitiveType,  // webPDecode
                    Int::class.javaPrimitiveType,      // gifQuality
                    Int::class.javaPrimitiveType,      // webpQuality
                    g_2::class.java
                )

                // The arguments must follow the order of the parameter types above. A mismatch
                // makes newInstance throw, and the catch below swallows that exception.
                val instance = constructor.newInstance(
                    platformFactory, drawableFactory, bitmapCache, animatedCache,
                    gifDecode, webPDecode, gifQuality, webpQuality, executorService
                )
                animatedFactory = instance as AnimatedFactory
            } catch (e: Throwable) {
                // Ignore
            }

            if (animatedFactory != null) {
                initialized = true
            }
        }
        return animatedFactory
    }
}

/*
 * Pairs a frame loader with the time it was stored.
 */
package app.gif.frame

import com.facebook.fresco.animation.bitmap.preparation.ondemandanimation.FrameLoader
import java.util.Date

class FrameEntry(
    val frameLoader: FrameLoader,
    val insertedTime: Date
)

/*
 * Pairs a frame index with a bitmap reference. It is ready only while that reference is valid, and
 * closing releases it.
 */
package app.gif.frame

import android.graphics.Bitmap
import java.io.Closeable
import com.facebook.common.references.CloseableReference

class FrameHolder(var index: Int, val bitmap: CloseableReference<Bitmap>) : Closeable {

    fun isReady() = bitmap.isValid()

    fun isReadyAt(index: Int) = this.index == index && bitmap.isValid()

    override fun close() = bitmap.close()

}

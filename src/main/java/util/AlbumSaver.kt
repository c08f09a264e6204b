/*
 * Writes a bitmap to the shared gallery in two steps, both inside a coroutine on the IO dispatcher
 * of the caller's scope. It first inserts a MediaStore image entry under Pictures, then streams
 * PNG bytes into that entry's URI.
 */
package util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Saves a picture to the gallery: a PNG in Pictures/ through MediaStore, written off the main thread. */
object AlbumSaver {
    fun saveBitmap(context: Context?, scope: CoroutineScope, bitmap: Bitmap) {
        // A null context ends the call before anything is launched.
        val resolver = context?.contentResolver ?: return
        scope.launch(Dispatchers.IO) {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, "koi_${System.currentTimeMillis()}.png")
                put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
            // If the insert returns no URI, the coroutine ends without writing anything.
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return@launch
            // PNG is lossless, so the quality value has no effect. use closes the stream even if
            // compress throws.
            resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}

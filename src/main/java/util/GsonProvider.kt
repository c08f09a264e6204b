package util

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * The Gson that turns entities into request bodies: only the fields marked @Expose (the server's
 * fields) are written, so local ids and sync flags stay on the device.
 */
object GsonProvider {
    val gson: Gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()

    fun gson(): Gson = gson

    fun get(): Gson = gson
}

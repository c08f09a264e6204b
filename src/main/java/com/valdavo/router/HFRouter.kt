/*
 * Builds and fires one navigation from a URI string. build parses the URI, and the put, flag and
 * result-code methods store extras and options on that same instance. navigation then resolves the
 * URI against MapperList.mappers. An Activity target is launched directly. A Fragment target is
 * launched inside the activity named by its AttachedActivity annotation, or inside HostActivity
 * when it has none, with its class name and FragmentArgs as extras. The merged parameters also
 * travel under INTENT_ROUTE_PARAMS, which getExtra reads back.
 */
package com.valdavo.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import androidx.fragment.app.Fragment

class HFRouter {

    private var uri: Uri? = null
    private val extras = Bundle()
    private var mFlags: Int = 0
    /**
     * -1 selects plain startActivity. Any other value is passed to startActivityForResult as the
     * request code.
     */
    private var mResultCode: Int = -1

    private fun resolve(uri: Uri?): MatchResult? {
        uri ?: return null
        // Rejects URIs without a scheme or host, and opaque ones such as "mailto:x", which have no
        // path segments to match.
        if (TextUtils.isEmpty(uri.host) || TextUtils.isEmpty(uri.scheme) || uri.isOpaque){
            return null
        }

        var matchedResult: MatchResult? = null
        // The first mapper whose route matches wins. Later mappers are still iterated but not
        // tried once a result is set.
        MapperList.mappers.forEach {
            if (matchedResult == null) {
                matchedResult = RouteMatch.match(it, uri)
            }
        }
        return matchedResult
    }

    fun addFlag(flags: Int) = apply {
        mFlags = mFlags or flags
    }

    /**
     *  跳转
     */
    fun navigation(context: Context) {
        val result: MatchResult = resolve(uri) ?: return
        val targetClazz = result.targetClass ?: return

        // putAll runs after matching, so a builder extra with the same key as a path or query
        // value overrides it. If params is null, the extras are dropped.
        result.params?.putAll(extras)

        var aimIntent: Intent? = null
        // A target that is neither an Activity nor a Fragment leaves aimIntent null, so nothing
        // starts.
        if (Activity::class.java.isAssignableFrom(targetClazz)) {
            aimIntent = Intent(context, targetClazz as Class<*>?)
        } else if (Fragment::class.java.isAssignableFrom(targetClazz)) {
            if (targetClazz.isAnnotationPresent(AttachedActivity::class.java)) {
                aimIntent = Intent(context, targetClazz.getAnnotation(AttachedActivity::class.java)?.value?.java)
                aimIntent.putExtra(HostActivity.FRAGMENT_CLASS_NAME_TAG, targetClazz.name)
                aimIntent.putExtra("fragment_args", FragmentArgs(result.params))
            } else {
                aimIntent = Intent(context, HostActivity::class.java)
                aimIntent.putExtra(HostActivity.FRAGMENT_CLASS_NAME_TAG, targetClazz.name)
                aimIntent.putExtra("fragment_args", FragmentArgs(result.params))
            }
        }
        aimIntent?.let { intent ->
            intent.putExtra(INTENT_ROUTE_PARAMS, result.params)
            if (mFlags != 0) {
                // This replaces any flags already on the intent rather than adding to them. Zero
                // keeps the defaults.
                intent.flags = mFlags
            }
            // With a result code set and a non-Activity context, the as? cast yields null and
            // nothing is started.
            if (mResultCode == -1){
                context.startActivity(intent)
            }else{
                (context as? Activity)?.startActivityForResult(intent, mResultCode)
            }
        }
    }

    fun putBoolean(key: String, value: Boolean) = apply {
        extras.putBoolean(key, value)
    }

    fun putFloat(key: String, value: Float) = apply {
        extras.putFloat(key, value)
    }

    fun putInt(key: String, value: Int) = apply {
        extras.putInt(key, value)
    }

    fun putLong(key: String, value: Long) = apply {
        extras.putLong(key, value)
    }

    fun putParcelable(key: String, value: Parcelable) = apply {
        extras.putParcelable(key, value)
    }

    fun putParcelableArray(key: String, value: Array<Parcelable>) = apply {
        extras.putParcelableArray(key, value)
    }

    fun putParcelableArrayList(key: String, value: ArrayList<Parcelable>) = apply {
        extras.putParcelableArrayList(key, value)
    }

    fun putString(key: String, value: String) = apply {
        extras.putString(key, value)
    }

    fun setResultCode(resultCode: Int) = apply {
        this.mResultCode = resultCode
    }

    companion object {
        /**
         * Each call returns a fresh router, so extras, flags and the result code do not carry over
         * between navigations.
         */
        fun build(uriString: String): HFRouter = HFRouter().also {
            it.uri = Uri.parse(uriString)
        }

        fun init() {
            MapperList.init()
        }

        const val INTENT_ROUTE_PARAMS = "intent_route_params"

        fun getExtra(intent: Intent?) : Bundle? {
            return intent?.getBundleExtra(INTENT_ROUTE_PARAMS)
        }
    }
}

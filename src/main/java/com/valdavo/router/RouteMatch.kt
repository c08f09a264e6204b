/*
 * Decides whether a URI fits one mapper's route and, if it does, builds the parameter bundle.
 * match first compares scheme and host, then requires equal segment counts. It then compares
 * literal segments exactly and validates each typed parameter segment with checkType. Only after
 * every check passes does putExtra store each parameter as its declared type. Query parameters are
 * added afterwards as strings, so a query key equal to a path parameter key overwrites the typed
 * value.
 */
package com.valdavo.router

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.valdavo.router.model.Mapper
import com.valdavo.router.model.Route
import com.valdavo.router.model.Segment

object RouteMatch {

    /**
     * 1、匹配 scheme 和 host
     * 2、匹配path长度
     * 3、逐一规则数据
     * 4、提取数据
     */
    fun match(mapper: Mapper, aimUri: Uri): MatchResult? {
        //1、判断scheme 和 host是否一致
        if (!checkSchemeAndHostEqual(mapper.route, aimUri)) {
            return null
        }
        //2、判断path是否长度一致
        if (aimUri.pathSegments.size != mapper.route.segments.size) {
            return null
        }
        //3、逐一规则数据
        val size = mapper.route.segments.size
        for (i in 0 until size) {
            val seg = mapper.route.segments[i]
            if (seg.isParam) {
                if (!checkValid(aimUri.pathSegments[i], seg)) {
                    return null
                }
            } else if (seg.key != aimUri.pathSegments[i]) {
                return null
            }
        }
        //4、提取path数据
        val bundle = Bundle()
        // The numeric conversions here do not throw, because checkType already parsed the same
        // text for the same type.
        for (index in mapper.route.segments.indices) {
            val serg = mapper.route.segments[index]
            if (serg.isParam) {
                bundle.putExtra(
                    serg.key,
                    aimUri.pathSegments[index],
                    serg.type
                )
            }
        }
        //5、提取query数据
        for (key in aimUri.queryParameterNames) {
            // A null query value is stored as an empty string.
            bundle.putExtra(key, aimUri.getQueryParameter(key) ?: "", "string")
        }
        //6、组装
        return MatchResult(
            mapper.target,
            bundle
        )
    }

    /**
     * 判断scheme和host是否相同
     */
    private fun checkSchemeAndHostEqual(knownRule: Route, url: Uri): Boolean {
        return (knownRule.scheme == url.scheme && knownRule.host == url.host)
    }

    /**
     * 检查参数类型
     */
    private fun checkValid(item: String, seg: Segment): Boolean {
        val type = seg.type
        return checkType(item, type)
    }

    private fun checkType(item: String, type: String): Boolean {
        if (TextUtils.isEmpty(item)) {
            return false
        }
        // A blank or "string" type accepts any non-empty segment.
        if (type == "string" || type.isNullOrBlank()) {
            return true
        }
        try {
            // The numeric cases parse only to confirm that the text fits the type's range, so
            // "300" fails for byte. Unknown type names reject the segment.
            when (type) {
                "short" -> java.lang.Short.parseShort(item)
                "int" -> Integer.parseInt(item)
                "long" -> java.lang.Long.parseLong(item)
                "byte" -> java.lang.Byte.parseByte(item)
                "float" -> java.lang.Float.parseFloat(item)
                "double" -> java.lang.Double.parseDouble(item)
                "char" -> return item.length == 1
                "boolean" -> return "true".equals(item, ignoreCase = true) || "false".equals(item, ignoreCase = true)
                else -> return false
            }
        } catch (e: NumberFormatException) {
            return false
        }

        return true
    }

    private fun Bundle.putExtra(key: String, item: String, type: String){
        // Boolean uses parseBoolean, which ignores case. A blank or unrecognised type falls back
        // to putString.
        when(type){
            "short" ->  putShort(key, item.toShort())
            "int" -> putInt(key, item.toInt())
            "long" -> putLong(key, item.toLong())
            "byte" -> putByte(key, item.toByte())
            "float" ->  putFloat(key, item.toFloat())
            "double" ->  putDouble(key, item.toDouble())
            "boolean" -> putBoolean(key, java.lang.Boolean.parseBoolean(item))
            "char" -> putChar(key, item[0])
            else -> putString(key, item)
        }
    }
}

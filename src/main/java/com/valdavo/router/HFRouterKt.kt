/*
 * Exposes the route parameters bundle as an Intent extension, callable from Java through
 * HFRouterKt.
 */
@file:JvmName("HFRouterKt")

package com.valdavo.router

import android.content.Intent
import android.os.Bundle

fun Intent.getRouteExtra() : Bundle? {
    return HFRouter.getExtra(this)
}

/*
 * Subclasses Fresco's SimpleDraweeView without adding behavior, so both constructors pass straight
 * through to it.
 */
package com.valdavo.koi.imagecache.fresco

import android.content.Context
import android.util.AttributeSet
import com.facebook.drawee.view.SimpleDraweeView

class KoiDraweeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SimpleDraweeView(context, attrs) {

}

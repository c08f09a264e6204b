/*
 * A FrameLayout subclass with only the two standard view constructors and no added behaviour.
 */
package com.valdavo.koi.base.ui.widget.indicator

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class DotIndicatorView : FrameLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}

// Stand-in for Sofia's NavigationView (com.yanzhenjie:sofia is not served): a plain view as tall
// as the navigation bar, whose background is the bar colour.
package com.yanzhenjie.sofia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NavigationView extends View {
    public NavigationView(Context context) { this(context, null); }

    public NavigationView(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }
}

/*
 * Finds the immersive bar view already placed in an activity's content view, or creates one.
 */
package app.ui.immersive;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * {@link ImmersiveBarView}的帮助类
 */

public class ImmersiveBarHelper {

    /**
     * 返回ImmersveBar实例，初始化时添加到decor view中
     */
    public static ImmersiveBarBuilder getOrCreate(Activity activity) {
        final ViewGroup decor = (ViewGroup) activity.getWindow()
                .getDecorView()
                .findViewById(android.R.id.content);
        // attachToDecor moves the first child into its own frame and adds itself to the content
        // view. When that view held a single child, the bar view sits at index 0, so repeat calls
        // return it instead of wrapping it again.
        if (decor.getChildCount() > 0) {
            View childAt = decor.getChildAt(0);
            if (childAt instanceof ImmersiveBarBuilder) {
                return (ImmersiveBarBuilder) childAt;
            }
        }

        return new ImmersiveBarView(activity);
    }
}

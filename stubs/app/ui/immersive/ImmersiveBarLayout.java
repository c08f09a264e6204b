// Stand-in for Sofia's fit-window layout (com.yanzhenjie:sofia is not served), under the name that
// ImmersiveBarView uses.
package app.ui.immersive;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Wrapper that ImmersiveBarView puts around a view so it keeps clear of the system bars: it fits
 * the system windows, padding its child by the bars' insets.
 */
public class ImmersiveBarLayout extends FrameLayout {
    public ImmersiveBarLayout(Activity activity) {
        super(activity);
        setFitsSystemWindows(true);
    }
}

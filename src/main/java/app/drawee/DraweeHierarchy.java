package app.drawee;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import javax.annotation.concurrent.ThreadSafe;

/**
 * Read-only side of a hierarchy, exposing just its top drawable and its bounds.
 */
@ThreadSafe
public  interface DraweeHierarchy {

    /**
     * @return the top-level drawable.
     */
    Drawable getTopLevelDrawable();

    /**
     * Returns the bounds.
     */
    Rect getBounds();
}

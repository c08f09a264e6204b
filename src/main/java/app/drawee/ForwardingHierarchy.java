/*
 * Extends DraweeHierarchy with mutators for placeholder, failure, retry, progress and fading image
 * states, plus reset, all declared under the ThreadSafe marker alongside the inherited bounds and
 * top-level drawable getters.
 */
package app.drawee;

import android.graphics.drawable.Drawable;

import javax.annotation.concurrent.ThreadSafe;

@ThreadSafe
public interface ForwardingHierarchy extends DraweeHierarchy {

    void reset();

    void setPlaceholderImage(Drawable drawable);

    void setFailure(Throwable throwable);

    void setRetry(Throwable throwable);

    void setProgress(float progress, boolean immediate);

    void setFadeImage(Drawable drawable,float fadeDuration,boolean immediate);
}

package app.drawee;

import android.graphics.drawable.Animatable;
import android.view.MotionEvent;

import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

/**
 * Marked thread safe, so implementations must tolerate calls from several threads.
 */
@ThreadSafe
public interface DraweeController {


    /**
     * Attach hook.
     */
    void onAttach();

    /**
     * Detach hook.
     */
    void onDetach();


    /**
     * Passes the given touch event to the controller.
     *
     * @param event The touch event
     * @return true if the touch event was handled.
     */
    public boolean onTouchEvent(MotionEvent event);

    /**
     * Changes the visibility.
     *
     * @param isVisible whether the item is visible.
     */
    void setVisible(boolean isVisible);

    /**
     * Reports whether other counts as the same controller as this one. Each implementation decides
     * the rule.
     */
    public boolean sameController(DraweeController other);


    /**
     * Sets the hierarchy; null clears it.
     */
    public void setHierarchy(@Nullable DraweeHierarchy hierarchy);


    /**
     * Gets the current hierarchy, or null.
     */
    public @Nullable
    DraweeHierarchy getHierarchy();

    /**
     * Gets the animatable object.
     */
    public Animatable getAnimatable();


    /**
     * Gets the content description.
     *
     * @return The content description.
     */
    public String getContentDescription();

    /**
     * Sets the content description.
     *
     * @param contentDescription The description of the image content.
     */
    public void setContentDescription(String contentDescription);
}

/*
 * Tracks one touch gesture from down to up. On up, it calls the listener if the finger stayed
 * within the touch slop on both axes and was lifted no later than the system long-press timeout
 * after down. Down sets both flags and records position and time, and up and cancel clear them.
 * The listener starts as null, and reset sets it back to null, so setListener must be called after
 * construction and after any reset.
 */
package app.touch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

import androidx.annotation.VisibleForTesting;

@Nullsafe(Nullsafe.Mode.STRICT)
public class LongPressDetector {

    @VisibleForTesting public final float touchSlop;

    @Nullable
    @VisibleForTesting public LongPressListener listener;
    @VisibleForTesting public boolean pending;
    @VisibleForTesting public boolean tracking;
    @VisibleForTesting public float downX;
    @VisibleForTesting public float downY;
    @VisibleForTesting public long downTime;

    public LongPressDetector(Context context) {
        final ViewConfiguration config = ViewConfiguration.get(context);
        // The scaled slop is in pixels, the same units as MotionEvent coordinates.
        touchSlop = config.getScaledTouchSlop();

        reset();
    }

    public static LongPressDetector create(Context context) {
        return new LongPressDetector(context);
    }

    /** Stop observing and drop the listener. */
    public void reset() {
        listener = null;
        clearState();
    }

    /** Whether a touch gesture is currently in progress. */
    public boolean isPending() {
        return pending;
    }

    /** The touch-event input to the detector. */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pending = true;
                tracking = true;
                downTime = event.getEventTime();
                downX = event.getX();
                downY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                // Once any move leaves the slop, tracking stays false until the next down, even if
                // the finger comes back.
                if (Math.abs(event.getX() - downX) > touchSlop
                        || Math.abs(event.getY() - downY) > touchSlop) {
                    tracking = false;
                }
                break;

            case MotionEvent.ACTION_UP:
                pending = false;
                if (Math.abs(event.getX() - downX) > touchSlop
                        || Math.abs(event.getY() - downY) > touchSlop) {
                    tracking = false;
                }
                // With a timeout of 500, a down at time 1000 and an up at 1300 within slop gives
                // 300 ≤ 500, so the listener fires. Its boolean result is ignored.
                if (tracking
                        && event.getEventTime() - downTime <= ViewConfiguration.getLongPressTimeout()) {
                    if (listener != null) {
                        listener.onLongPress();
                    }
                }
                tracking = false;
                break;

            case MotionEvent.ACTION_CANCEL:
                pending = false;
                tracking = false;
        }

        // Returns true for every action, including actions that no case handles.
        return true;
    }

    public void clearState() {
        pending = false;
        tracking = false;
    }

    public void setListener(LongPressListener listener) {
        this.listener = listener;
    }

    public interface LongPressListener {
        boolean onLongPress();
    }
}

// A small stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
// OnChartGestureListener: the gesture callbacks a chart takes (this plain stand-in draws only, so it calls none).
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

public interface OnChartGestureListener {
    /** A gesture started. */
    void h(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);

    /** A gesture ended. */
    void a(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);

    /** A translation. */
    void b(MotionEvent me, float dX, float dY);

    /** A scale. */
    void g(MotionEvent me, float scaleX, float scaleY);

    /** A long press. */
    void e(MotionEvent me);

    /** A double tap. */
    void d(MotionEvent me);

    /** A single tap. */
    void f(MotionEvent me);

    void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);
}

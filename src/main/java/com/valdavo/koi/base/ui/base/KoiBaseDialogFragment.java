/*
 * A base dialog fragment. Gravity, width and height are stored by the setters and applied to the
 * dialog window in each onStart, so values set before start take effect and later changes wait for
 * the next start. onDismiss forwards to an optional listener.
 */
package com.valdavo.koi.base.ui.base;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.HashMap;

import app.ui.LaunchResult;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

/**
 * DialogFragment 基类：gravity/width/height 在 onStart 时作用到窗口，另有关闭回调与 Toast
 */
public class KoiBaseDialogFragment extends DialogFragment {
    /** One launched coroutine per call site, see app.ui.launchInDialog. */
    public final HashMap<Integer, LaunchResult> listeners = new HashMap<>();
    /**
     * By default the dialog is centred and wraps its content in both directions.
     */
    private int gravity = Gravity.CENTER;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private Function1<? super DialogInterface, Unit> dismissListener;

    public int getGravity() { return gravity; }

    public void setGravity(int gravity) { this.gravity = gravity; }

    public void gravity(int gravity) { setGravity(gravity); }

    public int getWidth() { return width; }

    public void setWidth(int width) { this.width = width; }

    public int getHeight() { return height; }

    public void setHeight(int height) { this.height = height; }

    public void setDismissListener(Function1<? super DialogInterface, Unit> listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // The transparent window background lets the layout's own background show instead of
            // the default dialog frame.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(gravity);
            // Width and height may each be a pixel count or MATCH_PARENT or WRAP_CONTENT.
            window.setLayout(width, height);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener receives the same DialogInterface, after the framework's own dismiss
        // handling.
        if (dismissListener != null) {
            dismissListener.invoke(dialog);
        }
    }

    public final void showToast(String message) {
        // A null or blank message, or a fragment with no context, shows nothing.
        if (message != null && !StringsKt.isBlank(message) && getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}

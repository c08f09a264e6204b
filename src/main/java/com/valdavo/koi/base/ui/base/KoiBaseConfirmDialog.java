/*
 * A confirm dialog whose texts and callbacks are set through the setters before it is shown.
 * onViewCreated copies them into the layout once, so setters called after the view exists change
 * nothing on screen. All of these values live only in fields, not in arguments or saved state, so
 * a dialog recreated by the system starts from the defaults with null callbacks.
 */
package com.valdavo.koi.base.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdavo.koiaccounting.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 通用确认框：标题、内容、确认/取消文字与回调；点击任一按钮先回调再关闭
 */
public class KoiBaseConfirmDialog extends KoiBaseDialogFragment {
    private String title;
    private String message;
    private String confirmText = "确认";
    private String cancelText = "取消";
    private Function0<Unit> onConfirm;
    private Function0<Unit> onCancel;

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }

    public String getConfirmText() { return confirmText; }

    public void setConfirmText(String confirmText) { this.confirmText = confirmText; }

    public String getCancelText() { return cancelText; }

    public void setCancelText(String cancelText) { this.cancelText = cancelText; }

    public Function0<Unit> getOnConfirm() { return onConfirm; }

    public void setOnConfirm(Function0<Unit> onConfirm) { this.onConfirm = onConfirm; }

    public Function0<Unit> getOnCancel() { return onCancel; }

    public void setOnCancel(Function0<Unit> onCancel) { this.onCancel = onCancel; }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for a full-width window. KoiBaseDialogFragment applies the size in onStart, so it
        // must be set before then.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.koi_base_confirm_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleView = view.findViewById(R.id.confirm_title);
        titleView.setText(title);
        // A null or empty title hides the title view, leaving only the message.
        titleView.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.confirm_message)).setText(message);
        TextView confirm = view.findViewById(R.id.confirm_ok);
        confirm.setText(confirmText);
        confirm.setOnClickListener(v -> {
            // The callback runs before the dismiss, while the dialog is still attached. A null
            // callback just closes the dialog.
            if (onConfirm != null) onConfirm.invoke();
            // dismissAllowingStateLoss closes the dialog even after state has been saved, instead
            // of throwing.
            dismissAllowingStateLoss();
        });
        TextView cancel = view.findViewById(R.id.confirm_cancel);
        cancel.setText(cancelText);
        cancel.setOnClickListener(v -> {
            // Cancel works the same way. Dismissing then also runs the base class's dismiss
            // listener, after onCancel.
            if (onCancel != null) onCancel.invoke();
            dismissAllowingStateLoss();
        });
    }
}

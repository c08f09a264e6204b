package com.valdavo.koi.base.ui.base;

import android.app.Dialog;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;

import com.valdavo.router.HostActivity;

import org.jetbrains.annotations.Nullable;

import kotlin.text.StringsKt;

/**
 * Activity 基类，提供加载框与 Toast 的显示
 */
public  class KoiBaseActivity extends HostActivity {
    /**
     * Holds the most recently shown loading dialog; set only when showLoadingDialog passes its
     * lifecycle checks, so it may still be a dialog that was dismissed earlier.
     */
    @Nullable public Dialog loadingDialog = null;

    public KoiBaseActivity()
    {
        super();
    }

    /**
     * 默认参数桥接：mask 第 1 位为 1 时使用默认加载框
     */
    public static void showLoadingDialog$default(KoiBaseActivity activity, Dialog dialog, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showLoadingDialog");
        }
        activity.showLoadingDialog((mask & 1) != 0 ? LoadingDialog.Companion.create(activity) : dialog);
    }


    /**
     * Null, empty or whitespace-only messages show nothing.
     */
    public final void showToast(@Nullable String message) {
        if (message != null && !StringsKt.isBlank(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Does nothing once the activity is finishing or destroyed, or when no dialog is currently
     * showing.
     */
    public final void dismissLoadingDialog() {
        if (!this.isFinishing() && !this.isDestroyed()) {
            Dialog dialog = this.loadingDialog;
            if (dialog != null && dialog.isShowing()) {
                dialog = this.loadingDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    }



    /**
     * Shows unless finishing or destroyed (MainActivity shows it from onCreate for the first-start
     * setup); otherwise the dialog is neither stored nor shown, so a later dismiss will not reach it.
     */
    /**
     * Shows the default loading dialog.
     */
    public final void showLoadingDialog() {
        showLoadingDialog(LoadingDialog.Companion.create(this));
    }

    public final void showLoadingDialog(@Nullable Dialog dialog) {
        if (!this.isFinishing() && !this.isDestroyed()) {
            this.loadingDialog = dialog;
            if (dialog != null) {
                dialog.show();
            }
        }
    }


}

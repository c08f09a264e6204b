/*
 * Fragment base that shows and dismisses one loading dialog and short toasts, returning early when
 * the host activity is finishing or destroyed. The last dialog shown is kept in loadingDialog so
 * that dismissLoadingDialog can close it later. showLoadingDialog stores and shows a dialog only
 * while the fragment is RESUMED, so a dialog requested in any other state is never tracked. onShow
 * and onHide are empty hooks for subclasses.
 */
package com.valdavo.koi.base.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.text.StringsKt;

import app.ui.LaunchResult;

/**
 * Fragment 基类，提供加载框与 Toast 的显示
 */
public  class KoiBaseFragment extends Fragment {
    /**
     * Maps integer keys to LaunchResult values; this class never reads or writes it, and only
     * hands it out through getCallbacks.
     */
    @NotNull
    public final HashMap<Integer, LaunchResult> callbacks = new HashMap();
    @Nullable public Dialog loadingDialog = null;

    public KoiBaseFragment()
    {
        super();
    }


    @NotNull
    public final HashMap<Integer, LaunchResult> getCallbacks() {
        return this.callbacks;
    }

    public void onShow() {
    }

    public void onHide() {
    }

    /**
     * A null activity passes both checks, so a detached fragment still dismisses a dialog that is
     * showing.
     */
    public final void dismissLoadingDialog() {
        Activity activity = this.getActivity();
        if (activity != null && activity.isFinishing()) {
            return;
        }

        Activity currentActivity = this.getActivity();
        if (currentActivity != null && currentActivity.isDestroyed()) {
            return;
        }

        Dialog dialog = this.loadingDialog;
        // Only a showing dialog is dismissed; a stored dialog that is already closed is left alone
        // and stays in loadingDialog.
        if (dialog != null && dialog.isShowing()) {
            dialog = this.loadingDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        }

    }

    /**
     * Null, empty or whitespace-only messages show nothing; nothing is shown either when the
     * fragment is detached and has no context.
     */
    public final void showToast(@Nullable String message) {
        if (message != null && !StringsKt.isBlank(message)) {
            android.content.Context context = this.getContext();
            if (context != null) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 默认参数桥接：mask 第 1 位为 1 时使用默认加载框
     */
    public static void showLoadingDialog$default(KoiBaseFragment fragment, Dialog dialog, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showLoadingDialog");
        }
        // If bit 0 of mask is set, the caller omitted the dialog and the default one is built from
        // the fragment context. For example, mask 1 ignores the dialog passed in, while mask 0
        // uses it as given, even when it is null.
        if ((mask & 1) != 0) {
            dialog = LoadingDialog.Companion.create(fragment.getContext());
        }

        fragment.showLoadingDialog(dialog);
    }


    /**
     * Shows the default loading dialog.
     */
    public final void showLoadingDialog() {
        showLoadingDialog(LoadingDialog.Companion.create(getContext()));
    }

    /**
     * Unlike dismissLoadingDialog, a null activity here means nothing is shown or stored.
     */
    public final void showLoadingDialog(@Nullable Dialog dialog) {
        if (this.getActivity() != null) {
            Activity activity = this.getActivity();
            if (activity != null && activity.isFinishing()) {
                return;
            }

            Activity currentActivity = this.getActivity();
            if (currentActivity != null && currentActivity.isDestroyed()) {
                return;
            }

            // In any state other than RESUMED the dialog is dropped without being stored, so a
            // later dismissLoadingDialog cannot reach it.
            if (this.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                this.loadingDialog = dialog;
                if (dialog != null) {
                    dialog.show();
                }
            }
        }
    }

}

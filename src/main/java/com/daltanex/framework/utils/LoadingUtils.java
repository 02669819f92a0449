/*
 * Keeps at most one loading dialog in a static field: show creates and shows one unless one is
 * already up, and hide dismisses it and forgets it; the field is read and written only inside the
 * runOnMainThread blocks.
 */
package com.daltanex.framework.utils;

import android.app.Activity;

import com.daltanex.framework.dialog.LoadingDialog;

/**
 * @ClassName LoadingUtils
 * @Description 全局唯一的加载框。show 与 hide 都在主线程执行，hide 可在任意线程调用
 */
public final class LoadingUtils {
    private static LoadingDialog loadingDialog;

    public static void show(final Activity activity) {
        Utils.runOnMainThread(() -> {
            // A dialog that still exists but no longer shows is replaced, not reused.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                return;
            }
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.show();
        });
    }

    public static void hide() {
        Utils.runOnMainThread(() -> {
            if (loadingDialog == null) {
                return;
            }
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                // the window may already be gone with its activity
            }
            // Cleared even when dismiss threw, so the next show builds a fresh dialog.
            loadingDialog = null;
        });
    }
}

/*
 * Shows a message as a short-duration toast through the utilcode library's ToastUtils.
 */
package app.common.util.toast;

import com.blankj.utilcode.util.ToastUtils;

public final class ToastUtil {
    private ToastUtil() {
    }

    public static void show(String message) {
        ToastUtils.showShort(message);
    }
}

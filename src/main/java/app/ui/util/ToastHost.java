/*
 * Lets a Context show toasts itself, given a type, text, duration and gravity.
 */
package app.ui.util;

/** A Context that renders ViewUtils' toasts itself. */
public interface ToastHost {
    void showLong(int toastType, String tips);

    void showWithDuration(int toastType, String tips, int durationMs, int gravity);
}

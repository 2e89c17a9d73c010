/*
 * Checks how ViewUtils.showShortToast picks a route: a context that is a ToastHost draws the toast
 * itself, an interceptor that returns true consumes it, and any other context gets a platform
 * Toast.
 */
package app.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContextWrapper;
import android.view.Gravity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsToastTest {
    /**
     * A context that records what it was asked to show instead of drawing it.
     */
    static class Host extends ContextWrapper implements ToastHost {
        String shown;

        Host() {
            super(RuntimeEnvironment.getApplication());
        }

        public void showLong(int toastType, String tips) {
            shown = "long " + tips;
        }

        public void showWithDuration(int toastType, String tips, int durationMs, int gravity) {
            shown = durationMs + " " + tips + " " + gravity;
        }
    }

    @After
    public void reset() {
        // The interceptor is static, so it is cleared after each test to keep it from leaking into
        // others.
        ViewUtils.setToastInterceptor(null);
    }

    @Test
    public void hostRendersItsOwnToastsAnInterceptorConsumesThemAndOthersGetAPlatformToast() {
        Host host = new Host();
        ViewUtils.showShortToast(host, "saved");
        // A short toast reaches the host as 2000 ms, centered.
        assertEquals("2000 saved " + Gravity.CENTER, host.shown);

        ViewUtils.setToastInterceptor((ctx, id, msg, duration, gravity) -> true);
        host.shown = null;
        ViewUtils.showShortToast(host, "hidden");
        assertNull(host.shown);

        ViewUtils.setToastInterceptor(null);
        // With no interceptor and no ToastHost, the text lands in a platform Toast.
        ViewUtils.showShortToast(RuntimeEnvironment.getApplication(), "plain");
        assertEquals("plain", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Gives each popup event a caller-facing name by extending exactly one PopupListeners type, so an
 * OnStart is accepted wherever a TouchInterceptor is expected.
 */
package ad.sdk.core.popup.base;

import app.ads.core.popup.base.PopupListeners;

/** A popup's events under the names its callers give them; each is the builder slot it is set into. */
public interface PopupCallbacks {
    interface OnStart extends PopupListeners.TouchInterceptor {
    }

    interface OnStop extends PopupListeners.KeyListener {
    }

    interface OnShown extends PopupListeners.DismissCallback {
    }

    interface OnClose extends PopupListeners.DismissListener {
    }

    interface OnError extends PopupListeners.CancelListener {
    }
}

/*
 * Groups the listener types that fill a popup builder's slots. Four are marker interfaces with no
 * methods. Five have a single method each, for the popup starting, stopping, being shown with its
 * PopupCallbacks, closing, and failing with a message.
 */
package app.ads.core.popup.base;

import ad.sdk.core.popup.base.PopupCallbacks;

/** The slots of a popup's builder. */
public interface PopupListeners {
    interface AdListener {
    }

    interface ClickListener {
    }

    interface TouchListener {
    }

    interface Interceptor {
    }

    /** The popup starts showing. */
    interface TouchInterceptor {
        void onStart();
    }

    /** The popup stops showing. */
    interface KeyListener {
        void onStop();
    }

    /** The popup is shown. */
    interface DismissCallback {
        void onShown(PopupCallbacks callbacks);
    }

    /** The popup is closed. */
    interface DismissListener {
        void onClose();
    }

    /** The popup could not be shown. */
    interface CancelListener {
        void onError(String message);
    }
}

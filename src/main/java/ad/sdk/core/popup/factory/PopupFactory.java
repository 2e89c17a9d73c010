/*
 * Builds the SDK's ad popups in a chain. create() returns a fresh Builder, init() attaches the
 * host activity and records the popup type, and attachFragment() records the host's fragment
 * manager and tag. createPopup() then hands the whole builder to a Popup of AdPopupView. Each
 * setter returns the builder itself, so calls can be chained.
 */
package ad.sdk.core.popup.factory;

import android.app.Activity;
import android.app.FragmentManager;

import com.tapsdk.tapad.popup.core.Popup;

import ad.sdk.core.widget.popup.AdPopupView;
import app.ads.popup.AdDelegate;
import app.ads.popup.PopupBuilder;

/** Makes the builder of the SDK's ad popups. */
public final class PopupFactory {
    private PopupFactory() {
    }

    public static Builder create() {
        return new Builder();
    }

    public static class Builder extends PopupBuilder<Builder, AdDelegate<?, ?>> {
        /**
         * Set only by init(), and 0 until it is called.
         */
        private int type;
        private FragmentManager fragmentManager;
        private String tag;

        /** The activity the popup shows over and the popup's type. */
        public Builder init(Activity activity, int type) {
            attachActivity(activity);
            this.type = type;
            return this;
        }

        /** The fragment manager and tag of the host screen the popup belongs to. */
        public Builder attachFragment(FragmentManager fragmentManager, String tag) {
            this.fragmentManager = fragmentManager;
            this.tag = tag;
            return this;
        }

        @Override
        public Popup<AdPopupView> createPopup() {
            // Passes the builder itself, so the popup is made from whatever has been set on the
            // builder by this point.
            return new Popup<>(this);
        }
    }
}

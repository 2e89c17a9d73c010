// Stand-in for the Windmill (ToBid / Sigmob) ad SDK: it hosts custom networks, creating their proxy and format
// adapters by class name and driving them (see custom.WMCustomNetworkHost).
package com.windmill.sdk.widget;

import com.windmill.sdk.base.WMAdapterError;

/** What happens to an ad Windmill's views show. */
public interface ViewInteractionListener {
    void onShow();

    void onClick();

    void onClose();

    void onError(WMAdapterError error);
}

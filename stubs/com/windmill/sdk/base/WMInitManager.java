// Stand-in for the Windmill (ToBid / Sigmob) ad SDK: it hosts custom networks, creating their proxy and format
// adapters by class name and driving them (see custom.WMCustomNetworkHost).
package com.windmill.sdk.base;

import com.windmill.sdk.custom.WMCustomAdapterProxy;
import java.util.ArrayList;
import java.util.List;

/** Lets proxies that start while a network's init is running wait for its outcome. */
public final class WMInitManager {
    private static final WMInitManager INSTANCE = new WMInitManager();
    private final List<InitListener> listeners = new ArrayList<>();
    private boolean initiating;

    public interface InitListener {
        void onInitSuccess();

        void onInitError(int code, String msg);
    }

    public static WMInitManager sharedInstance() {
        return INSTANCE;
    }

    public synchronized boolean isInitiating() {
        return initiating;
    }

    public synchronized void setInitiating(boolean initiating) {
        this.initiating = initiating;
    }

    public synchronized void addInitListener(WMCustomAdapterProxy proxy, InitListener listener) {
        listeners.add(listener);
    }

    public void callInitSuccess() {
        for (InitListener listener : drain()) {
            listener.onInitSuccess();
        }
    }

    public void callInitFail(int code, String msg) {
        for (InitListener listener : drain()) {
            listener.onInitError(code, msg);
        }
    }

    private synchronized List<InitListener> drain() {
        initiating = false;
        List<InitListener> waiting = new ArrayList<>(listeners);
        listeners.clear();
        return waiting;
    }
}

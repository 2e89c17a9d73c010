// Stand-in for the TopOn (AnyThink) ad SDK: the custom network plug-in API (see core.api.StandInAdService).
package com.anythink.core.api;

public final class ATAdConst {
    private ATAdConst() {
    }

    /** The currency of a bid price. */
    public enum CURRENCY {
        RMB_CENT, RMB, USD
    }
}
